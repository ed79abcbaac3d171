/*
 * Tests /mm (alias /megamessage) for sending, listing and reading cross-server messages. Each test
 * reads mega_messages with sql and advances the scheduler with ticks so the delivery timer runs.
 * The target name is stored lower-cased, as 'dora', 'gil' and 'ed' show.
 */
package main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class MessageTest extends ServerTest {

	@Test
	void mmAloneShowsTheHelpWithTheActiveServers() throws Exception {
		join("Ann");
		sql("DELETE FROM mega_server_status");
		// With mega_server_status empty the help says NONE ACTIVE. After a fresh row for main it
		// lists MAIN and ANY.
		assertTrue(type("Ann", "/mm").contains(" **valid server names are: NONE ACTIVE"));
		sql("INSERT INTO mega_server_status (serverName, lastCheck) VALUES ('main', ?)", System.currentTimeMillis());
		assertTrue(type("Ann", "/megamessage").contains(" **valid server names are: MAIN,  ANY"));
	}

	@Test
	void mmStoresTheTextAsTypedAndWarnsOfAServerThatIsNotActive() throws Exception {
		join("Ann");
		type("Ann", "/mm main Dora hello there, friend");
		// A message to a server that is not active is still stored, but the sender is warned.
		assertTrue(type("Ann", "/mm mars Dora hi").get(0).startsWith("Sorry!  (mars) does not seem to be active right now."));
		assertEquals(List.of("main: hello there, friend", "mars: hi"),
				sql("SELECT CONCAT(server, ':', message) FROM mega_messages WHERE targetP='dora' ORDER BY id"));
	}

	@Test
	void mmReadListsNewAndOldMessagesFromTheDatabase() throws Exception {
		join("Gil");
		// Status 1 is an old (read) message and 0 a new one. New ones are listed first under their
		// own header.
		sql("INSERT INTO mega_messages (sourceP, targetP, server, message, timeStamp, status) VALUES "
				+ "('Ann@main', 'gil', 'main', 'old', 0, 1), ('Bo@main', 'gil', 'main', 'new', 0, 0)");
		List<String> lines = type("Gil", "/mm read");
		assertEquals("======= New Mega Messages ======", lines.get(0));
		assertTrue(lines.get(1).contains("FROM: Bo@main"), lines.get(1));
		assertEquals("======= OLD Mega Messages ======", lines.get(2));
		assertTrue(lines.get(3).contains("FROM: Ann@main"), lines.get(3));
	}

	@Test
	void timerDeliversToAPlayerWhoIsOnlineAndNotAfk() throws Exception {
		join("Ann");
		Player fan = join("BlockFan");
		join("Cy");
		type("Ann", "/mm main Cy");
		// The lobby message is for another server, so it stays at status 0, while the main one is
		// delivered and set to 1.
		type("Ann", "/mm lobby BlockFan for the lobby");
		type("Ann", "/mm main BlockFan hello there, friend");
		// 100 ticks is five seconds of the stub scheduler at 20 ticks a second.
		ticks(100);
		assertTrue(fan.received.get(0).startsWith("[MultiLineMegaMsg]: (Ann@main:"), fan.received.toString());
		// The text is split at its comma into separate lines after a header naming the sender and
		// server.
		assertEquals(List.of(" hello there", " friend"), fan.received.subList(1, 3));
		assertEquals(List.of("lobby:0", "main:1"), sql("SELECT CONCAT(server, ':', status) FROM mega_messages WHERE targetP='blockfan' ORDER BY id"));
	}

	@Test
	void messagesWaitWhileAfkThenAreCountedAndReadByNumber() throws Exception {
		join("Ann");
		Player ed = join("Ed");
		server.console("afk Ed");
		type("Ann", "/mm main Ed are you there?");
		ticks(100);
		// While Ed is AFK the message waits with status 2 and nothing reaches him.
		assertEquals(List.of("2"), sql("SELECT status FROM mega_messages WHERE targetP='ed'"));
		assertTrue(ed.received.isEmpty());
		// The second afk command toggles AFK off, and the next timer run reports the one message
		// that waited.
		server.console("afk Ed");
		ticks(100);
		assertEquals("[MegaMessages]: Whilst you were AFK you received (1) new message(s)!", ed.received.get(0));
		String id = sql("SELECT id FROM mega_messages WHERE targetP='ed'").get(0);
		assertTrue(type("Ed", "/mm read").get(1).startsWith("-" + id + " FROM: Ann@main"));
		assertEquals(List.of("[MegaMsg]: Ann@main: are you there?"), type("Ed", "/mm read " + id));
		// An id with no message gives a hint instead of an error.
		assertEquals(List.of("You have no message number 999. Use /mm read to list them."), type("Ed", "/mm read 999"));
	}
}
