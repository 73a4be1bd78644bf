// Stand-in for the Bukkit server's Command: the command a plugin is asked to run.
package org.bukkit.command;

public class Command {
}
