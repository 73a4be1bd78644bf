/*
 * Tests the plugin end to end by running the stub Bukkit.main with a scripted console on standard
 * input, then comparing what it printed and the YAML files left in plugins/BungeeHub. The run
 * method swaps System.in and System.out around one main call, so each script covers one whole
 * server start and stop. The data folder is state shared on disk: it is wiped around each test,
 * and a file written before run makes the plugin start from that file. SET_HUB is the common
 * opening script: Alex joins, becomes operator, moves and sets the hub there.
 */
package me.fennodor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.SequenceInputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each test starts the stand-in server and types at its console, as a server owner would. */
class BungeeHubTest {
	private static final Path DATA = Paths.get("plugins", "BungeeHub");
	private static final String SET_HUB = "join Alex\nop Alex\nmove Alex world 10.5 70 -3.2 -45.9 12.7\nAlex /sethub\n";
	private static final String PREFIX = "\u00a76[BungeeHub] \u00a7r";
	private static final String NOT_SET = PREFIX + "\u00a7cThe hub is not set! You can do this by /sethub.\n";
	private static final String SET = "[Alex] " + PREFIX + "\u00a72You have set the hub.\n";
	/**
	 * The move to yaw -45.9 and pitch 12.7 comes back as -45.0 and 12.0, and y 70 as 70.0, because
	 * Location prints doubles and floats.
	 */
	private static final String TELEPORT = " teleported to world 10.5 70.0 -3.2 -45.0 12.0\n";
	private static final String HUB = PREFIX + "\u00a72You are now going to the hub.\n";
	private static final String NO_PERMISSION = "[Sam] " + PREFIX + "\u00a7cYou do not have permission.\n";

	/**
	 * Runs before and after each test, so no file left by another test or a failed run decides
	 * what the next test sees.
	 */
	@BeforeEach
	@AfterEach
	void removeDataFolder() throws IOException {
		if (Files.exists(DATA)) {
			// Files.walk lists a folder before its contents, so reverse order deletes the files
			// first; a folder must be empty before it can be deleted.
			Files.walk(DATA).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
		}
	}

	private static String run(InputStream console, String... args) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setIn(console);
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			Bukkit.main(args);
		} finally {
			// Restored in finally so that a main which throws does not leave JUnit printing into
			// the buffer.
			System.setOut(stdout);
		}
		return out.toString("UTF-8");
	}

	private static String run(String console, String... args) throws Exception {
		return run(new ByteArrayInputStream(console.getBytes(StandardCharsets.UTF_8)), args);
	}

	private static String contents(String file) throws IOException {
		return new String(Files.readAllBytes(DATA.resolve(file)), StandardCharsets.UTF_8);
	}

	private static void write(String file, String text) throws IOException {
		Files.createDirectories(DATA);
		Files.write(DATA.resolve(file), text.getBytes(StandardCharsets.UTF_8));
	}

	private static int count(String text, String part) {
		// The split reads part as a regex, and limit -1 keeps trailing empty strings so a match at
		// the end counts: "a\nb\n" split on "\n" gives three pieces, so the result is 2.
		return text.split(part, -1).length - 1;
	}

	@Test
	void enableWritesDefaultsForMissingKeysAndKeepsEditedFiles() throws Exception {
		run("");
		assertTrue(contents("config.yml").contains("teleportunderylevel: true"));
		assertTrue(contents("messages.yml").contains("hubNotSet: '&cThe hub is not set! You can do this by /sethub.'"));
		assertTrue(contents("hublocation.yml").startsWith("server: BungeeCord is not enabled.\nworld: Not set yet.\n"));
		write("config.yml", "teleportonjoin: false\n");
		write("messages.yml", "hubNotSet: Nope\n");
		// With teleportonjoin false the join prints nothing, so the one line is the edited
		// hubNotSet text after the default prefix.
		assertEquals("[Sam] " + PREFIX + "Nope\n", run("join Sam\nSam /hub\n"));
		assertEquals("teleportonjoin: false\n", contents("config.yml"));
		assertTrue(contents("messages.yml").startsWith("hubNotSet: Nope\nprefix: '&6[BungeeHub] &r'\n"));
	}

	@Test
	void joinSetHubAndHubTeleportWithYawAndPitchTruncated() throws Exception {
		String out = run(SET_HUB + "join Sam\nSam /hub\n");
		// Alex's join, before the hub exists, gives the not-set text. Sam is then teleported on
		// join and again by /hub, with the hub message each time.
		assertEquals("[Alex] " + NOT_SET + SET + "Sam" + TELEPORT + "[Sam] " + HUB + "Sam" + TELEPORT + "[Sam] " + HUB, out);
		assertTrue(contents("hublocation.yml").startsWith("server: BungeeCord is set to false\nworld: world\nx: 10.5\ny: 70.0\n"));
	}

	@Test
	void respawnAtTheHubAndSwitchesTurnJoinAndHubTextOff() throws Exception {
		write("config.yml", "teleportonjoin: false\nteleportonrespawn: true\nmessagespawn: false\n");
		assertEquals(SET + "Sam respawned at world 10.5 70.0 -3.2 -45.0 12.0\n", run(SET_HUB + "join Sam\nrespawn Sam\n"));
	}

	@Test
	void bungeehubShowsTheFiveHelpLines() throws Exception {
		String out = run("join Sam\nSam /BungeeHub\n");
		assertEquals(6, count(out, "\n"));
		assertTrue(out.endsWith("[Sam] \u00a76/Hub \u00a72- Go to the hub.\n[Sam] \u00a76[BungeeHub] \u00a72Plugin made by: Marvenak\n"));
	}

	@Test
	void reloadReadsEditedTextsAndConfig() throws Exception {
		InputStream edited = new ByteArrayInputStream("Alex /bungeehub reload\nAlex /hub\n".getBytes()) {
			@Override
			public synchronized int read(byte[] b, int off, int len) {
				try {
					// pos is 0 only on the first read, and the SequenceInputStream makes that read
					// once the SET_HUB bytes are used up. The files are therefore edited once,
					// after /sethub and before the reload line.
					if (pos == 0) {
						write("messages.yml", contents("messages.yml").replace("Plugin reloaded!", "Read again!"));
						write("config.yml", "messagespawn: false\n");
					}
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
				return super.read(b, off, len);
			}
		};
		String out = run(new SequenceInputStream(new ByteArrayInputStream(SET_HUB.getBytes()), edited));
		// After the reload, /hub teleports Alex with no message because messagespawn is now false.
		assertTrue(out.endsWith(SET + "[Alex] " + PREFIX + "\u00a72Read again!\nAlex" + TELEPORT), out);
	}

	@Test
	void refusesHubBeforeSetHubPlayersWithoutPermissionAndTheConsole() throws Exception {
		String out = run("join Sam\nSam /hub\nSam /sethub\nSam /bungeehub reload\n/hub\n");
		// Sam is not an operator, so /sethub and the reload are refused. A line with no player
		// name is run as the console.
		assertEquals("[Sam] " + NOT_SET + "[Sam] " + NOT_SET + NO_PERMISSION + NO_PERMISSION
				+ "[console] You must be a player to perform that command!\n", out);
		assertTrue(contents("hublocation.yml").contains("x: Not set yet."));
	}

	@Test
	void fallAtOrBelowYlevelInTheHubWorldTeleports() throws Exception {
		String out = run(SET_HUB + "join Sam\nmove Sam world 1 -0.5 1 0 0\nmove Sam world 1 0.9 1 0 0\nmove Sam WORLD 1 -9 1 0 0\n"
				+ "move Sam world 1 1 1 0 0\nmove Sam nether 1 -9 1 0 0\n");
		// Brackets are escaped because split reads a regex. Four is the join teleport plus three
		// of the five moves, each followed by a message to Sam.
		assertEquals(4, count(out, "Sam" + TELEPORT + "\\[Sam\\] "));
	}

	@Test
	void bungeeModeStoresTheProxyServerNameAndStillTeleports() throws Exception {
		write("config.yml", "bungee: true\nteleportonjoin: true\nteleportunderylevel: true\n");
		// The argument lobby becomes the server name that the proxy reports, so /sethub stores it.
		String out = run(SET_HUB + "join Sam\nSam /hub\nmove Sam world 1 -1 1 0 0\n", "lobby");
		assertTrue(contents("hublocation.yml").startsWith("server: lobby\nworld: world\nx: 10.5\n"));
		assertEquals(3, count(out, "Sam" + TELEPORT));
	}
}
