// Stand-in for the Permissions plugin's PermissionHandler, written for trying MOTD; not that
// plugin's own code.
package com.nijiko.permissions;

import java.util.Arrays;
import java.util.Properties;

import org.bukkit.entity.Player;

/**
 * Answers from the settings: user.NAME=GROUP puts a player in a group, default=GROUP is the group
 * of everyone else (Default when unset), group.GROUP=NODE,NODE lists a group's nodes. There is
 * one world, so the world is not looked at.
 */
public class PermissionHandler {

    private final Properties settings;

    public PermissionHandler(Properties settings) {
        this.settings = settings;
    }

    public String getGroup(String world, String player) {
        return settings.getProperty("user." + player, settings.getProperty("default", "Default"));
    }

    public String getPrimaryGroup(String world, String player) {
        return getGroup(world, player);
    }

    public boolean has(Player player, String node) {
        String nodes = settings.getProperty("group." + getGroup(null, player.getName()), "");
        return Arrays.asList(nodes.split("\\s*,\\s*")).contains(node);
    }
}
