/*
 * Tests QuestTeam's operations on a two-player team: task flags and quest mode, saving and
 * restoring inventories, action bars repeated by the stub scheduler, hiding players, and chained
 * effects sent to every member. The fields build a new leader, mate and team for each test. Most
 * QuestTeam methods return the team, which lets the tests chain calls.
 */
package moe.sellevia.quests.team;

import static moe.sellevia.quests.TestServer.join;
import static moe.sellevia.quests.TestServer.team;
import static org.junit.jupiter.api.Assertions.*;

import com.dscalzi.skychanger.bukkit.api.SkyChanger;

import moe.sellevia.quests.QuestSupport;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.WeatherType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class QuestTeamTest {

    /**
     * JUnit makes a new instance for each test method, so these run once per test and no team is
     * shared between tests.
     */
    private final Player[] players = team(2);
    private final Player leader = players[0];
    private final Player mate = players[1];
    private final QuestTeam team = QuestSupport.getTeam(leader);

    @Test
    void questModeAndTaskFlagsAreClearedByDisable() {
        // Marks the mate as prepared directly through the shared set, so the test can see
        // disableQuestMode clear it.
        QuestSupport.playerPrepared.add(mate);
        // "door" stays set while "key" is set and then unset, so getTask is checked for both
        // outcomes.
        team.enableQuestMode().setTask("door").setTask("key").unsetTask("key");
        assertTrue(QuestSupport.isInQuest(mate));
        assertTrue(QuestSupport.isPrepared(mate));
        assertTrue(QuestSupport.isPreparedToPerformQuest(mate));
        assertTrue(team.getTask("door"));
        assertFalse(team.getTask("key"));

        team.disableQuestMode();
        assertFalse(team.isInQuestMode());
        assertFalse(QuestSupport.isInQuest(mate));
        assertFalse(QuestSupport.isPrepared(mate));
        // Disabling quest mode also clears the task flags.
        assertFalse(team.getTask("door"));
    }

    @Test
    void savedInventoriesAreReplacedAndRestored() {
        ItemStack own = new ItemStack(Material.STONE);
        ItemStack given = new ItemStack(Material.DIAMOND);
        mate.getInventory().addItem(own);
        // Each member's contents are replaced by the given items, and restoreInvs puts the
        // previous contents back.
        team.saveInvs(given);
        assertArrayEquals(new ItemStack[] {given}, mate.getInventory().getContents());
        team.restoreInvs();
        assertArrayEquals(new ItemStack[] {own}, mate.getInventory().getContents());
    }

    @Test
    void actionBarRepeatsUntilReplacedOrCancelled() {
        // A delay of 5 ticks means nothing shows after 4 ticks and the text appears on the 5th;
        // the period is 20.
        team.sendActionBars("first", 5, 20);
        Bukkit.getScheduler().tick(4);
        assertNull(leader.subtitle);
        Bukkit.getScheduler().tick(1);
        assertEquals("first", mate.subtitle);

        // Replaces only the mate's bar. By tick 30 the leader's "first" has repeated at tick 25 (5
        // + 20). The mate's "second", sent at tick 15, is not overwritten at 25, which shows the
        // old task for the mate was stopped.
        team.sendActionBar(mate, "second", 10, 100);
        leader.subtitle = null;
        Bukkit.getScheduler().tick(25);
        assertEquals("first", leader.subtitle);
        assertEquals("second", mate.subtitle);

        // The fields are cleared after cancelling, so 200 quiet ticks show that no bar is sent
        // again.
        team.cancelActionBars();
        leader.subtitle = null;
        mate.subtitle = null;
        Bukkit.getScheduler().tick(200);
        assertNull(leader.subtitle);
        assertNull(mate.subtitle);
    }

    @Test
    void visibilityWithinAndOutsideTheTeam() {
        Player outsider = join();
        // hidePlayers hides members from each other, not only from outsiders.
        team.hidePlayers();
        assertFalse(leader.canSee(mate));
        assertFalse(leader.canSee(outsider));
        team.showPlayers().hidePlayersExceptTeam();
        assertTrue(leader.canSee(mate));
        assertFalse(leader.canSee(outsider));
        // Hiding works both ways: the outsider cannot see the mate either.
        assertFalse(outsider.canSee(mate));
        // Leaving quest mode makes members and outsiders visible to each other again.
        team.disableQuestMode();
        assertTrue(mate.canSee(outsider));
        assertTrue(outsider.canSee(mate));
    }

    @Test
    void effectsReachEveryPlayer() {
        Location there = new Location(Bukkit.getWorlds().get(0), 1, 2, 3);
        // Weather and time are set first so the resets later in the chain have something to undo.
        mate.setPlayerWeather(WeatherType.DOWNFALL);
        mate.setPlayerTime(6000, false);
        team.teleport(there).playSound(Sound.UI_TOAST_CHALLENGE_COMPLETE).setInvulnerable(true)
                .setGameMode(GameMode.ADVENTURE).sendTitle("title", "sub", 1, 2, 3).resetPlayerWeather()
                .resetPlayerTime().changeSky(2.5F);
        for (Player player : players) {
            assertSame(there, player.getLocation());
            assertTrue(player.sounds.contains(Sound.UI_TOAST_CHALLENGE_COMPLETE));
            assertTrue(player.isInvulnerable());
            assertEquals(GameMode.ADVENTURE, player.getGameMode());
            assertEquals("title", player.title);
            // changeSky goes through the SkyChanger API, which records the factor for each player.
            assertEquals(2.5F, SkyChanger.getAPI().getFactor(player));
        }
        // Reset weather reads back as null and reset time as offset 0.
        assertNull(mate.getPlayerWeather());
        assertEquals(0, mate.getPlayerTimeOffset());

        team.stopSound(Sound.UI_TOAST_CHALLENGE_COMPLETE).setInvulnerable(false);
        assertTrue(mate.sounds.isEmpty());
        assertFalse(mate.isInvulnerable());
    }
}
