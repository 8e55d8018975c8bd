// Stand-in for the Bukkit API.
package org.bukkit.entity;

import org.bukkit.Location;

public class Entity {

    /**
     * Null until teleport, unlike Bukkit, where entities always have locations.
     */
    private Location location;
    private boolean invulnerable;

    public Location getLocation() {
        return location;
    }

    public boolean teleport(Location location) {
        this.location = location;
        return true;
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    /**
     * The entity leaves its world.
     */
    public void remove() {
        if (location != null && location.getWorld() != null) {
            location.getWorld().getEntities().remove(this);
        }
    }
}
