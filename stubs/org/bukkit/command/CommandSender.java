// Stand-in for the Bukkit server's CommandSender: whoever typed a command.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);

	String getName();
}
