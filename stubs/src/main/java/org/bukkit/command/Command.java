// Stand-in for the Bukkit API's Command, written for trying MOTD; not the server's own code.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

/**
 * A command that a plugin declares in its plugin.yml, with the usage shown when it fails.
 */
public class Command {

    private final String name;
    public final String usage;
    public final Plugin owner;

    public Command(String name, String usage, Plugin owner) {
        this.name = name;
        this.usage = usage;
        this.owner = owner;
    }

    public String getName() {
        return name;
    }
}
