/*
 * Stores the enabled plugin statically for scheduler and visibility calls elsewhere; getInstance
 * returns null until onEnable runs.
 */
package moe.sellevia.quests.plugin;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class QuestSupportPlugin extends JavaPlugin {

    private static Plugin instance;

    public static Plugin getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        instance = this;
    }
}
