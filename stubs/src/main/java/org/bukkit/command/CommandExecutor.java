// Stand-in for Bukkit's CommandExecutor: what a plugin's command runs.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
