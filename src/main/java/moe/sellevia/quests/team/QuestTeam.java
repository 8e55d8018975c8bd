/*
 * Holds a team's players and fixed leader and applies Bukkit actions to every member, with most
 * methods returning this so calls chain, as AbstractQuest does. Enabling quest mode adds members
 * to QuestSupport.playerQuesting; disabling it removes them from both QuestSupport sets and
 * restores visibility with outsiders. The team also tracks one repeating title task per player,
 * named task flags, a hardcore switch, a revive count and a member cap, while inventory snapshots
 * sit in a static map shared by all teams.
 */
package moe.sellevia.quests.team;

import com.dscalzi.skychanger.bukkit.api.SkyChanger;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import moe.sellevia.quests.QuestSupport;
import moe.sellevia.quests.plugin.QuestSupportPlugin;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitTask;

public class QuestTeam implements Listener {

    /**
     * Keyed by player name across all teams; a later saveInvs for the same name overwrites the
     * earlier snapshot.
     */
    private static final Map<String, ItemStack[]> savedInvs = Maps.newHashMap();

    private final List<Player> players;
    private final Player leader;

    public QuestTeam saveInvs(ItemStack... items) {
        // Contents are stored before the inventory is cleared, then the given items are handed
        // out.
        players.forEach(player -> { savedInvs.put(player.getName(), player.getInventory().getContents()); player.getInventory().clear();player.getInventory().addItem(items); });
        return this;
    }

    public QuestTeam restoreInvs() {
        // Snapshots stay in the map after restoring, so a second call restores the same contents
        // again.
        players.forEach(player -> player.getInventory().setContents(savedInvs.get(player.getName())));
        return this;
    }
    
    private Map<Player, BukkitTask> actionBarTasks = Maps.newHashMap();

    private boolean inQuestMode;

    private Map<String, Boolean> questTasksStatistic = Maps.newHashMap();

    private boolean hardcore;
    private int lastChance;
    
    private int maxiumMembers = 4;

    public boolean isFull() {
        // Exact equality: with the default cap of 4, four players is full, but five, which
        // addToTeam allows, reads as not full.
        return players.size() == maxiumMembers; 
    }

    public QuestTeam sendActionBars(String message, int delay, int duration) {
        players.forEach(player -> sendActionBar(player, message, delay, duration));
        return this;
    }


    /**
     * Any earlier task for this player is cancelled first, so one repeats per player. The new task
     * starts after delay ticks and repeats every duration ticks, each time showing the message as
     * a subtitle fading in over 10 ticks, holding 20 and fading out over 10, until replaced or
     * cancelled.
     */
    public QuestTeam sendActionBar(Player player, String message, int delay, int duration) {
        BukkitTask prevTask = actionBarTasks.get(player);
        if (prevTask != null) {
            prevTask.cancel();
        }
        actionBarTasks.put(player, Bukkit.getScheduler().runTaskTimer(QuestSupportPlugin.getInstance(), () -> player.sendTitle("", message, 10, 20, 10), delay, duration));
        return this;
    }
    
    public QuestTeam cancelActionBars() {
        players.forEach(player -> {
            // Removing as well as cancelling keeps dead tasks out of the map.
            BukkitTask prevTask = actionBarTasks.remove(player);
            if (prevTask != null) {
                prevTask.cancel();
            }
        });
        return this;
    }

    public QuestTeam enableQuestMode() {
        this.inQuestMode = true;
        players.forEach(player -> QuestSupport.playerQuesting.add(player));
        return this;
    }

    public QuestTeam hidePlayers() {
        players.forEach(player -> {
            for (Player each : Bukkit.getOnlinePlayers()) {
                // One-way: each member stops seeing every online player, while others still see
                // the members.
                player.hidePlayer(QuestSupportPlugin.getInstance(), each);
            }
        });
        return this;
    }

    public QuestTeam hidePlayersExceptTeam() {
        players.forEach(player -> {
            for (Player each : Bukkit.getOnlinePlayers()) {
                if (!players.contains(each)) {
                    player.hidePlayer(QuestSupportPlugin.getInstance(), each);
                    // Hidden in both directions, but only against non-members, so teammates still
                    // see each other.
                    each.hidePlayer(QuestSupportPlugin.getInstance(), player);
                }
            }
        });
        return this;
    }

    public QuestTeam showPlayers() {
        players.forEach(player -> {
            for (Player each : Bukkit.getOnlinePlayers()) {
                    // Undoes hidePlayers from the members' side only.
                    player.showPlayer(QuestSupportPlugin.getInstance(), each);
            }
        });
        return this;
    }

    public QuestTeam disableQuestMode() {
        this.inQuestMode = false;
        // Clearing the flags keeps tasks from a finished quest from staying set.
        questTasksStatistic.clear();
        players.forEach(player -> QuestSupport.playerQuesting.remove(player));
        players.forEach(player -> QuestSupport.playerPrepared.remove(player));
        players.forEach(player -> {
            for (Player each : Bukkit.getOnlinePlayers()) {
                if (!players.contains(each)) {
                    player.showPlayer(QuestSupportPlugin.getInstance(), each);
                    each.showPlayer(QuestSupportPlugin.getInstance(), player);
                }
            }
        });
        return this;
    }

    public QuestTeam setTask(String name) {
        // Flags are presence-only: setTask stores true, unsetTask removes the key, and getTask
        // reads a missing key as false.
        questTasksStatistic.put(name, true);
        return this;
    }

    public QuestTeam unsetTask(String name) {
        questTasksStatistic.remove(name);
        return this;
    }

    public boolean getTask(String name) {
        Boolean bool = questTasksStatistic.get(name);
        return bool == null ? false : bool;
    }

    public QuestTeam setGameMode(GameMode gameMode) {
        players.forEach(player -> player.setGameMode(gameMode));
        return this;
    }

    public QuestTeam sendTitle(String main, String second, int fadeIn, int duration, int fadeOut) {
        players.forEach(player -> player.sendTitle(main, second, fadeIn, duration, fadeOut));
        return this;
    }

    public QuestTeam resetPlayerWeather() {
        players.forEach(player -> player.resetPlayerWeather());
        return this;
    }

    public QuestTeam resetPlayerTime() {
        players.forEach(player -> player.resetPlayerTime());
        return this;
    }

    public QuestTeam playSound(Sound sound) {
        // A volume far above 1 carries the sound well beyond normal hearing range; pitch 1 leaves
        // it unchanged.
        players.forEach(player -> player.playSound(player.getLocation(), sound, 10000.0F, 1.0F));
        return this;
    }

    public QuestTeam setInvulnerable(boolean is) {
        players.forEach(player -> player.setInvulnerable(is));
        return this;
    }

    public QuestTeam changeSky(float factor) {
        players.forEach(player -> SkyChanger.getAPI().changeSky(player, factor));
        return this;
    }

    public QuestTeam teleport(Location location) {
        players.forEach(player -> player.teleport(location));
        return this;
    }

    public QuestTeam stopSound(Sound sound) {
        players.forEach(player -> player.stopSound(sound));
        return this;
    }

    /**
     * Keeps the given list itself, which players() returns, so QuestSupport adds and removes
     * members on this same object.
     */
    public QuestTeam(List<Player> players, Player leader) {
        this.players = players;
        this.leader = leader;
    }

    public List<Player> players() {
        return players;
    }

    public Player leader() {
        return leader;
    }

    public Map<Player, BukkitTask> actionBarTasks() {
        return actionBarTasks;
    }

    public boolean isInQuestMode() {
        return inQuestMode;
    }

    public boolean hardcore() {
        return hardcore;
    }

    public QuestTeam hardcore(boolean hardcore) {
        this.hardcore = hardcore;
        return this;
    }

    public int lastChance() {
        return lastChance;
    }

    /**
     * Revives left; AbstractQuest sets it when a quest starts and spends one per fatal hit.
     */
    public QuestTeam lastChance(int lastChance) {
        this.lastChance = lastChance;
        return this;
    }

    public int maxiumMembers() {
        return maxiumMembers;
    }

    public QuestTeam maxiumMembers(int maxiumMembers) {
        this.maxiumMembers = maxiumMembers;
        return this;
    }
}
