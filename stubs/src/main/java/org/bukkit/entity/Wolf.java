// Stand-in for the Bukkit API.
package org.bukkit.entity;

public class Wolf extends Mob {

    private boolean angry;

    public boolean isAngry() {
        return angry;
    }

    public void setAngry(boolean angry) {
        this.angry = angry;
    }
}
