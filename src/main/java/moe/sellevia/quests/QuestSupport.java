/*
 * Keeps quest state in static maps shared across the plugin: an integer statistic per player name
 * with comparison helpers, team and leader maps that addToTeam and removeFromTeam keep in step,
 * and public sets of questing and prepared players that QuestTeam fills and empties. The offhand
 * helpers take an item out of an open container, put it in the player's offhand and close the
 * view. None of the maps is synchronized.
 */
package moe.sellevia.quests;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import moe.sellevia.quests.team.QuestTeam;

import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public final class QuestSupport {

    /**
     * Keyed by the name string rather than the Player object, so lookups depend on getName()
     * alone.
     */
    private static final Map<String, Integer> playerStatistic = Maps.newHashMap();

    /**
     * Inventory.remove(ItemStack) takes every exactly matching stack out of the container, and
     * setItemInOffHand overwrites whatever the offhand held.
     */
    public static void pickItemToOffHand(Inventory container, ItemStack item, Player player) {
        container.remove(item);
        player.getInventory().setItemInOffHand(item);
        player.closeInventory();
    }

    /**
     * Removes every stack of the material but hands back a single item, so a container holding a
     * stack of 5 leaves the player with 1.
     */
    public static void pickItemToOffHand(Inventory container, Material item, Player player) {
        container.remove(item);
        player.getInventory().setItemInOffHand(new ItemStack(item));
        player.closeInventory();
    }

    public static int getStatistic(Player player) {
        // The map value is unboxed, so a player with no stored statistic throws
        // NullPointerException here, while the comparison helpers below return false.
        return playerStatistic.get(player.getName());
    }

    public static void setStatistic(Player player, int value) {
        playerStatistic.put(player.getName(), value);
    }

    public static boolean isStatistic(Player player, int value) {
        Integer integer = playerStatistic.get(player.getName());
        // Comparing Integer with int unboxes, so this is a numeric test: stored 3 and value 3
        // gives true.
        return integer == null ? false : integer == value;
    }

    public static boolean isOrHasStatistic(Player player, int value) {
        Integer integer = playerStatistic.get(player.getName());
        return integer == null ? false : integer >= value;
    }

    public static boolean hasStatistic(Player player, int value) {
        Integer integer = playerStatistic.get(player.getName());
        return integer == null ? false : integer > value;
    }

    public static boolean futureStatistic(Player player, int value) {
        Integer integer = playerStatistic.get(player.getName());
        return integer == null ? false : integer < value;
    }

    public static boolean futureOrHasStatistic(Player player, int value) {
        Integer integer = playerStatistic.get(player.getName());
        return integer == null ? false : integer <= value;
    }

    /**
     * Every member, leader included, maps to one shared QuestTeam; the leader map sends each
     * member to its leader and the leader to itself.
     */
    private static final Map<Player, QuestTeam> playerToTeam = Maps.newHashMap();
    private static final Map<Player, Player> playerToTeamLeader = Maps.newHashMap();

    public static final Set<Player> playerQuesting = Sets.newHashSet();
    public static final Set<Player> playerPrepared = Sets.newHashSet();

    public static boolean isInTeam(Entity player) {
        return playerToTeam.get(player) != null;
    }

    public static boolean isInQuest(Entity player) {
        return playerQuesting.contains(player);
    }

    public static boolean isPrepared(Entity player) {
        return playerPrepared.contains(player);
    }

    public static boolean isPreparedToPerformQuest(Entity player) {
        return playerPrepared.contains(player);
    }

    public static boolean isTeamLeader(Entity player) {
        // Only a leader maps to itself; a player without a team gets null, giving false.
        return player.equals(playerToTeamLeader.get(player));
    }

    public static boolean isTeamMember(Entity player) {
        return playerToTeam.containsKey(player) && !player.equals(playerToTeamLeader.get(player));
    }

    @Nullable
    public static QuestTeam getTeam(Entity player) {
        return playerToTeam.get(player);
    }

    @Nullable
    public static Player getTeamLeader(Entity player) {
        return playerToTeamLeader.get(player);
    }

    /**
     * The player must be in a team, or existTeam is null and the call throws. A leaving leader
     * disbands the team: every member loses both map entries and the list is emptied. A leaving
     * member is dropped, and if only the leader remains, e.g. [L, A] after A leaves, the leader is
     * removed too.
     */
    public static void removeFromTeam(Entity player) {
        QuestTeam existTeam = playerToTeam.get(player);
        if (existTeam.leader().equals(player)) {
            existTeam.players().forEach(member -> { playerToTeam.remove(member); playerToTeamLeader.remove(member); });
            existTeam.players().clear();
            return;
        }
        playerToTeam.remove(player);
        playerToTeamLeader.remove(player);

        existTeam.players().remove(player);

        if (existTeam.players().size() == 1) {
            playerToTeam.remove(existTeam.leader());
            playerToTeamLeader.remove(existTeam.leader());
            existTeam.players().remove(existTeam.leader());
        }
    }

    /**
     * A leader without a team first gets a new one holding only the leader. No cap or duplicate
     * check is made, so adding the same player twice lists them twice; both arguments must be
     * Player instances or the casts throw.
     */
    public static void addToTeam(Entity leader, Entity player) {
        QuestTeam existTeam = playerToTeam.get(leader);
        if (existTeam == null) {
            playerToTeam.put((Player) leader, existTeam = new QuestTeam(Lists.newArrayList((Player) leader), (Player) leader));
            playerToTeamLeader.put((Player) leader, (Player) leader);
        }
        playerToTeam.put((Player) player, existTeam);
        playerToTeamLeader.put((Player) player, (Player) leader);

        existTeam.players().add((Player) player);
    }

    private QuestSupport() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
