package org.bukkit;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.io.TempDir;

/**
 * For a part's tests: drives its plugin in target/classes through the stand-in server on a
 * temporary folder, as a user types at the console. Alice is in the group Admin, which has
 * motd.admin.set, Carl in Guest$, everyone else in Default.
 */
public abstract class ServerConsole {

    @TempDir
    protected File dir;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private Server server;

    /**
     * Writes the Permissions settings and the given pairs of file and text under plugins/, then
     * starts the server. Returns the start's log.
     */
    protected String start(boolean withPermissions, String... files) throws Exception {
        write("Permissions/permissions.properties", "user.Alice=Admin\nuser.Carl=Guest$\ngroup.Admin=motd.admin.set\n");
        for (int i = 0; i < files.length; i += 2) {
            write(files[i], files[i + 1]);
        }
        server = new Server(dir, new PrintStream(printed, true, "UTF-8"), new File("target/classes"), withPermissions);
        return type();
    }

    private void write(String name, String text) throws Exception {
        File file = new File(dir, "plugins/" + name);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    /**
     * Types the lines and returns all that was printed since the last call.
     */
    protected String type(String... lines) {
        for (String line : lines) {
            server.run(line);
        }
        String out = printed.toString(StandardCharsets.UTF_8);
        printed.reset();
        return out;
    }
}
