package me.tallevel;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job of the plug-in, driven through the stand-in server as its console does. */
class MAINTest {

	@TempDir
	File dir;

	File config() {
		return new File(dir, "plugins/spplayerlist/config.yml");
	}

	String runWith(String yaml, String... lines) throws Exception {
		if (yaml != null) {
			config().getParentFile().mkdirs();
			Files.writeString(config().toPath(), yaml);
		}
		return Server.script(dir, new File("target/classes"), lines);
	}

	@Test
	void startSchedulesTheRefreshOnlyWhenEnabled() throws Exception {
		// The refresh starts at tick 60 here as well.
		String out = runWith(null, "join Steve", "perm Steve spplayerlist.name", "tick 59", "list", "tick", "list");
		assertTrue(out.startsWith("[INFO] spplayerlist enabled!\nSteve: Steve\nSteve: §rSteve\n"), out);
		out = runWith("Enable: false\n", "join Steve", "perm Steve spplayerlist.name", "tick 60", "list");
		assertTrue(out.startsWith("[SEVERE] spplayerlist disabled!\nSteve: Steve\n"), out);
	}

	@Test
	void refreshShowsTheGrantedParts() throws Exception {
		// Steve's line is the same at both lists; Alex, granted "*", shows both name and suffix.
		String out = runWith(null, "join Steve", "perm Steve spplayerlist.name", "prefix Steve &c[Admin]", "perm Steve spplayerlist.prefix", "tick 60", "list",
				"join Alex", "perm Alex *", "suffix Alex &7!", "tick 60", "list");
		assertTrue(out.contains("Steve: §c[Admin]§rSteve\nSteve: §c[Admin]§rSteve\nAlex: §rAlex§r§7!\n"), out);
	}

	@Test
	void bannerShowsTheStatusThenTheUsage() throws Exception {
		String out = runWith("Enable: maybe\n", "join Steve", "Steve /spplayerlist");
		// With Enable set to maybe the banner reports the config error, and the bare command is
		// also answered with plugin.yml's usage line.
		assertTrue(out.contains("[Steve] §e-------§cError in config§e-------\n[Steve] §eavalible commands:\n[Steve] §e-/spplayerlist permissions\n[Steve] §e-\n[Steve] /spplayerlist [permissions]\n"), out);
	}

	@Test
	void subcommandsAnswerAndAreCheckedThenGiveTheUsage() throws Exception {
		// The permissions subcommand is followed by the usage line too, and the unknown one is
		// named in an error.
		String out = runWith(null, "join Steve", "Steve /spplayerlist permissions", "Steve /spplayerlist nope", "Steve /spplayerlist a b");
		assertTrue(out.contains("[Steve] §eshow your suffix in player list\n[Steve] /spplayerlist [permissions]\n[Steve] §cspplayerlist nope is not correct command\n"), out);
		// Two words after the command are refused as too many, again followed by the usage.
		assertTrue(out.contains("[Steve] §c1 args MAX for this command!\n[Steve] /spplayerlist [permissions]\n"), out);
	}

	@Test
	void stopLogsAndSavesTheConfig() throws Exception {
		// Even with Enable true the output ends with the disabled log, and the saved file gains
		// the key describing Enable's possible values.
		String out = runWith("Enable: true\n");
		assertTrue(out.endsWith("[SEVERE] spplayerlist disabled!\n"), out);
		assertTrue(Files.readString(config().toPath()).contains("possible value for Enable: true/false"));
	}
}
