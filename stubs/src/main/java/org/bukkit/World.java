// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Wolf;

public class World {

    private final List<Entity> entities = new ArrayList<>();

    /**
     * A wolf type gives a Wolf, every other type a plain Mob.
     */
    public Entity spawnEntity(Location location, EntityType type) {
        Entity entity = type == EntityType.WOLF ? new Wolf() : new Mob();
        entity.teleport(location);
        entities.add(entity);
        return entity;
    }

    public List<Entity> getEntities() {
        return entities;
    }
}
