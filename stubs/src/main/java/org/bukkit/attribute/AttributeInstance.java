// Stand-in for the Bukkit API.
package org.bukkit.attribute;

public class AttributeInstance {

    /**
     * Starts at 0; Bukkit starts at the attribute's default.
     */
    private double baseValue;

    public double getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(double value) {
        this.baseValue = value;
    }
}
