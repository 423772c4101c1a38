// Stand-in for the Bukkit API's GameMode, written for trying MOTD; not the server's own code.
package org.bukkit;

public enum GameMode {
    SURVIVAL, CREATIVE
}
