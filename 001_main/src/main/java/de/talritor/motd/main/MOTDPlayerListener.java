/*
 * Sends the message of the day on each player join by asking the plugin's parser for that player's
 * lines and passing them to sendToPlayer.
 */
package de.talritor.motd.main;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerListener;

class MOTDPlayerListener extends PlayerListener {
    
    public static MOTD plugin;
    
    public MOTDPlayerListener(MOTD instance) {
        plugin = instance;
    }

    @Override
    public void onPlayerJoin(PlayerJoinEvent evt) {
        Player p = evt.getPlayer();
        plugin.sendToPlayer(p, plugin.parser.getMessage(p));
    }
    
}
