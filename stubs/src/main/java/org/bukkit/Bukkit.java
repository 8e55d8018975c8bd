// Stand-in for the Bukkit API: the server's static entry point.
package org.bukkit;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

    private static final BukkitScheduler scheduler = new BukkitScheduler();
    private static final List<Player> onlinePlayers = new ArrayList<>();
    private static final List<World> worlds = List.of(new World());

    public static BukkitScheduler getScheduler() {
        return scheduler;
    }

    /**
     * Mutable here, so that a run can put players online.
     */
    public static List<Player> getOnlinePlayers() {
        return onlinePlayers;
    }

    public static List<World> getWorlds() {
        return worlds;
    }

    /**
     * Loads a plug-in as the server does: creates the class that plugin.yml names as main and
     * enables it.
     */
    public static JavaPlugin loadPlugin() throws Exception {
        try (InputStream in = Bukkit.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            String main = new String(in.readAllBytes(), StandardCharsets.UTF_8).lines()
                    .filter(line -> line.startsWith("main:")).findFirst().orElseThrow().substring(5).trim();
            JavaPlugin plugin = (JavaPlugin) Class.forName(main).getDeclaredConstructor().newInstance();
            plugin.onEnable();
            return plugin;
        }
    }
}
