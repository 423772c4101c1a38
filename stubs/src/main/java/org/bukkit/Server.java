// Stand-in for the Minecraft server with the Bukkit API, written for trying MOTD; not the server's
// own code. A console program: java -jar stubs.jar PLUGIN.jar [--no-permissions]
package org.bukkit;

import com.nijikokun.bukkit.Permissions.Permissions;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;

/**
 * One world, "world", in a server folder. Reads typed lines: "join NAME", "op NAME", "gamemode
 * NAME creative", "NAME: /motd ..." for a player's command, "motd ..." for the console's, "stop".
 */
public class Server {

    private static final Logger logger = Logger.getLogger("Minecraft");
    public final PrintStream out;
    private final PluginManager pluginManager;
    private final List<World> worlds = Arrays.asList(new World("world"));
    private final Map<String, Player> players = new LinkedHashMap<String, Player>();
    private final CommandSender console;

    /**
     * Starts in folder with the Permissions plugin, unless withPermissions is false, then loads
     * and enables the plugin. Log lines and messages are printed to out.
     */
    public Server(File folder, PrintStream out, File plugin, boolean withPermissions) throws Exception {
        this.out = out;
        pluginManager = new PluginManager(this, folder);
        console = new CommandSender("console", this);
        logger.setUseParentHandlers(false);
        for (Handler h : logger.getHandlers()) {
            logger.removeHandler(h);
        }
        logger.addHandler(new Handler() {
            public void publish(LogRecord r) {
                Server.this.out.println(r.getLevel() + ": " + r.getMessage() + (r.getThrown() == null ? "" : " " + r.getThrown()));
            }
            public void flush() {
            }
            public void close() {
            }
        });
        if (withPermissions) {
            pluginManager.enablePlugin(pluginManager.add(new Permissions(), "Permissions", "2.0"));
        }
        pluginManager.enablePlugin(pluginManager.load(plugin));
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out, new File(args[0]), !Arrays.asList(args).contains("--no-permissions"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        do {
            line = in.readLine();
        } while (server.run(line == null ? "stop" : line));
    }

    /**
     * Handles one typed line. Returns false after "stop", which disables every plugin.
     */
    public boolean run(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            if (words[0].equals("stop")) {
                pluginManager.disablePlugins();
                return false;
            } else if (words[0].equals("join")) {
                Player player = getPlayer(words[1]);
                player.online = true;
                pluginManager.callEvent(new PlayerJoinEvent(player));
            } else if (words[0].equals("op")) {
                getPlayer(words[1]).op = true;
            } else if (words[0].equals("gamemode")) {
                getPlayer(words[1]).gameMode = GameMode.valueOf(words[2].toUpperCase());
            } else if (words[0].endsWith(":")) {
                command(getPlayer(words[0].substring(0, words[0].length() - 1)), line.substring(line.indexOf('/') + 1));
            } else if (!words[0].isEmpty()) {
                command(console, line);
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Could not handle " + line, e);
        }
        return true;
    }

    private void command(CommandSender sender, String line) {
        if (!pluginManager.dispatchCommand(sender, line)) {
            sender.sendMessage("Unknown command");
        }
    }

    private Player getPlayer(String name) {
        if (!players.containsKey(name)) {
            players.put(name, new Player(name, this));
        }
        return players.get(name);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public List<World> getWorlds() {
        return worlds;
    }

    public Player[] getOnlinePlayers() {
        List<Player> online = new ArrayList<Player>();
        for (Player player : players.values()) {
            if (player.online) {
                online.add(player);
            }
        }
        return online.toArray(new Player[0]);
    }
}
