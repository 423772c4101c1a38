// Stand-in for the Bukkit API's ChatColor, written for trying MOTD; not the server's own code.
package org.bukkit;

/**
 * The 16 chat colors. Each one's text is the section sign and its hex digit, 0 for BLACK to f
 * for WHITE.
 */
public enum ChatColor {
    BLACK, DARK_BLUE, DARK_GREEN, DARK_AQUA, DARK_RED, DARK_PURPLE, GOLD, GRAY,
    DARK_GRAY, BLUE, GREEN, AQUA, RED, LIGHT_PURPLE, YELLOW, WHITE;

    @Override
    public String toString() {
        return "\u00A7" + Integer.toHexString(ordinal());
    }
}
