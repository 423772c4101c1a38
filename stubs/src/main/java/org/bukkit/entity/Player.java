// Stand-in for the Bukkit API's Player, written for trying MOTD; not the server's own code.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {

    public boolean op, online;
    public GameMode gameMode = GameMode.SURVIVAL;

    public Player(String name, Server server) {
        super(name, server);
    }

    public String getName() {
        return name;
    }

    public boolean isOp() {
        return op;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public Server getServer() {
        return server;
    }
}
