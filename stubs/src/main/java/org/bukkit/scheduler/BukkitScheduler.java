// Stand-in for Bukkit's scheduler.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {

	/** The task runs first after delay ticks, then every period ticks. */
	int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period);
}
