/*
 * Runs a scripted walk-through of the quest code against the stubbed server and prints what each
 * step changed. main enables the plug-in named in plugin.yml, puts Alice, Bob and Carol online,
 * teams Alice and Bob, and then drives one quest through its start, a blocked move, its stop and
 * two lethal hits. The quest subclass plays the quest effect when started and prints a line when
 * the base class hands it a player who is out. Its other hooks do nothing.
 */
package example;

import java.util.List;

import moe.sellevia.quests.QuestSupport;
import moe.sellevia.quests.plugin.QuestSupportPlugin;
import moe.sellevia.quests.team.QuestTeam;
import moe.sellevia.quests2.AbstractQuest;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Shows the jobs working together: the server's part first, then a quest plug-in's.
 */
public class QuestExample extends AbstractQuest {

    public QuestExample(QuestTeam team, Location origin) {
        super(team, origin);
    }

    @Override
    public void start() {
        playQuestEffect();
    }

    @Override
    public void onPlayerDeath(Player player) {
        // Reached only once a lethal hit is no longer revived, which is the second hit in main.
        System.out.println("quest: " + player.getName() + " is out");
    }

    @Override
    public void onEntityRemoveFromWorld(Entity entity) {
    }

    @Override
    public void onInventoryClick(Inventory inventory, Player player, ItemStack item) {
    }

    @Override
    public void onPlayerMove(Player player, Location to, String task) {
    }

    @Override
    public void onPlayerQuit(Player player) {
    }

    public static void main(String[] args) throws Exception {
        // Printed before and after loadPlugin, so the run shows what enabling the main class of
        // plugin.yml does to the plug-in instance.
        System.out.println("before onEnable: " + QuestSupportPlugin.getInstance());
        Bukkit.loadPlugin();
        System.out.println("after onEnable: " + QuestSupportPlugin.getInstance());

        Player alice = new Player("Alice");
        Player bob = new Player("Bob");
        // Carol is online but never joins the team, so printSight shows how hiding treats someone
        // outside it.
        Bukkit.getOnlinePlayers().addAll(List.of(alice, bob, new Player("Carol")));
        // The first argument becomes leader, so Alice leads and the line below prints false for
        // Bob.
        QuestSupport.addToTeam(alice, bob);
        QuestTeam team = QuestSupport.getTeam(alice);
        // hasStatistic is a strict greater-than test (see QuestSupportTest), so a value of 3
        // against 2 prints true.
        QuestSupport.setStatistic(bob, 3);
        System.out.println("Bob leads: " + QuestSupport.isTeamLeader(bob) + ", Bob's statistic over 2: "
                + QuestSupport.hasStatistic(bob, 2));
        // The second number is the delay and the third the repeat period, both in ticks, so the
        // text arrives on tick 20 and repeats every 40.
        team.sendActionBars("Gather at the gate", 20, 40);
        Bukkit.getScheduler().tick(20);
        System.out.println("action bar after 20 ticks: " + bob.subtitle);

        Location origin = new Location(Bukkit.getWorlds().get(0), 0, 64, 0);
        QuestExample quest = new QuestExample(team, origin);
        // Teleports the team to origin, hides players, turns on quest mode with one last chance
        // and freezes movement.
        quest.start();
        printSight();
        System.out.println("in quest: " + QuestSupport.isInQuest(bob) + ", last chance: " + team.lastChance());
        // A step from x 0 to x 1 at the same height is cancelled while the team is frozen.
        PlayerMoveEvent move = new PlayerMoveEvent(bob, origin, new Location(origin.getWorld(), 1, 64, 0));
        quest.onPlayerMove(move);
        System.out.println("frozen move cancelled: " + move.isCancelled());
        quest.stopQuestEffect();
        // After the stop, team members see each other again but stay hidden from Carol.
        printSight();

        // 30 damage against Bob's 20 health is lethal, so it spends the last chance: final damage
        // 0 and lastChance 0.
        EntityDamageEvent hit = new EntityDamageEvent(bob, 30);
        quest.onPlayerDeath(hit);
        System.out.println("lethal hit: damage " + hit.getFinalDamage() + ", last chance " + team.lastChance()
                + ", title " + bob.title + " / " + bob.subtitle);
        // With no chance left, this hit goes on to onPlayerDeath(Player) and prints Bob as out.
        quest.onPlayerDeath(new EntityDamageEvent(bob, 30));
    }

    /**
     * Prints, for each online player, the other online players that player can see, going by each
     * viewer's own canSee.
     */
    private static void printSight() {
        for (Player viewer : Bukkit.getOnlinePlayers()) {
            System.out.println(viewer.getName() + " sees " + Bukkit.getOnlinePlayers().stream()
                    .filter(other -> other != viewer && viewer.canSee(other)).map(Player::getName).toList());
        }
    }
}
