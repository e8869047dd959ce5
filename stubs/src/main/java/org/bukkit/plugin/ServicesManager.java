// Stand-in for Bukkit's services manager.
package org.bukkit.plugin;

public interface ServicesManager {

	/** The registered provider of the service, or null. */
	<T> T load(Class<T> service);
}
