package moe.sellevia.quests;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Plays the server's part for the tests: enables the plug-in once and puts new players online.
 */
public final class TestServer {

    private static int joined;

    static {
        try {
            Bukkit.loadPlugin();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A player with a name of its own, since QuestSupport keys its static state by player.
     */
    public static Player join() {
        Player player = new Player("player" + ++joined);
        Bukkit.getOnlinePlayers().add(player);
        return player;
    }

    /**
     * A team led by the first player, made with QuestSupport.addToTeam.
     */
    public static Player[] team(int size) {
        Player[] players = new Player[size];
        players[0] = join();
        for (int i = 1; i < size; i++) {
            QuestSupport.addToTeam(players[0], players[i] = join());
        }
        return players;
    }

    private TestServer() {
    }
}
