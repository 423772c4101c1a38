package de.talritor.motd.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.logging.Level;

public class NewsFileReader {
    
    BufferedReader reader;
    MOTD plugin;
    private File dir;
    private File loc;
    
    /**
     * A missing news.txt is only logged. The reader stays null, and readAll then returns null.
     */
    public NewsFileReader (MOTD instance) throws FileNotFoundException {
        plugin = instance;
        dir = plugin.getDataFolder();
        loc = new File(dir.getPath() + "/news.txt");
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(loc)));
        } catch (FileNotFoundException fileNotFoundException) {
            MOTD.logger.log(Level.WARNING, "Could not find news file");
        }
    }
    
    /**
     * Joins the lines with %n% so the parser turns each one into its own chat line. Returns null
     * on a read error, when the reader is null, or when the file is empty.
     */
    public String readAll() {
        try {
            String line = null;
            String out = reader.readLine().replace("\n", "").replace("\r", "");
            while ((line = reader.readLine()) != null) {
                out += "%n%" + line;
            }
            return out;
        } catch (IOException ioe) {
            return null;
        } catch (NullPointerException npe) {
            return null;
        }
    }
}
