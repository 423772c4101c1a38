// Stand-in for the Permissions plugin, written for trying MOTD; not that plugin's own code.
package com.nijikokun.bukkit.Permissions;

import com.nijiko.permissions.PermissionHandler;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Reads plugins/Permissions/permissions.properties when enabled. Without it, every player is in
 * the group Default and has no nodes.
 */
public class Permissions extends JavaPlugin {

    private PermissionHandler handler;

    @Override
    public void onEnable() {
        Properties settings = new Properties();
        try (Reader in = new FileReader(new File(getDataFolder(), "permissions.properties"))) {
            settings.load(in);
        } catch (IOException ioe) {
            Logger.getLogger("Minecraft").log(Level.WARNING, "[Permissions] Could not read permissions.properties: " + ioe);
        }
        handler = new PermissionHandler(settings);
    }

    public PermissionHandler getHandler() {
        return handler;
    }
}
