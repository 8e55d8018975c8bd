// Stand-in for the Bukkit API: an online player, whose client keeps what it was sent.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.WeatherType;
import org.bukkit.plugin.Plugin;

public class Player extends HumanEntity {

    private final String name;
    private final Set<Player> hiddenPlayers = new HashSet<>();
    private WeatherType playerWeather;
    private long playerTimeOffset;
    private float walkSpeed = 0.2F;

    /**
     * What the client last showed and is playing, for a run to read back.
     */
    public String title;
    public String subtitle;
    public final Set<Sound> sounds = new HashSet<>();

    public Player(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Hides are not kept per plugin as in Bukkit, so any show undoes every hide.
     */
    public void hidePlayer(Plugin plugin, Player player) {
        Objects.requireNonNull(plugin, "Plugin cannot be null");
        hiddenPlayers.add(player);
    }

    public void showPlayer(Plugin plugin, Player player) {
        Objects.requireNonNull(plugin, "Plugin cannot be null");
        hiddenPlayers.remove(player);
    }

    public boolean canSee(Player player) {
        return !hiddenPlayers.contains(player);
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        this.title = title;
        this.subtitle = subtitle;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        sounds.add(sound);
    }

    public void stopSound(Sound sound) {
        sounds.remove(sound);
    }

    public WeatherType getPlayerWeather() {
        return playerWeather;
    }

    public void setPlayerWeather(WeatherType type) {
        this.playerWeather = type;
    }

    public void resetPlayerWeather() {
        this.playerWeather = null;
    }

    public long getPlayerTimeOffset() {
        return playerTimeOffset;
    }

    /**
     * Ignores relative, unlike Bukkit, where it decides whether time offsets the world's clock.
     */
    public void setPlayerTime(long time, boolean relative) {
        this.playerTimeOffset = time;
    }

    public void resetPlayerTime() {
        this.playerTimeOffset = 0L;
    }

    public float getWalkSpeed() {
        return walkSpeed;
    }

    public void setWalkSpeed(float value) {
        this.walkSpeed = value;
    }
}
