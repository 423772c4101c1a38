// Stand-in for the Bukkit API's PluginManager, written for trying MOTD; not the server's own code.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerListener;
import org.yaml.snakeyaml.Yaml;

/**
 * Loads plugins, hands join events to their listeners and commands to the plugin that declares
 * them. A disabled plugin gets neither.
 */
public class PluginManager {

    private final Server server;
    private final File folder;
    private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
    private final Map<String, Command> commands = new HashMap<String, Command>();
    private final Map<PlayerListener, Plugin> listeners = new LinkedHashMap<PlayerListener, Plugin>();

    public PluginManager(Server server, File folder) {
        this.server = server;
        this.folder = folder;
    }

    /**
     * Loads the plugin in a jar, or in a folder of classes, as its plugin.yml describes it.
     */
    @SuppressWarnings("unchecked")
    public Plugin load(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[]{file.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> yml;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            yml = new Yaml().load(in);
        }
        Plugin plugin = (Plugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
        Map<String, Map<String, String>> declared = (Map<String, Map<String, String>>) yml.get("commands");
        for (Map.Entry<String, Map<String, String>> e : declared.entrySet()) {
            commands.put(e.getKey(), new Command(e.getKey(), e.getValue().get("usage"), plugin));
        }
        return add(plugin, (String) yml.get("name"), String.valueOf(yml.get("version")));
    }

    /**
     * Registers the plugin under its name, with plugins/NAME as its data folder.
     */
    public Plugin add(Plugin plugin, String name, String version) {
        plugin.server = server;
        plugin.description = new PluginDescriptionFile(name, version);
        plugin.dataFolder = new File(folder, "plugins/" + name);
        plugin.dataFolder.getParentFile().mkdirs();
        plugins.put(name, plugin);
        return plugin;
    }

    public void enablePlugin(Plugin plugin) {
        plugin.enabled = true;
        plugin.onEnable();
    }

    public void disablePlugin(Plugin plugin) {
        if (plugin.enabled) {
            plugin.enabled = false;
            plugin.onDisable();
        }
    }

    public void disablePlugins() {
        for (Plugin plugin : plugins.values()) {
            disablePlugin(plugin);
        }
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public void registerEvent(Event.Type type, PlayerListener listener, Event.Priority priority, Plugin plugin) {
        listeners.put(listener, plugin);
    }

    public void callEvent(PlayerJoinEvent event) {
        for (Map.Entry<PlayerListener, Plugin> e : listeners.entrySet()) {
            if (e.getValue().enabled) {
                e.getKey().onPlayerJoin(event);
            }
        }
    }

    /**
     * Runs a typed command such as "motd set Default Hello". Returns false when no enabled plugin
     * declares it.
     */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        Command command = commands.get(words[0].toLowerCase());
        if (command == null || !command.owner.enabled) {
            return false;
        }
        if (!command.owner.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage(command.usage.replace("<command>", words[0]));
        }
        return true;
    }
}
