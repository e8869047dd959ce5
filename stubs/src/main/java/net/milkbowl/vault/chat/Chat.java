// Stand-in for Vault's chat service: the prefix and suffix of the stand-in server's per-player store.
package net.milkbowl.vault.chat;

import org.bukkit.entity.Player;

public class Chat {

	public String getPlayerPrefix(Player player) {
		return player.prefix;
	}

	public String getPlayerSuffix(Player player) {
		return player.suffix;
	}

	public void setPlayerPrefix(Player player, String prefix) {
		player.prefix = prefix;
	}

	public void setPlayerSuffix(Player player, String suffix) {
		player.suffix = suffix;
	}
}
