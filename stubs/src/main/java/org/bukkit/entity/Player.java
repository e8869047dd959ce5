// Stand-in for Bukkit's player. Its op flag, permissions, prefix and suffix are the one per-player
// store that Vault's Permission and Chat and PermissionsEx's user read and write here.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

	public final Set<String> permissions = new HashSet<>();
	public boolean op;
	public String prefix = "", suffix = "", listName;
	private final String name, displayName;
	private final PrintStream out;

	public Player(String name, String displayName, PrintStream out) {
		this.name = listName = name;
		this.displayName = displayName;
		this.out = out;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public Player getPlayer() {
		return this;
	}

	public boolean isOp() {
		return op;
	}

	/** A granted node ending in ".*" covers the nodes under it. */
	public boolean hasPermission(String node) {
		for (String granted : permissions) {
			if (granted.equals(node) || granted.endsWith(".*") && node.startsWith(granted.substring(0, granted.length() - 1))) {
				return true;
			}
		}
		return false;
	}

	public void setPlayerListName(String name) {
		listName = name == null ? this.name : name;
	}

	public void sendMessage(String message) {
		out.println("[" + name + "] " + message);
	}
}
