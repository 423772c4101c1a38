// Stand-in for the Bukkit API's Plugin, written for trying MOTD; not the server's own code.
package org.bukkit.plugin;

import java.io.File;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/**
 * The PluginManager fills in the server, the description and the data folder before enabling.
 */
public class Plugin {

    Server server;
    PluginDescriptionFile description;
    File dataFolder;
    boolean enabled;

    public Server getServer() {
        return server;
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    /**
     * Returning false makes the server send the command's usage to the sender.
     */
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }
}
