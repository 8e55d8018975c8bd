/*
 * Tests the static QuestSupport helpers: that loading the plug-in sets its instance, moving a
 * chest item to the off hand, the five statistic comparisons, and how a team is built and
 * dissolves. Each test gets new, uniquely named players from TestServer, because QuestSupport's
 * state is static and would otherwise carry over from one test to the next. Teams come from
 * TestServer.team, whose first player is the leader.
 */
package moe.sellevia.quests;

import static moe.sellevia.quests.QuestSupport.*;
import static moe.sellevia.quests.TestServer.join;
import static moe.sellevia.quests.TestServer.team;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import moe.sellevia.quests.plugin.QuestSupportPlugin;
import moe.sellevia.quests.team.QuestTeam;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class QuestSupportTest {

    @Test
    void serverEnablesTheMainClassOfPluginYml() throws Exception {
        // loadPlugin builds a fresh instance on every call, so this only holds if enabling records
        // the newest one.
        assertSame(Bukkit.loadPlugin(), QuestSupportPlugin.getInstance());
        assertInstanceOf(QuestSupportPlugin.class, QuestSupportPlugin.getInstance());
    }

    @Test
    void pickItemToOffHandTakesTheItemAndClosesTheView() {
        Player player = join();
        Inventory chest = new Inventory();
        ItemStack stone = new ItemStack(Material.STONE);
        // Two diamond stacks flank the stone, so the two picks below test removal by exact stack
        // and by material.
        chest.addItem(new ItemStack(Material.DIAMOND), stone, new ItemStack(Material.DIAMOND));
        player.openInventory(chest);
        // Picking a given stack takes only that stack, leaving 2 of the 3, and closes the open
        // view.
        pickItemToOffHand(chest, stone, player);
        assertSame(stone, player.getInventory().getItemInOffHand());
        assertNull(player.getOpenInventory());
        assertEquals(2, chest.getContents().length);

        // Picking by material removes every diamond stack, taking the chest from 2 to 0.
        pickItemToOffHand(chest, Material.DIAMOND, player);
        assertEquals(Material.DIAMOND, player.getInventory().getItemInOffHand().getType());
        assertEquals(0, chest.getContents().length);
    }

    @Test
    void statisticComparisonsAtTheirLimitsAndWithNoStoredValue() {
        Player player = join();
        Player unset = join();
        // With a stored 5, the assertions below pin each comparison at its boundary: isStatistic
        // is value == n, isOrHasStatistic value >= n, hasStatistic value > n, futureStatistic
        // value < n, and futureOrHasStatistic value <= n.
        setStatistic(player, 5);
        assertEquals(5, getStatistic(player));
        assertTrue(isStatistic(player, 5));
        assertFalse(isStatistic(player, 4));
        assertTrue(isOrHasStatistic(player, 5));
        assertFalse(isOrHasStatistic(player, 6));
        assertTrue(hasStatistic(player, 4));
        assertFalse(hasStatistic(player, 5));
        assertTrue(futureStatistic(player, 6));
        assertFalse(futureStatistic(player, 5));
        assertTrue(futureOrHasStatistic(player, 5));
        assertFalse(futureOrHasStatistic(player, 4));

        // A player with no stored value fails every comparison, even against 0, so a missing value
        // is not read as 0.
        assertFalse(isStatistic(unset, 0));
        assertFalse(isOrHasStatistic(unset, 0));
        assertFalse(hasStatistic(unset, 0));
        assertFalse(futureStatistic(unset, 0));
        assertFalse(futureOrHasStatistic(unset, 0));
    }

    @Test
    void teamIsMadeAndMembersLeaveUntilItDissolves() {
        Player[] players = team(3);
        Player leader = players[0];
        QuestTeam team = getTeam(leader);
        assertEquals(List.of(players), team.players());
        assertSame(team, getTeam(players[2]));
        assertSame(leader, getTeamLeader(players[2]));
        assertTrue(isTeamLeader(leader));
        // The leader is not counted as a member, so isTeamMember and isTeamLeader never both hold.
        assertFalse(isTeamMember(leader));
        assertTrue(isTeamMember(players[1]));
        assertFalse(isTeamLeader(players[1]));

        // Removing a middle member keeps the others in their original order.
        removeFromTeam(players[1]);
        assertFalse(isInTeam(players[1]));
        assertTrue(isInTeam(leader));
        assertEquals(List.of(leader, players[2]), team.players());

        // Once only the leader is left, the team dissolves: the leader leaves it and its player
        // list empties.
        removeFromTeam(players[2]);
        assertFalse(isInTeam(leader));
        assertFalse(isTeamLeader(leader));
        assertTrue(team.players().isEmpty());
    }

    @Test
    void removingTheLeaderDissolvesTheTeam() {
        Player[] players = team(3);
        QuestTeam team = getTeam(players[0]);
        // Removing the leader dissolves the whole team at once, whatever its size.
        removeFromTeam(players[0]);
        assertTrue(team.players().isEmpty());
        for (Player player : players) {
            assertFalse(isInTeam(player));
            assertNull(getTeamLeader(player));
        }
    }

    @Test
    void teamIsFullAtMaxiumMembers() {
        // Four players fill a team at the default limit. maxiumMembers raises the limit and
        // returns the team, so it can be chained.
        QuestTeam team = getTeam(team(4)[0]);
        assertTrue(team.isFull());
        assertFalse(team.maxiumMembers(5).isFull());
    }
}
