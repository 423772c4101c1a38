// Stand-in for the Bukkit API's CommandSender, written for trying MOTD; not the server's own code.
package org.bukkit.command;

import org.bukkit.Server;

/**
 * The console, or a player. Each message is printed on the server's console as "[name] message".
 */
public class CommandSender {

    protected final String name;
    protected final Server server;

    public CommandSender(String name, Server server) {
        this.name = name;
        this.server = server;
    }

    public void sendMessage(String message) {
        server.out.println("[" + name + "] " + message);
    }
}
