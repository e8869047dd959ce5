// Stand-in for Bukkit's YAML configuration: loads a file's keys through snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

	/** A missing file gives an empty configuration. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if (file.exists()) {
			try (Reader in = Files.newBufferedReader(file.toPath())) {
				Map<String, Object> map = new Yaml().load(in);
				if (map != null) {
					config.values.putAll(map);
				}
			} catch (IOException e) {
				Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, e);
			}
		}
		return config;
	}
}
