// Stand-in for the API of the SkyChanger plug-in: keeps, per player, the sky factor last sent.
package com.dscalzi.skychanger.bukkit.api;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

public final class SkyChanger {

    private static final SkyChanger api = new SkyChanger();

    private final Map<Player, Float> factors = new HashMap<>();

    public static SkyChanger getAPI() {
        return api;
    }

    public boolean changeSky(Player player, float factor) {
        factors.put(player, factor);
        return true;
    }

    public Float getFactor(Player player) {
        return factors.get(player);
    }
}
