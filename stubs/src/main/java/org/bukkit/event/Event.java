// Stand-in for the Bukkit API's Event, written for trying MOTD; not the server's own code.
package org.bukkit.event;

public class Event {

    public enum Type {
        PLAYER_JOIN
    }

    public enum Priority {
        Normal
    }
}
