/*
 * JUnit tests that start a new Server on a temporary plugins folder before each test, load the
 * compiled plugin, and script joins, chat and commands as console lines. Each test then compares
 * the exact strings a player collected, with colour codes and order included. The type helper
 * empties every online player's list before its line runs, so what it returns holds only that
 * line's output. A list read without it holds everything since the player joined or since the last
 * type call.
 */
package me.Phil14052.ClearChat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Loads the plugin from target/classes into the stand-in server, as its main loads a jar, and drives it
 * through the server's console.
 */
public class ClearChatTest {
	/**
	 * The configured &6[ClearChat] prefix as players see it, with & turned into §.
	 */
	private static final String PREFIX = "§6[ClearChat]";
	private static final String NO_PERMISSION = "§cYou do not have permission.";
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Server server;

	@Before
	public void start() throws Exception {
		// Also points Bukkit's static server at this instance, replacing any earlier one.
		server = new Server(folder.getRoot());
		server.load(new File("target/classes"));
	}

	private Path config() {
		return folder.getRoot().toPath().resolve("ClearChat/config.yml");
	}

	private void edit(String from, String to) throws Exception {
		// A plain text replace: if from does not occur, the file stays unchanged and no error is
		// raised.
		Files.writeString(config(), Files.readString(config()).replace(from, to));
	}

	/** Runs a console line and returns what the named player received from it. */
	private List<String> type(String name, String line) {
		server.getOnlinePlayers().forEach(player -> player.received.clear());
		server.console(line);
		return server.getPlayer(name).received;
	}

	/**
	 * Expects exactly lines copies of blank first, then exactly the after strings; a list shorter
	 * than lines makes subList throw.
	 */
	private static void assertCleared(int lines, String blank, List<String> received, String... after) {
		assertEquals(Collections.nCopies(lines, blank), received.subList(0, lines));
		assertEquals(List.of(after), received.subList(lines, received.size()));
	}

	@Test
	public void enableWritesConfigAndEnabledFalseTurnsThePluginOff() throws Exception {
		assertTrue(Files.exists(config()));
		edit("Enabled: true", "Enabled: false");
		// A second start loads the plugin again on the same folder, so it reads the edited file;
		// the server's command routing skips a plugin that is not enabled, hence Unknown command.
		start();
		server.console("join Steve clearchat.*");
		assertEquals(List.of(), server.getPlayer("Steve").received);
		assertEquals(List.of("Unknown command"), type("Steve", "cmd Steve clearchat"));
	}

	@Test
	public void joinClearsChatAndShowsTheMotd() {
		server.console("join Steve");
		// Joining sends 99 lines of ten spaces, unlike the 100 lines of sixteen spaces that
		// personal and global send.
		assertCleared(99, "          ", server.getPlayer("Steve").received, PREFIX + " §7Welcome, Steve!");
	}

	@Test
	public void disabledChatIsCancelledUnlessBypassed() {
		server.console("join Admin clearchat.disablechat");
		server.console("join Steve");
		server.console("join Alex clearchat.disabledchat.bypass");
		assertEquals(List.of("<Steve> hi"), type("Alex", "chat Steve hi"));
		server.console("cmd Admin cc dc");
		assertEquals(List.of(PREFIX + " §cChat is disabled."), type("Steve", "chat Steve hi"));
		// Alex's list was emptied by the type call above, so an empty list means the cancelled
		// line was never broadcast.
		assertEquals(List.of(), server.getPlayer("Alex").received);
		assertEquals(List.of("<Alex> hi"), type("Steve", "chat Alex hi"));
	}

	@Test
	public void clearchatAndCcShowTheMenuAndUnknownSubcommandsNothing() {
		server.console("join Steve");
		List<String> menu = List.of("§6---- " + PREFIX + " §6----", "§7Type §6/cc help §7for the commands.");
		assertEquals(menu, type("Steve", "cmd Steve clearchat"));
		assertEquals(menu, type("Steve", "cmd Steve cc"));
		assertEquals(List.of(), type("Steve", "cmd Steve cc nothing"));
	}

	@Test
	public void helpListsOnlyPermittedSubcommands() {
		server.console("join Steve clearchat.reload");
		server.console("join Admin clearchat.*");
		List<String> help = type("Steve", "cmd Steve cc help");
		assertEquals(7, help.size());
		assertEquals("§6/clearchat reload§c - Reloads config.yml", help.get(6));
		assertEquals(13, type("Admin", "cmd Admin cc help").size());
	}

	@Test
	public void versionComesFromPluginYml() {
		server.console("join Steve clearchat.version");
		assertEquals(List.of("§7You are using version §b1.0§7 of the §bClearChat§7 Plugin."), type("Steve", "cmd Steve clearchat version"));
	}

	@Test
	public void motdShowsTheMotdOrThatItIsDisabled() throws Exception {
		server.console("join Steve clearchat.*");
		assertEquals(List.of(PREFIX + " §7Welcome, Steve!"), type("Steve", "cmd Steve cc motd"));
		edit("MotdMessage: true", "MotdMessage: false");
		// The edit counts only after cc reload rereads config.yml; after that, help also drops
		// from 13 lines to 12.
		server.console("cmd Steve cc reload");
		assertEquals(List.of(PREFIX + " §cThe MOTD is disabled."), type("Steve", "cmd Steve cc motd"));
		assertEquals(12, type("Steve", "cmd Steve cc help").size());
	}

	@Test
	public void disableAndEnableChatBroadcastOnce() {
		server.console("join Admin clearchat.disablechat");
		server.console("join Steve");
		assertEquals(List.of(PREFIX + " §cAdmin disabled the chat."), type("Steve", "cmd Admin cc disablechat"));
		assertEquals(List.of(PREFIX + " §cChat is already disabled."), type("Admin", "cmd Admin cc dc"));
		assertEquals(List.of(PREFIX + " §aAdmin enabled the chat."), type("Steve", "cmd Admin cc enablechat"));
		assertEquals(List.of(PREFIX + " §aChat is already enabled."), type("Admin", "cmd Admin cc ec"));
	}

	@Test
	public void reloadReadsTheChangedConfigAndShowsTheTitle() throws Exception {
		server.console("join Admin clearchat.reload");
		edit("&6[ClearChat]", "&b[CC]");
		// The first line still shows the old prefix, so it goes out before the new config.yml is
		// read; the title line is TitleAPI.sendTitle's text, with fade-in, stay and fade-out in
		// ticks.
		assertEquals(List.of("§cReloading " + PREFIX, "§b[CC]§c has been reloaded!", "title: §b[CC] / §aReloaded (40, 60, 40 ticks)"),
				type("Admin", "cmd Admin cc reload"));
	}

	@Test
	public void personalClearsOnlyThatPlayer() {
		server.console("join Steve clearchat.personal");
		server.console("join Alex");
		assertCleared(100, "                ", type("Steve", "cmd Steve cc personal"), "title: §6Chat cleared / §7for Steve (40, 60, 40 ticks)",
				PREFIX + " §7Your chat was cleared.");
		assertEquals(List.of(), server.getPlayer("Alex").received);
	}

	@Test
	public void globalClearsEveryoneWithTitlesAndBroadcastUnlessSilent() {
		server.console("join Admin clearchat.global clearchat.global.silent clearchat.global.anonymous");
		server.console("join Steve");
		String blank = "                ";
		assertCleared(100, blank, type("Steve", "cmd Admin cc global"), "title: §6Chat cleared / §7by Admin (40, 60, 40 ticks)",
				PREFIX + " §7Admin cleared the chat.");
		// -s sends only the blank lines: no title and no broadcast.
		assertCleared(100, blank, type("Steve", "cmd Admin cc global -s"));
		assertCleared(100, blank, type("Steve", "cmd Admin cc global -a"), "title: §6Chat cleared / §7by staff (40, 60, 40 ticks)",
				PREFIX + " §7The chat was cleared.");
		// With an extra argument the -s flag is ignored and the clear is announced as usual.
		assertCleared(100, blank, type("Steve", "cmd Admin cc global -s extra"), "title: §6Chat cleared / §7by Admin (40, 60, 40 ticks)",
				PREFIX + " §7Admin cleared the chat.");
		// CONSOLE holds every permission and is named CONSOLE in the title and the broadcast.
		assertCleared(100, blank, type("Steve", "cmd CONSOLE cc global"), "title: §6Chat cleared / §7by CONSOLE (40, 60, 40 ticks)",
				PREFIX + " §7CONSOLE cleared the chat.");
	}

	@Test
	public void subcommandsWithoutPermissionAnswerNoPermission() {
		server.console("join Steve");
		// Steve joined with no permissions; the subcommand is the assertion message, naming the
		// case that failed.
		for (String subcommand : List.of("motd", "dc", "ec", "reload", "version", "personal", "global", "global -s", "global -a")) {
			assertEquals(subcommand, List.of(NO_PERMISSION), type("Steve", "cmd Steve cc " + subcommand));
		}
	}
}
