// Stand-in for the Bukkit server: loads one plug-in jar, plays its plug-in manager, scheduler and
// services manager, and reads console lines (see README.md) from standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileDescriptor;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server implements PluginManager, BukkitScheduler, ServicesManager {

	/** The data folder of the plug-in being created, read by JavaPlugin's field initialisers. */
	public File pluginFolder;
	final Logger logger = Logger.getAnonymousLogger();
	private final File base;
	private final PrintStream out;
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final Map<Class<?>, Object> services = new HashMap<>();
	/** plugin.yml's commands: name to usage, null where it gives none */
	private final Map<String, String> commands = new HashMap<>();
	/** repeating tasks: the tick of the next run and the period */
	private final Map<Runnable, long[]> tasks = new LinkedHashMap<>();
	private long tick;
	private String name;
	private JavaPlugin plugin;

	public Server(File base, PrintStream out) {
		this.base = base;
		this.out = out;
		Bukkit.server = this;
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			public void publish(LogRecord record) {
				out.println("[" + record.getLevel() + "] " + record.getMessage());
				if (record.getThrown() != null) {
					record.getThrown().printStackTrace(out);
				}
			}
			public void flush() {}
			public void close() {}
		});
		// registered at start, as the Vault plug-in does
		services.put(Permission.class, new Permission());
		services.put(Chat.class, new Chat());
	}

	public static void main(String[] args) throws Exception {
		PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
		new Server(new File("."), out).load(new File(args[0])).run(new BufferedReader(new InputStreamReader(System.in, "UTF-8")));
	}

	/** Runs the console lines on a new server in the folder base with the plug-in at jar, and gives back all it printed. */
	public static String script(File base, File jar, String... lines) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new Server(base, new PrintStream(bytes, true, "UTF-8")).load(jar).run(new BufferedReader(new StringReader(String.join("\n", lines))));
		return bytes.toString("UTF-8");
	}

	/** Reads plugin.yml, creates the main class in a class loader of its own (its classes first) and enables it. */
	public Server load(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader()) {
			protected Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
				synchronized (getClassLoadingLock(className)) {
					Class<?> loaded = findLoadedClass(className);
					try {
						return loaded != null ? loaded : findClass(className);
					} catch (ClassNotFoundException e) {
						return super.loadClass(className, resolve);
					}
				}
			}
		};
		Map<String, Object> yml = new Yaml().load(loader.findResource("plugin.yml").openStream());
		name = (String) yml.get("name");
		Map<String, Map<String, String>> declared = (Map<String, Map<String, String>>) yml.getOrDefault("commands", Map.of());
		declared.forEach((command, keys) -> commands.put(command.toLowerCase(), keys == null ? null : keys.get("usage")));
		pluginFolder = new File(base, "plugins/" + name);
		plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
		plugin.onEnable();
		return this;
	}

	/** Runs console lines until "stop" or the end of input, then disables the plug-in. */
	public void run(BufferedReader in) throws Exception {
		for (String line; (line = in.readLine()) != null && !line.equals("stop");) {
			console(line);
		}
		plugin.onDisable();
	}

	public void console(String line) {
		String[] words = line.split(" ", 3);
		try {
			if (words.length > 1 && words[1].startsWith("/")) {
				command(players.get(words[0]), words[1].substring(1), words.length > 2 ? words[2].split(" ") : new String[0]);
				return;
			}
			switch (words[0]) {
			case "join" -> players.put(words[1], new Player(words[1], words.length > 2 ? words[2] : words[1], out));
			case "op" -> players.get(words[1]).op = true;
			case "perm" -> players.get(words[1]).permissions.add(words[2]);
			case "prefix" -> players.get(words[1]).prefix = words[2];
			case "suffix" -> players.get(words[1]).suffix = words[2];
			case "tick" -> {
				for (long n = words.length > 1 ? Long.parseLong(words[1]) : 1; n > 0; n--) {
					tick++;
					tasks.forEach((task, at) -> {
						if (at[0] <= tick) {
							at[0] += at[1];
							task.run();
						}
					});
				}
			}
			case "list" -> players.values().forEach(player -> out.println(player.getName() + ": " + player.listName));
			default -> out.println("Unknown console command: " + line);
			}
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Could not pass \"" + line + "\"", e);
		}
	}

	private void command(Player player, String label, String[] args) {
		String command = label.toLowerCase();
		if (!commands.containsKey(command)) {
			player.sendMessage("Unknown command.");
		} else if (!plugin.onCommand(player, new Command(command), label, args)) {
			String usage = commands.get(command);
			// The usage goes out as one message even when it holds line breaks; Bukkit sends each
			// of its lines apart.
			player.sendMessage(usage == null ? "/" + label : usage.replace("<command>", label));
		}
	}

	public BukkitScheduler getScheduler() {
		return this;
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public ServicesManager getServicesManager() {
		return this;
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	public Player getPlayer(String playerName) {
		return players.get(playerName);
	}

	public Plugin getPlugin(String pluginName) {
		return pluginName.equals(name) ? plugin : null;
	}

	public int scheduleSyncRepeatingTask(Plugin owner, Runnable task, long delay, long period) {
		tasks.put(task, new long[] { tick + delay, period });
		// The id is the number of tasks held, and the same Runnable scheduled again replaces its
		// entry, whereas Bukkit gives each scheduled task its own new id.
		return tasks.size();
	}

	public <T> T load(Class<T> service) {
		return service.cast(services.get(service));
	}
}
