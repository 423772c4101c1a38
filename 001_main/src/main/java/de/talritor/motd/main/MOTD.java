/*
 * Bukkit plugin entry point that shows each player a message of the day chosen by their permission
 * group, both on join and on /motd, and lets players with the motd.admin.set node or operator
 * status change it. onEnable registers the join listener, looks up the Permissions plugin, then
 * builds the MOTDParser that the listener and the command both reach through the public parser
 * field. Without Permissions the plugin disables itself.
 */
package de.talritor.motd.main;

import com.nijiko.permissions.PermissionHandler;
import com.nijikokun.bukkit.Permissions.Permissions;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class MOTD extends JavaPlugin {

    public static final Logger logger = Logger.getLogger("Minecraft");
    private static String name = "[MOTD]";
    private static String version = "v2.3.3";

    /**
     * Help lines sent when /motd gets any first argument other than set, one chat message per
     * element.
     */
    private String[] commands = new String[]{ChatColor.RED + "/motd " + ChatColor.GOLD + "- Displays MOTD", ChatColor.RED + "/motd help " + ChatColor.GOLD + "- Displays this help", ChatColor.RED + "/motd set [rank] [message] " + ChatColor.GOLD + "- Sets MOTD for specified rank"};
    private final MOTDPlayerListener playerJoinListener = new MOTDPlayerListener(this);
    public MOTDParser parser;
    /**
     * Static, so it outlives a disable and re-enable; setupPermissions keeps an existing handler
     * instead of looking it up again.
     */
    public static PermissionHandler permissionHandler;
    
    public void onEnable() {
        PluginManager pm = this.getServer().getPluginManager();
        // The listener is registered before the parser exists and only reads plugin.parser when a
        // player joins.
        pm.registerEvent(Event.Type.PLAYER_JOIN, playerJoinListener, Event.Priority.Normal, this);
        setupPermissions();

        // Built after setupPermissions because the parser copies the handler through
        // getPermHandler and marks itself invalid when it is null.
        parser = new MOTDParser(this);
        if (permissionHandler != null) {
            logger.log(Level.INFO, name + " " + version + " succesfully enabled");
        } else {
            logger.log(Level.SEVERE, "Did not find Permissions by ExampleAuthor, disabling plugin");
            pm.disablePlugin(this);
        }
    }
    
    public void onDisable() {
        logger.log(Level.INFO, name + " " + version + " succesfully disabled");
    }

    /**
     * Returns true only for players; console senders, and players without set rights who use set,
     * get false, which Bukkit answers with the command's usage text.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args) {
        boolean isOp = false, isPlayer = sender instanceof Player;
        
        //Sets operator status if the given sender is a player
        if (sender instanceof Player) {
            isOp = ((Player)sender).isOp();
        } 

        //Check if sender used the correct command
        if (cmd.getName().equalsIgnoreCase("motd")) {
            if (args.length == 0) { //MOTD displayed
                if (isPlayer) {
                    sendToPlayer((Player)sender, parser.getMessage((Player)sender));
                    return true;
                }
            } else { //Help or modification prompt
                if (args[0].equalsIgnoreCase("set")) { //Permissions managed by Permissions
                    // The isPlayer check comes first, so the console can never edit; either the
                    // node or operator status is enough.
                    if (isPlayer && (permissionHandler.has((Player)sender, "motd.admin.set") || isOp)) { //Cannot edit the MOTD from console
                        try {
                            // Too few arguments surface here as ArrayIndexOutOfBoundsException; a
                            // failed store leaves the new text in memory, so it is still served
                            // until shutdown.
                            parser.setMOTD(args);
                            sender.sendMessage("Stored MOTD succesfully.");
                        } catch (IOException ioe) {
                            sender.sendMessage("WARNING: Could not save MOTD file. All unsaved changes will be lost at server shutdown (See console for more information).");
                            logger.log(Level.SEVERE, "Could not save MOTD file. All unsaved changes will be lost", ioe);
                        } catch (ArrayIndexOutOfBoundsException oobe) {
                            sender.sendMessage("Missing arguments: /motd set [Rank] [Message]");
                        }
                        return true;
                    }
                } else {
                    if (isPlayer) {
                        sendToPlayer((Player)sender, commands);
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Takes the handler from the plugin registered as Permissions; if it is absent the handler
     * stays null, which onEnable treats as fatal.
     */
    private void setupPermissions() {
        if (permissionHandler != null) return;
        
        Plugin permissionsPlugin = this.getServer().getPluginManager().getPlugin("Permissions");
        if (permissionsPlugin == null) {
            logger.log(Level.SEVERE, "Permission system not detected, disabling MOTD");
            return;
        }
        
        permissionHandler = ((Permissions) permissionsPlugin).getHandler();
        log("Found and will use plugin " + permissionsPlugin.getDescription().getFullName());
    }
    
    public static void log(String string) {
        logger.log(Level.INFO, string);
    }
    
    public PermissionHandler getPermHandler() {
        return permissionHandler;
    }
    
    /**
     * Each element becomes its own chat message, so an empty array sends nothing.
     */
    public void sendToPlayer(Player player, String[] args) {
        for (String s : args) {
            player.sendMessage(s);
        }
    }
    
}
