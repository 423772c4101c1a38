// Stand-in for the Bukkit API's PlayerListener, written for trying MOTD; not the server's own code.
package org.bukkit.event.player;

/**
 * Plugins override the events they want. The rest do nothing.
 */
public class PlayerListener {

    public void onPlayerJoin(PlayerJoinEvent event) {
    }
}
