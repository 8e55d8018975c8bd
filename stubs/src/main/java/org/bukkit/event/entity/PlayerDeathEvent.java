// Stand-in for the Bukkit API.
package org.bukkit.event.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerDeathEvent extends EntityDeathEvent {

    // As on the server, the drops are taken from the inventory before the event is fired.
    private final List<ItemStack> drops;

    public PlayerDeathEvent(Player player) {
        super(player);
        drops = new ArrayList<>(Arrays.asList(player.getInventory().getContents()));
    }

    @Override
    public Player getEntity() {
        return (Player) super.getEntity();
    }

    public List<ItemStack> getDrops() {
        return drops;
    }
}
