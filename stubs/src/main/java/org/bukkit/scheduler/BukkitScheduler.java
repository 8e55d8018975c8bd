// Stand-in for the Bukkit API: runs timer tasks as a run advances the ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    /**
     * Runs the task once delay ticks have passed, then every period ticks until it is cancelled.
     */
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        Objects.requireNonNull(plugin, "Plugin cannot be null");
        BukkitTask scheduled = new BukkitTask(task, currentTick + delay, period);
        tasks.add(scheduled);
        return scheduled;
    }

    /**
     * Advances the server by the given number of ticks.
     */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            currentTick++;
            tasks.removeIf(BukkitTask::isCancelled);
            for (BukkitTask task : List.copyOf(tasks)) {
                task.runIfDue(currentTick);
            }
        }
    }
}
