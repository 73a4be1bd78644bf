// Stand-in for the Bukkit server's Player: prints what it is told and where it is teleported.
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	private final String name;
	private final Set<String> defaultPermissions;
	private Location location;
	private boolean op;

	/** defaultPermissions are those that every player has, not only operators. */
	public Player(String name, Location location, Set<String> defaultPermissions) {
		this.name = name;
		this.location = location;
		this.defaultPermissions = defaultPermissions;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}

	public Player getPlayer() {
		return this;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public boolean teleport(Location to) {
		location = to;
		System.out.println(name + " teleported to " + to);
		return true;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	/** An operator has every permission, any other player only the default ones. */
	public boolean hasPermission(String permission) {
		return op || defaultPermissions.contains(permission);
	}
}
