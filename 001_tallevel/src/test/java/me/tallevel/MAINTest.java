package me.tallevel;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job of the plug-in, driven through the stand-in server as its console does. */
class MAINTest {

	/**
	 * JUnit makes a new empty folder for each test, so every test starts with no config.yml and no
	 * state left by another test.
	 */
	@TempDir
	File dir;

	File config() {
		// Server.load puts the data folder at the base plus "plugins/" plus the name in
		// plugin.yml, so this path only matches while that name is spplayerlist.
		return new File(dir, "plugins/spplayerlist/config.yml");
	}

	String run(String... lines) throws Exception {
		// target/classes stands in for the jar, since a URL class loader reads a folder as well;
		// the classes and plugin.yml must be built before the tests run, and each call starts a
		// new server.
		return Server.script(dir, new File("target/classes"), lines);
	}

	String runWith(String yaml, String... lines) throws Exception {
		// A fresh temp folder has no plugins folder yet, so it is made first; the file is in place
		// before the server starts and the plug-in enables.
		config().getParentFile().mkdirs();
		Files.writeString(config().toPath(), yaml);
		return run(lines);
	}

	@Test
	void startWritesDefaultsAndSchedulesTheRefresh() throws Exception {
		// The refresh first runs at tick 60: after 59 ticks the list name is still the plain
		// "Steve", and a bare "tick" advances one more, giving "§rSteve§r" with the default format
		// and an empty prefix and suffix.
		String out = run("join Steve", "tick 59", "list", "tick", "list");
		// startsWith rather than equals, because the plug-in also logs a line when the script ends
		// and the server disables it.
		assertTrue(out.startsWith("[INFO] spplayerlist enabled!\nSteve: Steve\nSteve: §rSteve§r\n"), out);
		assertTrue(Files.readString(config().toPath()).contains("format mode: sf"));
	}

	@Test
	void startWithEnableNotTrueSchedulesNothing() throws Exception {
		// A quoted 'false' logs the disabled line and schedules nothing, so the name is still
		// plain after 60 ticks.
		String out = runWith("Enable: 'false'\n", "join Steve", "tick 60", "list");
		assertTrue(out.startsWith("[SEVERE] spplayerlist disabled!\nSteve: Steve\n"), out);
		// A value that is neither true nor false is reported as a config error instead, with the
		// same plain name in the list; this second run reuses the test's folder and overwrites the
		// file.
		out = runWith("Enable: maybe\n", "join Steve", "tick 60", "list");
		assertTrue(out.startsWith("[SEVERE] [spplayerlist]error detected in config.yml\nSteve: Steve\n"), out);
	}

	@Test
	void refreshPutsPrefixNameAndSuffixIntoTheFormat() throws Exception {
		// The display name is the third word of "join"; & codes in the format, prefix and suffix
		// come out as §, and a §r goes in front of the name, display name and suffix, as the
		// expected line shows.
		String out = runWith("Format: '{Prefix}{Name}({DisName}){Suffix}&l'\n", "join Steve &6Stevie", "prefix Steve &c[Admin]", "suffix Steve &7!", "tick 60", "list");
		assertTrue(out.contains("Steve: §c[Admin]§rSteve(§r§6Stevie)§r§7!§l\n"), out);
	}

	@Test
	void refreshDropsPlaceholdersWithoutTheirPermission() throws Exception {
		String out = runWith("show name need permission: true\nFormat: '{Prefix}{Name}{DisName}{Suffix}'\n", "join Steve", "prefix Steve &c[Admin]", "suffix Steve !", "perm Steve spplayerlist.list.name", "tick 60", "list", "perm Steve spplayerlist.list.*", "tick 60", "list");
		assertTrue(out.contains("Steve: §rSteve\nSteve: §c[Admin]§rSteve§rSteve§r!\n"), out);
	}

	@Test
	void bannerShowsTheStatusAndTheCommands() throws Exception {
		String out = run("join Steve", "Steve /spplayerlist");
		assertTrue(out.contains("[Steve] §e----------§aEnabled§e----------\n[Steve] §eavalible commands:\n"), out);
		assertTrue(out.contains("[Steve] §e-/setformat [self-format]\n"), out);
	}

	@Test
	void permissionsListsTheNodes() throws Exception {
		String out = run("join Steve", "Steve /spplayerlist permissions");
		assertTrue(out.contains("[Steve] §e-spplayerlist.sf.setany\n[Steve] §eset the format of anyone\n"), out);
	}

	@Test
	void reloadReadsTheFileAgainAndRewritesItWhenGone() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Built by hand rather than through script so the config file can be changed and deleted
		// between console lines; run is never called, so the plug-in is not disabled at the end.
		Server server = new Server(dir, new PrintStream(bytes, true, "UTF-8")).load(new File("target/classes"));
		server.console("join Steve");
		// Written while the server runs; the reload refused for lack of permission changes
		// nothing, and the one after granting spplayerlist.admin.reload makes tick 60 show
		// '[{Name}]' as "[§rSteve]".
		Files.writeString(config().toPath(), "Enable: 'true'\nformat mode: pf\nFormat: '[{Name}]'\n");
		server.console("Steve /spplayerlist reload");
		server.console("perm Steve spplayerlist.admin.reload");
		server.console("Steve /spplayerlist reload");
		server.console("tick 60");
		server.console("list");
		// With the file gone, reload still answers "Config reloaded!" and writes the default file
		// back, which the check for its config version key confirms.
		Files.delete(config().toPath());
		server.console("Steve /spplayerlist reload");
		String out = bytes.toString("UTF-8");
		assertTrue(out.contains("[Steve] §cYou don't have permission to use this command\n[Steve] Config reloaded!\nSteve: [§rSteve]\n[Steve] Config reloaded!\n"), out);
		assertTrue(Files.readString(config().toPath()).contains("config version: '1.0'"));
	}

	@Test
	void enableAndDisableNeedTheirPermissionAndAreStored() throws Exception {
		// Holding spplayerlist.admin.reload is not enough for disable: the first attempt is
		// refused, and only the one after spplayerlist.admin.disable succeeds and stores Enable as
		// 'false'.
		String out = run("join Steve", "perm Steve spplayerlist.admin.reload", "Steve /spplayerlist reload", "Steve /spplayerlist disable", "perm Steve spplayerlist.admin.disable", "Steve /spplayerlist disable");
		assertTrue(out.contains("[Steve] §cYou don't have permission to use this command\n[Steve] §aaction done!\n"), out);
		assertTrue(Files.readString(config().toPath()).contains("Enable: 'false'"));
		// spplayerlist.admin.* covers both disable and enable; after disable the name stays plain
		// at tick 60, and enable starts the refresh again, so the next 60 ticks format it.
		out = runWith("Enable: 'true'\n", "join Steve", "perm Steve spplayerlist.admin.*", "Steve /spplayerlist disable", "tick 60", "list", "Steve /spplayerlist enable", "tick 60", "list");
		assertTrue(out.contains("Steve: Steve\n[Steve] §aaction done!\nSteve: §rSteve§r\n"), out);
	}

	@Test
	void disableresetPutsThePlainNamesBack() throws Exception {
		// Without its node disablereset is refused and the formatted name stays; once granted,
		// names go back to plain and stay plain after another 60 ticks, so the refresh has stopped
		// as well.
		String out = run("join Steve", "tick 60", "Steve /spplayerlist disablereset", "list", "perm Steve spplayerlist.admin.disablereset", "Steve /spplayerlist disablereset", "list", "tick 60", "list");
		assertTrue(out.contains("[Steve] §cYou don't have permission to use this command\nSteve: §rSteve§r\n[Steve] §aplayerlist reset!\nSteve: Steve\nSteve: Steve\n"), out);
	}

	@Test
	void setformatStoresTheFormat() throws Exception {
		// With no words setformat prints the plug-in's own usage; the stored format gains a
		// trailing space, so the single word "&a{Name}!" is saved as '&a{Name}! ' and echoed with
		// & turned to §.
		String out = run("join Steve", "Steve /spplayerlist setformat {Name}!", "perm Steve spplayerlist.admin.setformat", "Steve /spplayerlist setformat", "Steve /spplayerlist setformat &a{Name}!");
		assertTrue(out.contains("[Steve] §cYou don't have permission to use this command\n[Steve] §cCorrect usage:\n/spplayerlist setformat [String format]\n[Steve] §aThe chat format have been changed to §a{Name}! §r!\n"), out);
		assertTrue(Files.readString(config().toPath()).contains("Format: '&a{Name}! '"));
	}

	@Test
	void anotherArgumentIsNotACommand() throws Exception {
		String out = run("join Steve", "Steve /spplayerlist nope");
		assertTrue(out.contains("[Steve] §cspplayerlist nope  is not a correct command\n[Steve] §cavalible commands:\n"), out);
	}

	@Test
	void selfFormatNeedsItsPermissionAndSfMode() throws Exception {
		// /sf for Alex without spplayerlist.sf.setany prints nothing, as the two adjacent expected
		// lines show; with setany, "/setformat [{Name}] Alex" sets Alex's format and tells Alex
		// who changed it, and "~" goes in front of each self format, also in the list.
		String out = run("join Steve", "join Alex", "Steve /sf {Name}", "Steve /setformat", "perm Steve spplayerlist.sf.set", "Steve /sf {Name}", "Steve /sf {Prefix} Alex", "perm Steve spplayerlist.sf.setany", "Steve /setformat [{Name}] Alex", "Steve /sf {Name} Nobody", "tick 60", "list");
		assertTrue(out.contains("[Steve] Not enough arguments, correct usage:\n/setformat [Format] {Player}\n[Steve] Your TAB format is now ~{Name}\n[Alex] Your TAB format is now ~[{Name}]\n[Alex] §eSteve change your format into ~[{Name}]\n[Steve] §cPlayer Nobody not found!\nSteve: ~§rSteve\nAlex: ~[§rAlex]\n"), out);
		out = runWith("format mode: pf\n", "join Steve", "perm Steve spplayerlist.sf.set", "Steve /sf {Name}");
		assertTrue(out.contains("[Steve] §cUnable to change it because config disallowed it\n[Steve] /sf\n"), out);
	}

	@Test
	void prefixAndSuffixNeedTheSettingAndThePermission() throws Exception {
		// By default players may not set a prefix even holding spplayerlist.set.*, and the failed
		// command is answered with "/prefix" in the same way.
		String out = run("join Steve", "perm Steve spplayerlist.set.*", "Steve /prefix &c[Admin]");
		assertTrue(out.contains("[Steve] §cUnable to change it because config disallowed it\n[Steve] /prefix\n"), out);
		// With both settings on, /prefix fails until spplayerlist.set.prefix is granted, and
		// /suffix for Alex fails with only that node but works once spplayerlist.set.suffix.others
		// is added; successful sets print nothing.
		out = runWith("allow player set prefix: true\nallow player set suffix: true\n", "join Steve", "join Alex", "Steve /prefix &c[Admin]", "perm Steve spplayerlist.set.prefix", "Steve /prefix &c[Admin]", "Steve /suffix ! Alex", "perm Steve spplayerlist.set.suffix.others", "Steve /suffix ! Alex", "Steve /suffix ! Nobody", "tick 60", "list");
		assertTrue(out.contains("[Steve] §cInsufficient permission!\n[Steve] §cInsufficient permission!\n[Steve] §cPlayer Nobody not found!\nSteve: §c[Admin]§rSteve§r\nAlex: §rAlex§r!\n"), out);
	}

	@Test
	void stopLogsDisabled() throws Exception {
		// "stop" ends the script at once, so the join after it is never read and the disable log
		// closes the output.
		String out = run("stop", "join Steve");
		assertTrue(out.endsWith("[SEVERE] spplayerlist disabled!\n"), out);
		assertFalse(out.contains("Steve"), out);
	}
}
