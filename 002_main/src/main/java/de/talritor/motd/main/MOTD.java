/*
 * Runs a Bukkit plugin that shows each player a rank-based message of the day and lets privileged
 * players change it with /motd. onEnable registers the join listener, looks up the Permissions
 * plugin and then builds the MOTDParser. That order matters, because the parser reads the
 * permission handler once, in its constructor. Only player senders get a handled command. Console
 * input, and a "set" from someone without permission, fall through to false.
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
    private static String version = "v1.0.1";
    /**
     * Help text sent as three chat lines when the first argument is neither absent nor "set".
     */
    private String[] commands = new String[]{ChatColor.RED + "/motd " + ChatColor.GOLD + "- Displays MOTD",
            ChatColor.RED + "/motd help " + ChatColor.GOLD + "- Displays this help",
            ChatColor.RED + "/motd set [rank] [message] " + ChatColor.GOLD + "- Sets MOTD for specified rank"};
    
    private final MOTDPlayerListener playerJoinListener = new MOTDPlayerListener(this);
    public MOTDParser parser;
    
    /**
     * Static, so a handler found once is kept across later enables in the same JVM, and
     * setupPermissions then returns early.
     */
    public static PermissionHandler permissionHandler;
    
    public void onEnable() {
        //Eventlistener
        PluginManager pm = getServer().getPluginManager();
        pm.registerEvent(Event.Type.PLAYER_JOIN, playerJoinListener, Event.Priority.Normal, this);
        
        //Permissions?
        setupPermissions();
        
        //MOTDParser
        parser = new MOTDParser(this);
        
        // Without Permissions only the severe message from setupPermissions is logged, and the
        // parser marks itself invalid, so /motd then sends nothing.
        if (permissionHandler != null) {
            logger.log(Level.INFO, name + " " + version + " succesfully enabled");
        }
    }
    
    public void onDisable() {
        logger.log(Level.INFO, name + " " + version + " succesfully disabled");
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args) {
        boolean isOp = false;
        boolean isPlayer = sender instanceof Player;
        
        if (sender instanceof Player) {
            isOp = ((Player) sender).isOp();
        }
        
        if (cmd.getName().equalsIgnoreCase("motd")) {
            // With no arguments a console sender gets no branch and ends at return false.
            if (args.length == 0) { //Zeige Motd
                if (isPlayer) {
                    sendToPlayer((Player) sender, parser.getMessage((Player) sender));
                    return true;
                }
            }
            else if (args[0].equalsIgnoreCase("set")) {
                // Operator status alone allows setting the MOTD, even when no permission handler
                // was found.
                if (isPlayer && ((permissionHandler != null && permissionHandler.has((Player) sender, "motd.admin.set")) || isOp)) {
                    try {
                        parser.setMOTD(args);
                        sender.sendMessage("Store MOTD succesfully.");
                    }
                    catch (IOException ioe) { //Can't save file
                        sender.sendMessage("WARNING: Could not save MOTD file. All unsaved changes will be lost at server shutdown (See console for more information).");
                     logger.log(Level.SEVERE, "Could not save MOTD file. All unsaved changes will be lost", ioe);
                    }
                    catch (ArrayIndexOutOfBoundsException oobe) { //Not enough parameters
                        sender.sendMessage("Missing arguments: /motd set [Rank] [Message]");
                    }
                    
                    // Returns true even after a failed save or missing arguments, so Bukkit does
                    // not also print its usage text.
                    return true;
                }
            }
            else if (isPlayer) {
                sendToPlayer((Player) sender, commands);
                return true;
            }
        }
        
        // False makes Bukkit show the command's usage from the plugin description.
        return false;
    }
    
    private void setupPermissions() {
        if (permissionHandler != null) {
            return;
        }
        Plugin permissionsPlugin = this.getServer().getPluginManager().getPlugin("Permissions");
        if (permissionsPlugin == null) {
            logger.log(Level.SEVERE, "Permission system not detected, disabling MOTD");
            return;
        }
        else {
            permissionHandler = ((Permissions)permissionsPlugin).getHandler();
            log("Found and will use plugin " + permissionsPlugin.getDescription().getFullName());
        }
    }
    
    public static void log(String string) {
        logger.log(Level.INFO, string);
    }
    
    public PermissionHandler getPermHandler() {
        return permissionHandler;
    }
    
    /**
     * Each array element becomes one chat message; the parser's output is already split at its %n%
     * markers.
     */
    public void sendToPlayer(Player player, String[] args) {
        for (String s : args) {
            player.sendMessage(s);
        }
    }
}
