// Stand-in for the Bukkit API's JavaPlugin, written for trying MOTD; not the server's own code.
package org.bukkit.plugin.java;

import org.bukkit.plugin.Plugin;

/**
 * The base of a plugin loaded from a jar. Everything it needs is in Plugin.
 */
public class JavaPlugin extends Plugin {
}
