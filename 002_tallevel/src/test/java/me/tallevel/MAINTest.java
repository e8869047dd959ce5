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
		return new File(dir, "plugins/PEXTABLIST/config.yml");
	}

	String runWith(String yaml, String... lines) throws Exception {
		// A null yaml leaves the folder empty, so the plug-in starts without a file.
		if (yaml != null) {
			config().getParentFile().mkdirs();
			Files.writeString(config().toPath(), yaml);
		}
		return Server.script(dir, new File("target/classes"), lines);
	}

	@Test
	void startWritesDefaultsAndSchedulesTheRefresh() throws Exception {
		String out = runWith(null, "join Steve", "perm Steve PEXTABLIST.name", "tick 59", "list", "tick", "list");
		// equals, so nothing else is printed, not even when the script ends and the plug-in is
		// disabled.
		assertTrue(out.equals("[INFO] PEX tablist enabled!\nSteve: Steve\nSteve: §rSteve\n"), out);
		assertTrue(Files.readString(config().toPath()).contains("Op-Color:"));
		out = runWith("Enable: 'false'\n", "join Steve", "perm Steve PEXTABLIST.name", "tick 60", "list");
		assertTrue(out.equals("[SEVERE] PEX Tablist disabled!\nSteve: Steve\n"), out);
	}

	@Test
	void refreshShowsTheGrantedPartsAndTheOperatorColour() throws Exception {
		String out = runWith("Op-Color: b\n", "join Steve", "op Steve", "perm Steve PEXTABLIST.name", "tick 60", "list",
				"prefix Steve &c[Admin]", "suffix Steve &7!", "perm Steve PEXTABLIST.*", "tick 60", "list",
				"join Alex", "perm Alex PEXTABLIST.suffix", "suffix Alex !", "tick 60", "list");
		// Op-Color b puts §b before an operator's name; Alex, holding only PEXTABLIST.suffix,
		// shows the suffix without his name.
		assertTrue(out.contains("Steve: §r§bSteve\nSteve: §c[Admin]§r§bSteve§r§7!\nSteve: §c[Admin]§r§bSteve§r§7!\nAlex: §r!\n"), out);
	}

	@Test
	void stopSavesTheConfig() throws Exception {
		// With no console lines the plug-in is enabled and at once disabled, and the saved file
		// gains the default Op-Color '4'.
		runWith("Enable: true\n");
		assertTrue(Files.readString(config().toPath()).contains("Op-Color: '4'"));
	}
}
