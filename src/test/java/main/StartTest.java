/*
 * Tests plug-in start-up and shutdown. Each test starts its own server through ServerTest.start
 * instead of relying on the shared one. The first test gives no config and checks the written
 * defaults. The others check the server-status heartbeat and that stop saves coins.
 */
package main;

import static main.ServerTest.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dbStorage.megaDB;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class StartTest {

	@Test
	void firstStartWritesTheDefaultConfigAndSaysStorageIsNotConfigured() throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The "not configured" notice goes to System.out, so output is captured during start and
		// restored in finally.
		System.setOut(new PrintStream(out, true));
		try {
			ServerTest.start("target/first", null);
		} finally {
			System.setOut(console);
		}
		String config = Files.readString(Path.of("target/first/MegaData/config.yml"));
		// A first start writes the defaults, with ServerID new and Enabled false.
		assertTrue(config.contains("host: localhost") && config.contains("ServerID: new") && config.contains("Enabled: false"), config);
		assertTrue(out.toString().contains("Storage not yet configured!"));
	}

	@Test
	void configuredStartConnectsAndKeepsOneRowForThisServerFresh() throws Exception {
		sql("DELETE FROM mega_server_status");
		ServerTest.start("target/plugins", ServerTest.CONFIG);
		assertTrue(megaDB.isOpen());
		ServerTest.ticks(2);
		assertEquals(1, sql("SELECT lastCheck FROM mega_server_status WHERE serverName='main'").size());
		// Forcing lastCheck to 1 makes any refresh visible.
		sql("UPDATE mega_server_status SET lastCheck=1");
		// 2400 ticks is two minutes of scheduler time. Afterwards the one row must have been
		// updated, not duplicated.
		ServerTest.ticks(2400);
		List<String> lastCheck = sql("SELECT lastCheck FROM mega_server_status");
		assertEquals(1, lastCheck.size());
		assertTrue(Long.parseLong(lastCheck.get(0)) > System.currentTimeMillis() - 60000);
	}

	@Test
	void stopSavesTheCoinsOfEveryLoadedPlayer() throws Exception {
		sql("DELETE FROM megacoins");
		ServerTest.start("target/plugins", ServerTest.CONFIG);
		Player alice = ServerTest.join("Alice");
		MegaData.addMegaCoins(alice, 9);
		// stop runs onDisable, which must write Alice's 9 coins that are still only in memory.
		ServerTest.server.console("stop");
		assertEquals(List.of("9"), sql("SELECT balance FROM megacoins WHERE uuid=?", alice.getUniqueId().toString()));
	}
}
