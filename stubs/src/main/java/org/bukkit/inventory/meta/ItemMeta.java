// Stand-in for the Bukkit API.
package org.bukkit.inventory.meta;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

import org.bukkit.inventory.ItemFlag;

/**
 * Holds only item flags, unlike Bukkit's full meta.
 */
public class ItemMeta {

    private final Set<ItemFlag> itemFlags = EnumSet.noneOf(ItemFlag.class);

    public void addItemFlags(ItemFlag... flags) {
        itemFlags.addAll(Arrays.asList(flags));
    }

    public boolean hasItemFlag(ItemFlag flag) {
        return itemFlags.contains(flag);
    }

    @Override
    public ItemMeta clone() {
        ItemMeta copy = new ItemMeta();
        copy.itemFlags.addAll(itemFlags);
        return copy;
    }
}
