package de.talritor.motd.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.logging.Level;

public class NewsFileReader {
    
    MOTD plugin;
    private File dir;
    private File loc;
    
    /**
     * A missing news.txt is only logged. readAll then returns null.
     */
    public NewsFileReader (MOTD instance) throws FileNotFoundException {
        plugin = instance;
        dir = plugin.getDataFolder();
        loc = new File(dir.getPath() + "/news.txt");
        if (!loc.exists()) {
            MOTD.logger.log(Level.WARNING, "Could not find news file");
        }
    }
    
    /**
     * Reads the whole file on each call and joins the lines with %n% so the parser turns each one
     * into its own chat line. Returns null on a read error, when the file is missing, or when it
     * is empty.
     */
    public String readAll() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(loc)))) {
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
