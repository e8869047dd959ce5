// Stand-in for Vault's permission service: reads the stand-in server's per-player store.
package net.milkbowl.vault.permission;

import org.bukkit.entity.Player;

public class Permission {

	public boolean playerHas(Player player, String permission) {
		return player.hasPermission(permission);
	}
}
