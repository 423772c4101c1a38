/*
 * Loads rank-keyed MOTD templates from motd.properties in the plugin data folder and turns one
 * into chat lines for a player. A template is chosen by the player's primary group in the first
 * loaded world, with the "Default" key as fallback. Placeholders are then filled, %0% to %15%
 * become chat colors, and the text is split at %n%. setMOTD updates the in-memory properties and
 * writes them to the file. The valid flag, cleared when the file cannot be created or read or when
 * no permission handler exists, turns every lookup into an empty result.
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
import org.bukkit.entity.Player;

class MOTDParser {
    
    public boolean valid = true;
    /**
     * Copied from the plugin in the constructor, so it is null unless setupPermissions ran first
     * and found the Permissions plugin.
     */
    public static PermissionHandler permHandler;
    private static String t = "\t";
    private static String r = "\r";
    private static String n = "\n";
    private static String rn = "\r\n";
    private MOTD plugin;
    private NewsFileReader newsreader;
    private BufferedReader reader;
    /**
     * Opened once in append mode and kept open, so each store appends the whole property set; on
     * the next load later entries overwrite earlier ones, keeping the last value per key.
     */
    private FileOutputStream out;
    private File loc;
    private File dir;
    private Properties propMOTD = new Properties();
    private Calendar c = Calendar.getInstance();
    /**
     * "hh" is a 12-hour clock with no AM/PM marker, so 14:05 prints as 02:05.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");
    private HashMap<Short, ChatColor> colortable = new HashMap<Short, ChatColor>();
    private String worldname;

    
    public MOTDParser(MOTD instance) {
         try {     
             plugin = instance;
             
             //Open file
             dir = plugin.getDataFolder();
             loc = new File(dir.getPath() + "/motd.properties");
             // A missing file is created empty first, so the setup below is the same as for a
             // found file.
             if (!loc.exists()) {
                 MOTD.logger.log(Level.WARNING, "Could not find MOTD message file, attempting to create empty file");
                 dir.mkdir();
                 try {
                     loc.createNewFile();
                 }
                 catch (IOException ex) {
                     MOTD.logger.log(Level.SEVERE, "Failed to create directory, disabling MOTD...", ex);
                     valid = false;
                     return;
                 }
             }
             reader = new BufferedReader(new InputStreamReader(new FileInputStream(loc)));
             // Append, so the existing messages are not wiped before they are loaded
             out = new FileOutputStream(loc, true);
             propMOTD.load(reader);
             reader.close();
         
             //Setup Permissions
            permHandler = plugin.getPermHandler();
            // Needs at least one loaded world at construction; every group lookup then uses this
            // world's name.
            worldname = instance.getServer().getWorlds().get(0).getName(); 
            
             newsreader = new NewsFileReader(plugin);
             
             
             //Setup ColorTable
             fillColorTable();
             
             //Did everything work?
             if (permHandler == null) {
                 valid = false;
             }
             
        }
        
        catch (IOException ioe) {
            MOTD.logger.log(Level.SEVERE, "Unexpected IOError ocurred, please report this to the plugin creator", ioe);
            valid = false;
        }
    }
    
    public String[] getMessage(Player player) {
        if (!valid) {
            return new String[]{};
        }
        
        //Get Message from propMOTD
        String group = permHandler.getPrimaryGroup(worldname, player.getName());
        String unparsed = propMOTD.getProperty(group, "");
        // An empty value counts as missing, so it falls back to "Default"; if that is absent too,
        // parse receives "" and returns no lines.
        if (unparsed.equalsIgnoreCase("")) {
            unparsed = propMOTD.getProperty("Default", "");
        }
        return parse(unparsed, player);
    }
    
    private String[] parse(String unparsed, Player player) {
        if (unparsed.equalsIgnoreCase("")) {
            return new String[]{};
        }
        
        if (!valid) {
            return new String[]{};
        }
        
        Player[] onlinelist = player.getServer().getOnlinePlayers();
        String onlineRepl = "";
        String adminRepl = "";
        // Names are joined with ", " and the last two characters trimmed below, e.g. Alice and Bob
        // (op) give "Alice, Bob" and admins "Bob".
        for (int i = 0; i < onlinelist.length; i++) {
            onlineRepl += onlinelist[i].getName() + ", ";
            if (onlinelist[i].isOp()) adminRepl += onlinelist[i].getName() + ", ";
        }
        
        String group = permHandler.getPrimaryGroup(worldname, player.getName());
        
        if (!onlineRepl.isEmpty()) onlineRepl = onlineRepl.substring(0, onlineRepl.length() - 2);
        if (!adminRepl.isEmpty()) adminRepl = adminRepl.substring(0, adminRepl.length() - 2);
        String playRepl = player.getName();
        c.setTimeInMillis(System.currentTimeMillis());
        String timeRepl = sdf.format(c.getTime());
        String rankRepl = group;
        String newsRepl = newsreader.readAll();
        
        // replaceAll treats the search and replacement as regex patterns; rank and news go through
        // quoteReplacement so any $ or \ in them stays literal.
        unparsed = unparsed.replaceAll("%online%", onlineRepl)
                 .replaceAll("%admin%", adminRepl)
              .replaceAll("%name%", playRepl)
              .replaceAll("%time%", timeRepl)
              .replaceAll("%rank%", Matcher.quoteReplacement(rankRepl));
        
        if (newsRepl != null) unparsed = unparsed.replaceAll("%news%", Matcher.quoteReplacement(newsRepl));
        else unparsed = unparsed.replaceAll("%news%", "");
                
        // Splitting at "%i%" and rejoining with the color puts the color where each code stood,
        // e.g. "%12%Hi %12%you" gives ["", "Hi ", "you"], then RED+"Hi "+RED+"you". String.split
        // drops trailing empty pieces, so a code at the very end yields no color.
        for (short i = 0; i < 16; i++) {
            String split = "%" + Short.toString(i) + "%";
            String temp[] = unparsed.split(split);
            unparsed = temp[0];
            for (int j = 1; j < temp.length; j++) {
                unparsed += colortable.get(i) + temp[j];
            }
        }
        
        // Each %n% starts a new chat line; trailing empty lines are dropped by split.
        return unparsed.split("%n%");
    }
    
    public void setMOTD(String[] args) throws IOException, ArrayIndexOutOfBoundsException {
        // args[0] is "set"; the words from args[2] on are joined with single spaces, so "/motd set
        // Default Hi %name%" stores Default=Hi %name%.
        String rank = args[1];
        String motd = args[2];
        for (int i = 3; i < args.length; i++) {
            motd += " " + args[i];
        }
        propMOTD.setProperty(rank, motd);
        // Writes through the append stream, so the change survives a restart only if this store
        // succeeds; otherwise the caller reports the IOException.
        propMOTD.store(out, "MOTD file");
    }

    private void fillColorTable() {
        // Index i here is the number written as %i% in a template.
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
