/*
 * Tests the shared behaviour of AbstractQuest through a small subclass that records, in handed,
 * what the base class passes to its hooks. Each test gets a new two-player team, an outsider who
 * is online but in no team, and a quest at (0, 64, 0) in the stub server's only world. Most checks
 * call playQuestEffect first, because it turns on quest mode and sets the team's last chance to 1,
 * and the revive, click and move rules depend on both. The tests follow one player, the mate,
 * through damage, death, respawn and quitting, and compare what comes back with what was there
 * before.
 */
package moe.sellevia.quests2;

import static moe.sellevia.quests.TestServer.join;
import static moe.sellevia.quests.TestServer.team;
import static org.junit.jupiter.api.Assertions.*;

import com.dscalzi.skychanger.bukkit.api.SkyChanger;

import java.util.ArrayList;
import java.util.List;

import moe.sellevia.quests.QuestSupport;
import moe.sellevia.quests.team.QuestTeam;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.WeatherType;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Container;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.entity.Wolf;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class AbstractQuestTest {

    /**
     * A minimal quest that records what is handed to it.
     */
    static class Quest extends AbstractQuest {

        /**
         * The order of entries matters, since tests compare handed with List.of.
         */
        final List<Object> handed = new ArrayList<>();
        /**
         * A one-shot switch that lets a test stop exactly one move through the hook.
         */
        boolean cancelNextMove;

        Quest(QuestTeam team, Location origin) {
            super(team, origin);
        }

        @Override
        public void start() {
        }

        @Override
        public void onEntityRemoveFromWorld(Entity entity) {
            handed.add(entity);
        }

        @Override
        public void onPlayerDeath(Player player) {
            handed.add(player);
        }

        @Override
        public void onInventoryClick(Inventory inventory, Player player, ItemStack item) {
            handed.add(item);
        }

        @Override
        public void onPlayerMove(Player player, Location to, String task) {
            // The flag is cleared before the task is set, so only the next move is stopped.
            // Setting the task the base passed in is what makes the base cancel the event.
            if (cancelNextMove) {
                cancelNextMove = false;
                team.setTask(task);
            }
        }

        @Override
        public void onPlayerQuit(Player player) {
            handed.add(player);
        }
    }

    /**
     * The stub server keeps one static world, so entities spawned here stay in it across tests.
     */
    private final World world = Bukkit.getWorlds().get(0);
    private final Location origin = new Location(world, 0, 64, 0);
    private final Player[] players = team(2);
    private final Player leader = players[0];
    private final Player mate = players[1];
    /**
     * Joins after the team is made, so this player is online but belongs to no team.
     */
    private final Player outsider = join();
    private final QuestTeam team = QuestSupport.getTeam(leader);
    private final Quest quest = new Quest(team, origin);

    @Test
    void questEffectsStartAndStop() {
        // Weather is set first so that stopQuestEffect's reset can be seen.
        mate.setPlayerWeather(WeatherType.DOWNFALL);
        quest.playQuestEffect();
        assertSame(origin, mate.getLocation());
        assertTrue(mate.sounds.contains(Sound.UI_TOAST_CHALLENGE_COMPLETE));
        assertTrue(mate.isInvulnerable());
        // The quest effect sends a sky factor of 6.8 to each member.
        assertEquals(6.8F, SkyChanger.getAPI().getFactor(mate));
        assertFalse(leader.canSee(mate));
        assertFalse(mate.canSee(outsider));
        assertTrue(QuestSupport.isInQuest(mate));
        assertEquals(1, team.lastChance());
        // Every team member is frozen while the effect runs, and the set empties again on stop.
        assertTrue(quest.freezeMoving().containsAll(team.players()));

        quest.stopQuestEffect();
        assertTrue(mate.sounds.contains(Sound.BLOCK_END_PORTAL_FRAME_FILL));
        assertFalse(mate.isInvulnerable());
        assertNull(mate.getPlayerWeather());
        // After the stop, members are left in adventure mode, see each other but stay hidden from
        // the outsider, and the "moveListenable" task is on.
        assertEquals(GameMode.ADVENTURE, mate.getGameMode());
        assertTrue(leader.canSee(mate));
        assertFalse(leader.canSee(outsider));
        assertFalse(outsider.canSee(mate));
        assertTrue(team.getTask("moveListenable"));
        assertTrue(quest.freezeMoving().isEmpty());
    }

    @Test
    void questMobsAreSpawnedAngeredAndRemoved() {
        // Spawns and returns a wolf, points it at a random team member, then angers it and raises
        // its follow range to 100.
        Mob wolf = quest.setAngry(quest.setRandomTargetFor(quest.spawnMobAt(EntityType.WOLF, world, 1, 64, 1)));
        // The overload without a world spawns in the origin's world.
        Mob zombie = quest.spawnMobAt(EntityType.ZOMBIE, 2, 64, 2);
        // Spawned straight into the world rather than through the quest, so the quest does not
        // know about it yet.
        Mob stray = (Mob) world.spawnEntity(origin, EntityType.ZOMBIE);
        assertTrue(((Wolf) wolf).isAngry());
        assertEquals(100.0D, wolf.getAttribute(Attribute.GENERIC_FOLLOW_RANGE).getBaseValue());
        assertTrue(team.players().contains(wolf.getTarget()));
        assertSame(world, zombie.getLocation().getWorld());

        // The zombie is the quest's own, but quest mode is off, so its death is not passed on.
        quest.onEntityRemoveFromWorld(new EntityDeathEvent(zombie));
        team.enableQuestMode();
        // Quest mode is on, but the stray is unregistered, so again nothing is passed on. Only the
        // death after registerEntity reaches handed.
        quest.onEntityRemoveFromWorld(new EntityDeathEvent(stray));
        quest.registerEntity(stray);
        quest.onEntityRemoveFromWorld(new EntityDeathEvent(stray));
        assertEquals(List.of(stray), quest.handed);

        // Removes the quest's entities from the world, including the stray that was registered by
        // hand.
        quest.removeEntities();
        assertFalse(world.getEntities().contains(wolf));
        assertFalse(world.getEntities().contains(stray));
    }

    /**
     * Passes a damage event through the base's damage handler and returns it, so a caller can read
     * the final damage.
     */
    private EntityDamageEvent hit(Player player, double damage) {
        EntityDamageEvent event = new EntityDamageEvent(player, damage);
        quest.onPlayerDeath(event);
        return event;
    }

    @Test
    void lethalHitSpendsTheLastChanceThenGoesToTheQuest() {
        // Before the quest effect even 100 damage passes unchanged.
        assertEquals(100.0D, hit(mate, 100).getFinalDamage());
        quest.playQuestEffect();
        mate.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(10.0D);
        mate.setHealth(5.0D);
        // 4 damage against 5 health is not lethal, so it passes unchanged.
        assertEquals(4.0D, hit(mate, 4).getFinalDamage());
        // The outsider is not in the team, so the last chance stays at 1.
        assertEquals(100.0D, hit(outsider, 100).getFinalDamage());
        assertEquals(1, team.lastChance());

        // 5 damage equals the 5 health, so it counts as lethal: the hit is cut to 0, the chance is
        // spent, max health and health go to 20, a 240-tick regeneration starts, and the leader is
        // told by name. Because the player was revived, the hook is not called.
        assertEquals(0.0D, hit(mate, 5).getFinalDamage());
        assertEquals(0, team.lastChance());
        assertEquals(20.0D, mate.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue());
        assertEquals(20.0D, mate.getHealth());
        PotionEffect regeneration = mate.getActivePotionEffects().iterator().next();
        assertEquals(PotionEffectType.REGENERATION, regeneration.getType());
        assertEquals(240, regeneration.getDuration());
        assertTrue(leader.subtitle.contains(mate.getName()));
        assertTrue(quest.handed.isEmpty());

        // With the chance spent, a lethal hit passes in full and the mate reaches onPlayerDeath.
        assertEquals(25.0D, hit(mate, 25).getFinalDamage());
        assertEquals(List.of(mate), quest.handed);
    }

    @Test
    void hardcoreTeamHasNoRevive() {
        // A hardcore team gets no revive: the first lethal hit goes straight to the hook and the
        // last chance ends at 0.
        team.hardcore(true);
        quest.playQuestEffect();
        hit(mate, 100);
        assertEquals(List.of(mate), quest.handed);
        assertEquals(0, team.lastChance());
    }

    /**
     * Gives the mate an item and records the contents before the quest starts. It then runs the
     * post-death handler, which must leave no drops, and returns the recorded contents for
     * comparison.
     */
    private ItemStack[] dieWithSword() {
        mate.getInventory().addItem(new ItemStack(Material.DIAMOND));
        ItemStack[] contents = mate.getInventory().getContents();
        quest.playQuestEffect();
        PlayerDeathEvent death = new PlayerDeathEvent(mate);
        quest.onPlayerDeathPost(death);
        assertEquals(0, death.getDrops().size());
        return contents;
    }

    /**
     * Empties the inventory and respawns again. An empty result shows the stored contents are
     * handed back only once.
     */
    private void assertRespawnGivesNothing() {
        mate.getInventory().clear();
        quest.onPlayerRespawn(new PlayerRespawnEvent(mate));
        assertEquals(0, mate.getInventory().getContents().length);
    }

    @Test
    void deathContentsComeBackOnceOnRespawn() {
        ItemStack[] contents = dieWithSword();
        assertEquals(0, mate.getInventory().getContents().length);
        // The first respawn after death brings back what was held before.
        quest.onPlayerRespawn(new PlayerRespawnEvent(mate));
        assertArrayEquals(contents, mate.getInventory().getContents());
        assertRespawnGivesNothing();
    }

    @Test
    void questItemsAreMarkedAddedAndRemoved() {
        Container chest = new Container();
        Container barrel = new Container();
        ItemStack key = new ItemStack(Material.DIAMOND);
        ItemStack stone = new ItemStack(Material.STONE);
        barrel.getInventory().addItem(stone);
        // Registers an item already in the barrel without marking it, while addItem places the key
        // and marks it with HIDE_PLACED_ON.
        quest.registerItem(barrel, stone);
        quest.addItem(chest, key);
        assertTrue(key.getItemMeta().hasItemFlag(ItemFlag.HIDE_PLACED_ON));
        assertFalse(stone.hasItemMeta());
        assertArrayEquals(new ItemStack[] {key}, chest.getInventory().getContents());
        // Takes both the registered and the added item out of their containers.
        quest.removeItem();
        assertEquals(0, chest.getInventory().getContents().length);
        assertEquals(0, barrel.getInventory().getContents().length);
    }

    /**
     * Clicks the item in the player's own inventory and reports whether the quest cancelled the
     * click.
     */
    private boolean clickCancelled(Player player, ItemStack item) {
        InventoryClickEvent event = new InventoryClickEvent(player, player.getInventory(), item);
        quest.onInventoryClick(event);
        return event.isCancelled();
    }

    @Test
    void clickRulesForMarkedAndUnmarkedItems() {
        ItemStack key = new ItemStack(Material.DIAMOND);
        ItemStack stone = new ItemStack(Material.STONE);
        quest.addItem(new Container(), key);
        quest.playQuestEffect();
        // During the quest a member may click a marked item, and the item is handed to the hook.
        assertFalse(clickCancelled(mate, key));
        assertEquals(List.of(key), quest.handed);
        // Marked items are closed to players outside the team, and unmarked items are closed to
        // members, while an outsider clicking an unmarked item is left alone.
        assertTrue(clickCancelled(outsider, key));
        assertTrue(clickCancelled(mate, stone));
        assertFalse(clickCancelled(outsider, stone));
        // A click on no item is allowed and is not handed on, so handed still holds one entry.
        assertFalse(clickCancelled(mate, null));
        assertEquals(1, quest.handed.size());
    }

    /**
     * Moves the mate from the origin (0, 64, 0) to (x, y, 0).
     */
    private boolean moveCancelled(double x, double y) {
        PlayerMoveEvent event = new PlayerMoveEvent(mate, origin, new Location(world, x, y, 0));
        quest.onPlayerMove(event);
        return event.isCancelled();
    }

    @Test
    void frozenPlayersCannotMoveAndCancelMovingStopsOneMove() {
        quest.playQuestEffect();
        // While frozen a step to x 1 is cancelled, but a straight drop to y 60 is not.
        assertTrue(moveCancelled(1, 64));
        assertFalse(moveCancelled(0, 60));
        quest.stopQuestEffect();
        assertFalse(moveCancelled(1, 64));
        quest.cancelNextMove = true;
        // The hook stops exactly one move, and the next identical move passes.
        assertTrue(moveCancelled(1, 64));
        assertFalse(moveCancelled(1, 64));
    }

    @Test
    void quitRestoresThePlayerOnce() {
        ItemStack[] contents = dieWithSword();
        // Each of these settings is changed so the quit handler's restore can be seen; the
        // contents held at death are still stored.
        mate.setWalkSpeed(0.0F);
        mate.setGameMode(GameMode.ADVENTURE);
        mate.setPlayerWeather(WeatherType.DOWNFALL);
        quest.onPlayerQuit(new PlayerQuitEvent(mate));
        assertEquals(List.of(mate), quest.handed);
        // 0.2 is the default walk speed, and survival mode, cleared weather and vulnerability are
        // restored along with the held contents.
        assertEquals(0.2F, mate.getWalkSpeed());
        assertEquals(GameMode.SURVIVAL, mate.getGameMode());
        assertNull(mate.getPlayerWeather());
        assertFalse(mate.isInvulnerable());
        assertArrayEquals(contents, mate.getInventory().getContents());
        // A respawn after the quit gives nothing, so the stored contents went back only once.
        assertRespawnGivesNothing();
    }
}
