/*
 * Runs the plugin built in target/classes inside a console server that prints every message and
 * sound as a tagged line, then compares those lines with expected text. Before each test a fresh
 * server in a new temporary folder loads the plugin, and three players join: Alex with every
 * staffchat permission, Bob with only staffchat.use, and Carl with none. All console input goes
 * through type, which empties the shared output buffer after reading it, so each expectation sees
 * only what its own lines printed. Config changes take effect by rewriting config.yml and calling
 * start again, which builds a new server and plugin over the same folder.
 */
package DorriMex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Drives the plugin through the stand-in server, as its start does, and compares what it prints. */
public class StacTest {
	/**
	 * Start of every staff chat and tag line; the trailing [world] is the sender's world name, and
	 * the console server puts every player in one world named world.
	 */
	static final String PREFIX = ChatColor.GOLD + "" + ChatColor.BOLD + "[" + ChatColor.BLUE + "" + ChatColor.BOLD + "S" + ChatColor.GOLD + "" + "]" + " " + ChatColor.BOLD + ChatColor.GREEN + "" + "[world] ";
	static final String S_USAGE = "/s [Message To StaffChat]", STAG_USAGE = "/stag [PlayerName] [Message]";
	static final String STAFFCHAT_USAGE = "/staffchat [mute, unmute, whomuted, mutesounds, unmutesounds, tagsettings]";
	/**
	 * The words after the name become Alex's permissions, so he may use every subcommand.
	 */
	static final String ALEX = "join Alex staffchat.use staffchat.tag staffchat.mute staffchat.whomuted staffchat.tagsettings";

	/**
	 * Each test gets a new empty folder, so config.yml is absent at first and enable has to write
	 * the defaults that enableWritesDefaultsAndReportsBadFlag checks.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private ByteArrayOutputStream printed;
	private Server server;
	private String enabled;
	private Path configFile;

	@Before
	public void start() throws Exception {
		printed = new ByteArrayOutputStream();
		// The stream flushes on each println and writes UTF-8, so the colour codes in ChatColor
		// text read back intact through toString("UTF-8").
		server = new Server(folder.getRoot(), new PrintStream(printed, true, "UTF-8"));
		// Loading needs the build to have produced target/classes with plugin.yml in it before the
		// tests run.
		server.load(new File("target/classes"));
		configFile = folder.getRoot().toPath().resolve("plugins/StaffChat/config.yml");
		// The buffer has not been read since it was made, so enabled holds the enable output
		// printed during load as well as anything the three joins print.
		enabled = type(ALEX, "join Bob staffchat.use", "join Carl");
	}

	/** Types console lines and returns all that was printed since the last call. */
	private String type(String... lines) throws Exception {
		for (String line : lines) {
			server.line(line);
		}
		String text = printed.toString("UTF-8");
		// Emptied after each read so the next call returns only new output.
		printed.reset();
		return text;
	}

	private void expect(String line, String... printedLines) throws Exception {
		// An exact match: lines ends each expected line with a newline, and an empty printedLines
		// demands that nothing at all is printed, as in the last check of
		// joinNoticeWhileMutedUnlessDisabled.
		assertEquals(lines(printedLines), type(line));
	}

	private static String lines(String... lines) {
		StringBuilder text = new StringBuilder();
		for (String line : lines) {
			text.append(line).append('\n');
		}
		return text.toString();
	}

	private static String reply(String name, String text) {
		// The console server puts [name] before every message a player receives; the plugin's text
		// follows a green [StaffChat] tag.
		return "[" + name + "] " + ChatColor.GREEN + "[StaffChat] " + text;
	}

	private static String chat(String name, String message) {
		// Tests pass messages with a trailing space, for example "hello all " for /s hello all, to
		// match what the plugin sends.
		return PREFIX + name + ": " + ChatColor.GREEN + message;
	}

	private String config() throws Exception {
		return new String(Files.readAllBytes(configFile), "UTF-8");
	}

	/** Edits one flag in the config file and restarts the server, which empties the mute lists. */
	private void restartWith(String flag, String value) throws Exception {
		// replaceAll reads flag as a regex, and .* stops at the end of the line, so only that
		// key's value changes: viewwhosmuted: true becomes viewwhosmuted: maybe.
		Files.write(configFile, config().replaceAll(flag + ": .*", flag + ": " + value).getBytes("UTF-8"));
		// start also swaps in a new output buffer, so nothing printed before the restart is seen
		// and enabled holds only the new enable output.
		start();
	}

	@Test
	public void enableWritesDefaultsAndReportsBadFlag() throws Exception {
		String banner = lines("[console] " + ChatColor.RED + "==========================",
				"[console] " + ChatColor.GREEN + "[StaffChat by ExampleDev]", "[console] " + ChatColor.RED + "==========================");
		// The three joins add nothing here because no one has muted yet.
		assertEquals(banner, enabled);
		// Compared as exact text, so both the key order and the block layout of the written file
		// matter.
		assertEquals(lines("disablejoinmessage: false", "viewwhosmuted: true", "disabletagging: false", "disablemessagesounds: false"), config());
		restartWith("viewwhosmuted", "maybe");
		// A value that is neither true nor false is reported on the console during enable, after
		// the banner.
		assertEquals(banner + lines("[console] " + ChatColor.RED + "[StaffChat] Config ERROR [Line: viewwhosmuted]"), enabled);
	}

	@Test
	public void staffChatReachesStaffWithSound() throws Exception {
		// Each recipient hears NOTE_PLING just before the line; Carl, who lacks staffchat.use,
		// gets nothing.
		expect("Alex /s hello all", "[sound] NOTE_PLING at Alex for Alex", "[Alex] " + chat("Alex", "hello all "),
				"[sound] NOTE_PLING at Bob for Bob", "[Bob] " + chat("Alex", "hello all "));
		// With message sounds disabled in config, the same chat arrives with no sound lines.
		restartWith("disablemessagesounds", "true");
		expect("Bob /s hi", "[Alex] " + chat("Bob", "hi "), "[Bob] " + chat("Bob", "hi "));
	}

	@Test
	public void staffChatRefusals() throws Exception {
		expect("/s hi", "[console] " + ChatColor.GREEN + "[StaffChat] You can't talk in console.", "[console] " + S_USAGE);
		expect("Carl /s hi", "[Carl] " + ChatColor.RED + "You don't have permission.");
		expect("Bob /s", reply("Bob", "/s [Message To StaffChat]"), "[Bob] " + S_USAGE);
		// The mute confirmation goes through type, so it is discarded and only the refusal is
		// compared.
		type("Alex /staffchat mute");
		expect("Alex /s hi", reply("Alex", "You can't talk in StaffChat if you have muted it."), "[Alex] " + S_USAGE);
	}

	@Test
	public void tagReachesStaffWhoHaveNotMutedWithOneFireworkAtTarget() throws Exception {
		// The firework plays once, in the world at Bob's location, whoever else receives the line;
		// the console server prints a location as the player's name.
		String sound = "[sound] FIREWORK_LAUNCH at Bob in world";
		String line = PREFIX + "Alex" + ChatColor.GRAY + " Tagged - " + "[Bob]" + ChatColor.GREEN + ": look here ";
		// The lowercase bob still finds Bob, because the server's player lookup ignores case.
		expect("Alex /stag bob look here", sound, "[Alex] " + line, "[Bob] " + line);
		type("Alex /staffchat mute");
		// After muting, Alex no longer sees the tag line, but the sound still plays and Bob still
		// receives it.
		expect("Alex /stag bob look here", sound, "[Bob] " + line);
	}

	@Test
	public void tagRefusals() throws Exception {
		expect("/stag Bob hi", "[console] " + ChatColor.GREEN + "[StaffChat] You can't do that here.", "[console] " + STAG_USAGE);
		expect("Bob /stag Alex hi", "[Bob] " + ChatColor.RED + "You don't have permission.");
		expect("Alex /stag", reply("Alex", "Use /stag [PlayerName] [Message]"));
		expect("Alex /stag Dan hi", reply("Alex", ChatColor.RED + "Dan is not online or not spelt correctly."));
		expect("Alex /stag Carl hi", reply("Alex", ChatColor.RED + "Carl" + ChatColor.GREEN + " does not have permission to see StaffChat."));
		expect("Alex /stag Alex hi", reply("Alex", "You can't tag yourself."));
	}

	@Test
	public void muteAndUnmuteStaffChat() throws Exception {
		expect("Alex /staffchat mute", reply("Alex", "StaffChat now muted."));
		// With Alex muted, only Bob gets the line and the sound.
		expect("Bob /s hi", "[sound] NOTE_PLING at Bob for Bob", "[Bob] " + chat("Bob", "hi "));
		expect("Alex /staffchat unmute", reply("Alex", "StaffChat now unmuted"));
		// Uses contains because the sound lines are printed as well.
		assertTrue(type("Bob /s hi").contains("[Alex] " + chat("Bob", "hi ")));
	}

	@Test
	public void muteAndUnmuteRefusedWithoutPermissionOrWhenAlreadySo() throws Exception {
		expect("Bob /staffchat mute", "[Bob] " + ChatColor.RED + "[StaffChat] You can use StaffChat but you can't mute it.");
		expect("Bob /staffchat unmute", "[Bob] " + ChatColor.RED + "[StaffChat] You can use StaffChat but you can't unmute it.");
		type("Alex /staffchat mute");
		expect("Alex /staffchat mute", reply("Alex", "StaffChat already muted"));
		type("Alex /staffchat unmute");
		expect("Alex /staffchat unmute", reply("Alex", "StaffChat now was already unmuted"));
	}

	@Test
	public void muteAndUnmuteSounds() throws Exception {
		expect("Bob /staffchat mutesounds", reply("Bob", "Chat sounds now muted."));
		expect("Bob /staffchat mutesounds", reply("Bob", "Chat sounds already muted."));
		// Bob still receives the message but hears no sound; only Alex's NOTE_PLING is printed.
		expect("Alex /s hi", "[sound] NOTE_PLING at Alex for Alex", "[Alex] " + chat("Alex", "hi "), "[Bob] " + chat("Alex", "hi "));
		expect("Bob /staffchat unmutesounds", reply("Bob", "Chat sounds now unmuted."));
		expect("Bob /staffchat unmutesounds", reply("Bob", "Chat sounds already unmuted."));
		assertTrue(type("Alex /s hi").contains("[sound] NOTE_PLING at Bob for Bob"));
	}

	@Test
	public void tagSettingsWrittenToConfigAndObeyed() throws Exception {
		expect("Alex /staffchat tagsettings disable", reply("Alex", "Tagging has been disabled."));
		// The setting is stored as the quoted string 'true' rather than a boolean, so the check
		// includes the quotes.
		assertTrue(config().contains("disabletagging: 'true'"));
		// The restart loads the saved file into a new plugin before /stag is tried.
		start();
		expect("Alex /stag Bob hi", reply("Alex", "Tagging staff has been disabled."), "[Alex] " + STAG_USAGE);
		expect("Alex /staffchat tagsettings enable", reply("Alex", "Tagging has been enabled."));
		assertTrue(type("Alex /stag Bob hi").contains("[Bob] " + PREFIX + "Alex" + ChatColor.GRAY + " Tagged - "));
	}

	@Test
	public void tagSettingsNeedPermissionAndWord() throws Exception {
		expect("Bob /staffchat tagsettings enable", reply("Bob", "You can use StaffChat but you can't edit tag settings."));
		expect("Alex /staffchat tagsettings", reply("Alex", "Use /staffchat tagsettings [enable] or [disable]"), "[Alex] " + STAFFCHAT_USAGE);
	}

	@Test
	public void whoMutedListsMutedStaff() throws Exception {
		type("Alex /staffchat mute");
		// The list line has no [StaffChat] tag; with one player muted, it is just that player's
		// name.
		expect("Alex /staffchat whomuted", "[Alex] " + ChatColor.GREEN + "Muted: " + ChatColor.RED + "Alex");
	}

	@Test
	public void whoMutedWhenEmptyHiddenOrUnpermitted() throws Exception {
		expect("Alex /staffchat whomuted", reply("Alex", "No players have muted their StaffChat."));
		expect("Bob /staffchat whomuted", reply("Bob", "You can use StaffChat but you can't see who's muted."));
		// Hiding the list in config refuses even Alex, who holds staffchat.whomuted.
		restartWith("viewwhosmuted", "false");
		expect("Alex /staffchat whomuted", reply("Alex", "You can use StaffChat but no one can see who's muted."));
	}

	@Test
	public void staffChatAloneListsSubcommands() throws Exception {
		expect("Alex /staffchat", reply("Alex", "Commands: mute, unmute, whomuted, mutesounds, unmutesounds, tagsettings"), "[Alex] " + STAFFCHAT_USAGE);
	}

	@Test
	public void joinNoticeWhileMutedUnlessDisabled() throws Exception {
		// Alex mutes and then leaves, so the next join tests whether the mute survives a quit.
		type("Alex /staffchat mute", "quit Alex");
		expect(ALEX, reply("Alex", "Your StaffChat Is Still Muted."));
		restartWith("disablejoinmessage", "true");
		type("Alex /staffchat mute", "quit Alex");
		// With the join message disabled, rejoining while muted prints nothing at all.
		expect(ALEX);
	}
}
