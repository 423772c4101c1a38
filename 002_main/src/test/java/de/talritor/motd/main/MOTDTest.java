/*
 * Checks the MOTD plugin end to end by typing console lines through ServerConsole and comparing
 * the output of each step. start writes the Permissions settings and any given files under
 * plugins/, then starts the server. type returns only the output since its previous call.
 * permissionHandler is reset before each test so no handler carries over.
 */
package de.talritor.motd.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.bukkit.ServerConsole;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives MOTD v1.0.1 through the stand-in server, as a user types at its console.
 */
class MOTDTest extends ServerConsole {

    /**
     * The permission handler is kept across enables, so each test starts as a fresh JVM would.
     */
    @BeforeEach
    void forgetPermissions() {
        MOTD.permissionHandler = null;
    }

    @Test
    void firstStartCreatesTheFileThenShowsNothingUntilAnOperatorSetsAMessage() throws Exception {
        String log = start(true);
        assertTrue(log.contains("INFO: Found and will use plugin Permissions v"), log);
        assertTrue(log.contains("WARNING: Could not find MOTD message file"), log);
        assertTrue(log.endsWith("INFO: [MOTD] v1.0.1 succesfully enabled\n"), log);
        assertEquals("", type("join Bob"));
        assertEquals("[Bob] Store MOTD succesfully.\n[Bob] Hello Bob\n",
                type("op Bob", "Bob: /motd set Default Hello %name%", "Bob: /motd"));
    }

    @Test
    void startWithoutPermissionsShowsNothingButLetsAnOperatorSet() throws Exception {
        String log = start(false, "MOTD/motd.properties", "Default=Hi\n");
        // Unlike a missing file, this error leaves the plugin enabled, so its commands still
        // answer.
        assertTrue(log.contains("SEVERE: Permission system not detected"), log);
        // Even an operator sees no message here, although Default=Hi is stored.
        assertEquals("", type("join Bob", "op Bob", "Bob: /motd"));
        assertEquals("[Bob] Store MOTD succesfully.\n", type("Bob: /motd set Default Hello"));
        // Set still rewrites motd.properties without Permissions, and the new value ends the file.
        assertTrue(Files.readString(new File(dir, "plugins/MOTD/motd.properties").toPath()).endsWith("Default=Hello\n"));
    }

    @Test
    void joinShowsTheMessageOfTheGroupOrElseOfDefault() throws Exception {
        // The news line holds "$5", and the assertion expects it printed verbatim.
        start(true, "MOTD/news.txt", "First $5\nSecond\n", "MOTD/motd.properties",
                "Admin=%4%%name% is %rank% at %time%%15%!%n%%news%%n%Online: %online%; ops: %admin%\n"
                + "Default=Hi %name% (%rank%)\n");
        type("op Alice", "join Bob");
        String time = new SimpleDateFormat("hh:mm").format(new Date());
        // This Admin message has no %mode%, so the game mode never appears; the colour codes map
        // as %4% to section 4 and %15% to section f.
        assertEquals("[Alice] \u00A74Alice is Admin at " + time + "\u00A7f!\n[Alice] First $5\n[Alice] Second\n"
                + "[Alice] Online: Alice, Bob; ops: Alice\n", type("join Alice"));
        // Default here has no %news%, so Carl gets a single line.
        assertEquals("[Carl] Hi Carl (Guest$)\n", type("join Carl"));
    }

    @Test
    void motdShowsTheMessageToAPlayerAndTheUsageToTheConsole() throws Exception {
        start(true, "MOTD/motd.properties", "Default=Hi %name%\n");
        assertEquals("[Bob] Hi Bob\n", type("Bob: /motd"));
        assertEquals("[console] /motd [help | set <rank> <message>]\n", type("motd"));
    }

    @Test
    void anyOtherWordShowsTheHelp() throws Exception {
        start(true);
        assertEquals("[Bob] \u00A7c/motd \u00A76- Displays MOTD\n[Bob] \u00A7c/motd help \u00A76- Displays this help\n"
                + "[Bob] \u00A7c/motd set [rank] [message] \u00A76- Sets MOTD for specified rank\n", type("Bob: /motd news"));
    }

    @Test
    void setNeedsTheNodeOrOperatorAndAllWordsAndIsKeptAcrossAStop() throws Exception {
        // A starting value Old shows that the later set replaces it rather than being the first
        // entry.
        start(true, "MOTD/motd.properties", "Default=Old\n");
        assertEquals("[Bob] /motd [help | set <rank> <message>]\n", type("Bob: /motd set Default Hi"));
        assertEquals("[Alice] Missing arguments: /motd set [Rank] [Message]\n", type("Alice: /motd set Default"));
        assertEquals("[Alice] Store MOTD succesfully.\n", type("Alice: /motd set Default Hi  all %name%"));
        // Stop disables the plugin and prints only its disable line.
        assertEquals("INFO: [MOTD] v1.0.1 succesfully disabled\n", type("stop"));
        start(true);
        assertEquals("[Bob] Hi all Bob\n", type("join Bob"));
    }
}
