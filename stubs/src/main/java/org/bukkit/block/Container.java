// Stand-in for the Bukkit API: a block that holds an inventory, such as a chest.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public class Container {

    private final Inventory inventory = new Inventory();

    public Inventory getInventory() {
        return inventory;
    }
}
