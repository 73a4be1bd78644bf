// Stand-in for the Bukkit server's Listener: a holder of @EventHandler methods.
package org.bukkit.event;

public interface Listener {
}
