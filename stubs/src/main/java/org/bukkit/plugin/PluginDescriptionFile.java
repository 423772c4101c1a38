// Stand-in for the Bukkit API's PluginDescriptionFile, written for trying MOTD; not the server's own code.
package org.bukkit.plugin;

public class PluginDescriptionFile {

    private final String name, version;

    public PluginDescriptionFile(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getFullName() {
        return name + " v" + version;
    }
}
