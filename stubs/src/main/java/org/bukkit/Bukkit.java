// Stand-in for Bukkit's static access to the one running server.
package org.bukkit;

import java.util.Collection;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {

	/**
	 * Each new Server overwrites this; Bukkit's setServer throws when one is already set.
	 */
	static Server server;

	public static Server getServer() {
		return server;
	}

	public static Logger getLogger() {
		return server.logger;
	}

	public static PluginManager getPluginManager() {
		return server;
	}

	public static Player getPlayer(String name) {
		return server.getPlayer(name);
	}

	public static Collection<Player> getOnlinePlayers() {
		return server.getOnlinePlayers();
	}
}
