// Stand-in for the Bukkit API.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;

public class Inventory {

    private final List<ItemStack> stacks = new ArrayList<>();

    /**
     * A copy: later changes to the inventory leave it as it is.
     */
    public ItemStack[] getContents() {
        return stacks.toArray(new ItemStack[0]);
    }

    public void setContents(ItemStack[] items) {
        stacks.clear();
        addItem(items);
    }

    public void addItem(ItemStack... items) {
        stacks.addAll(Arrays.asList(items));
    }

    public void remove(ItemStack item) {
        stacks.removeIf(item::equals);
    }

    public void remove(Material material) {
        stacks.removeIf(stack -> stack.getType() == material);
    }

    public void clear() {
        stacks.clear();
    }
}
