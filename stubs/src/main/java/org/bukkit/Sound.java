// Stand-in for the Bukkit API.
package org.bukkit;

public enum Sound {
    UI_TOAST_CHALLENGE_COMPLETE, BLOCK_END_PORTAL_FRAME_FILL
}
