package me.tallevel;

import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;

/**
 * Takes Vault's Permission and Chat from the server's services manager, where the Vault plug-in
 * registers them. Each setup answers false when none is registered.
 */
public class VaultApiLoader {
	
	static Permission perms = null;
	static Chat chat = null;
	
	static boolean setupPermissions() {
		perms = Bukkit.getServer().getServicesManager().load(Permission.class);
		return perms != null;
	}
	
	static boolean setupChat() {
		chat = Bukkit.getServer().getServicesManager().load(Chat.class);
		return chat != null;
	}
}
