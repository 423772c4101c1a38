/*
 * Builds each player's message of the day from motd.properties, which maps a permission group name
 * to a template. The constructor loads the file, writes it back through an output stream kept for
 * later saves, and captures the first world's name, the news reader and the color table.
 * getMessage picks the template for the player's group and parse fills in placeholders, news and
 * color codes before splitting the result into chat lines. Any setup failure sets valid to false,
 * after which every message is empty.
 */
package de.talritor.motd.main;

import com.nijiko.permissions.PermissionHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Level;
import java.util.regex.Matcher;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;

class MOTDParser {
    
    /**
     * Cleared when the file can't be created or read, or no permission handler exists; getMessage
     * and parse then return empty arrays.
     */
    public boolean valid = true;
    public static PermissionHandler permHandler;
    private MOTD plugin;
    private NewsFileReader newsreader;
    private BufferedReader reader;
    /**
     * Stays open for the parser's life; each setMOTD store appends a full copy of all entries, and
     * on load later duplicate keys override earlier ones, so the newest values win.
     */
    private FileOutputStream out;
    private File loc, dir;
    private Properties propMOTD = new Properties();
    private Calendar c = Calendar.getInstance();
    /**
     * 12-hour clock with no AM/PM marker, so 15:05 prints as 03:05.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");
    private HashMap<Short, ChatColor> colortable = new HashMap<Short, ChatColor>();
    private String worldname;
    

    public MOTDParser(MOTD instance) {
        try {
            plugin = instance;
            dir = plugin.getDataFolder();
            loc = new File(dir.getPath() + "/motd.properties");
            // A missing file is created empty first, so the setup below is the same as for a found file.
            if (!loc.exists()) {
                MOTD.logger.log(Level.WARNING, "Could not find MOTD message file, attempting to create empty file");
                dir.mkdir();
                try {
                    loc.createNewFile();
                } catch (IOException ex) {
                    MOTD.logger.log(Level.SEVERE, "Failed to create directory, disabling MOTD...", ex);
                    valid = false;
                    return;
                }
            }
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(loc)));
            //Load before opening the output stream, which truncates the file
            propMOTD.load(reader);
            reader.close();
            out = new FileOutputStream(loc);
            try {
                propMOTD.store(out, "MOTD File");
            } catch (NullPointerException npe) {
            }
            permHandler = plugin.getPermHandler();
            // Group lookups always use this first world, whichever world the player is in.
            worldname = instance.getServer().getWorlds().get(0).getName();
            newsreader = new NewsFileReader(plugin);
            fillColorTable();
            if (permHandler == null) {
                valid = false;
            }
        } catch (IOException ioe) {
            MOTD.logger.log(Level.SEVERE, "Unexpected IOError ocurred, please report this to the plugin creator", ioe);
            valid = false;
        }
    }
    
    public String[] getMessage(Player player) {
        
        if (!valid) return new String[0];
        
        String group = permHandler.getGroup(worldname, player.getName());
        // An empty or missing entry for the group falls back to the Default key.
        String unparsed = propMOTD.getProperty(group, "");
        if (unparsed.equalsIgnoreCase("")) {
            unparsed = propMOTD.getProperty("Default", "");
        }
        return parse(unparsed, player);
    }
    
    /**
     * News is inserted first, so its text also passes through the placeholder and color steps, and
     * its %n% joins become line breaks.
     */
    private String[] parse (String unparsed, Player player) {
        if (unparsed.equalsIgnoreCase("")) return new String[0];
        if (!valid) return new String[0];
        
        Player[] onlinelist = player.getServer().getOnlinePlayers();
        String onlineRepl = "", adminRepl = "";
        for (int i = 0; i < onlinelist.length; i++) {
            onlineRepl += onlinelist[i].getName() + ", ";
            if (onlinelist[i].isOp()) {
                adminRepl += onlinelist[i].getName() + ", ";
            }
        }
        String group = permHandler.getGroup(worldname, player.getName());
        try {
            // Cuts the trailing separator: players A and B give "A, B, " and then "A, B"; with no
            // names substring(0, -2) throws and the catch yields an empty string.
            onlineRepl = onlineRepl.substring(0, onlineRepl.length() - 2);
        } catch (StringIndexOutOfBoundsException oobe) {
            onlineRepl = "";
        }
        try {	
            adminRepl = adminRepl.substring(0, adminRepl.length() - 2);
        } catch (StringIndexOutOfBoundsException oobe) {
            adminRepl = "";
        }
        String playRepl = player.getName();
        c.setTimeInMillis(System.currentTimeMillis());
        String timeRepl = sdf.format(c.getTime());
        String rankRepl = group;
        String newsRepl = newsreader.readAll();
        String modeRepl = player.getGameMode() == GameMode.CREATIVE ? "creative" : "survival";
        
        if (newsRepl != null) {
            // quoteReplacement keeps dollar signs and backslashes in news text literal instead of
            // letting replaceAll read them as group references.
            unparsed = unparsed.replaceAll("%news%", Matcher.quoteReplacement(newsRepl));
        } else {
            unparsed = unparsed.replaceAll("%news%", "");
        }
        unparsed = unparsed.replaceAll("%online%", onlineRepl).replaceAll("%admin%", adminRepl).replaceAll("%name%", playRepl).replaceAll("%time%", timeRepl).replaceAll("%rank%", Matcher.quoteReplacement(rankRepl)).replaceAll("%mode%", modeRepl);
        // Removes every literal occurrence of null left in the text, wherever it appears.
        unparsed = unparsed.replaceAll("null", "");

        //Replace the color codes %0% to %15% with the matching chat colors
        for (short i = 0; i < 16; i++) {
            String split = "%" + Short.toString(i) + "%";
            // Splitting on %i% and rejoining with the color puts the color where each code stood:
            // "%12%Hi" splits to "" and "Hi", giving RED + "Hi". %1% never matches inside %12%
            // because it needs a percent sign right after the 1.
            String[] temp = unparsed.split(split);
            unparsed = temp[0];
            for (int j = 1; j < temp.length; j++) {
                unparsed += colortable.get(i) + temp[j];
            }
        }
        // Each piece between %n% markers becomes one chat message.
        return unparsed.split("%n%");
    }
    
    /**
     * args[0] is the set keyword, args[1] the group key and the rest is joined with single spaces:
     * set Default Hello %name% stores Default=Hello %name%. Fewer than three arguments throw at
     * args[2] before anything changes.
     */
    public void setMOTD(String[] args) throws IOException, ArrayIndexOutOfBoundsException {
        String rank = args[1];
        String motd = args[2];
        for (int i = 3; i < args.length; i++) {
            motd += " " + args[i];
        }
        propMOTD.setProperty(rank, motd);
        propMOTD.store(out, "MOTD file");
    }
    
    private void fillColorTable() {
        colortable.put((short)0, ChatColor.BLACK);
        colortable.put((short)1, ChatColor.DARK_BLUE);
        colortable.put((short)2, ChatColor.DARK_GREEN);
        colortable.put((short)3, ChatColor.DARK_AQUA);
        colortable.put((short)4, ChatColor.DARK_RED);
        colortable.put((short)5, ChatColor.DARK_PURPLE);
        colortable.put((short)6, ChatColor.GOLD);
        colortable.put((short)7, ChatColor.GRAY);
        colortable.put((short)8, ChatColor.DARK_GRAY);
        colortable.put((short)9, ChatColor.BLUE);
        colortable.put((short)10, ChatColor.GREEN);
        colortable.put((short)11, ChatColor.AQUA);
        colortable.put((short)12, ChatColor.RED);
        colortable.put((short)13, ChatColor.LIGHT_PURPLE);
        colortable.put((short)14, ChatColor.YELLOW);
        colortable.put((short)15, ChatColor.WHITE);
    }
}
