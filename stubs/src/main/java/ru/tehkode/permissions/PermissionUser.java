// Stand-in for PermissionsEx's user: the prefix and suffix of the stand-in server's per-player store.
package ru.tehkode.permissions;

import org.bukkit.entity.Player;

public class PermissionUser {

	private final Player player;

	public PermissionUser(Player player) {
		this.player = player;
	}

	public String getPrefix() {
		return player.prefix;
	}

	public String getSuffix() {
		return player.suffix;
	}
}
