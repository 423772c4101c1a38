// Stand-in for the Bukkit API's World, written for trying MOTD; not the server's own code.
package org.bukkit;

public class World {

    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
