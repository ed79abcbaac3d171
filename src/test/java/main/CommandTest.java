/*
 * Drives the plug-in's commands by typing them as players on the shared server. Each test checks
 * the reply lines and, where coins or ranks change, the megacoins table or MegaData's memory.
 */
package main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class CommandTest extends ServerTest {

	/**
	 * Joining again reuses the existing player, and op is set straight on the stub's field, not by
	 * a command.
	 */
	static Player admin() {
		Player admin = join("Admin");
		admin.op = true;
		return admin;
	}

	@Test
	void slimeGrantsTheRankOrSaysTheNameNeverJoined() throws Exception {
		admin();
		Player bob = join("Bob");
		// The reply lower-cases the name, and the rank is stored as slime=1 and also seen in
		// memory.
		assertEquals(List.of("bob has been granted the slime rank on all servers."), type("Admin", "/slime Bob"));
		assertEquals(List.of("1"), sql("SELECT slime FROM megacoins WHERE uuid=?", bob.getUniqueId().toString()));
		assertTrue(MegaData.isSlime(bob));
		assertTrue(type("Admin", "/slime Nobody").get(0).startsWith("Unable to find a player named: nobody"));
	}

	@Test
	void balShowsTheBalance() throws Exception {
		Player carol = join("Carol");
		// The balance of 7 is written straight to the database, and /bal reports it.
		sql("INSERT INTO megacoins (uuid, balance, slime) VALUES (?, 7, 0)", carol.getUniqueId().toString());
		assertEquals(List.of("You have a current balance of 7 MegaCoins."), type("Carol", "/bal"));
	}

	@Test
	void megacoinsExplainsTheCurrency() {
		join("Dan");
		List<String> lines = type("Dan", "/help megacoins");
		assertEquals("--------==== MegaCoins ====--------", lines.get(0));
		assertEquals("- Use /bal to see your current MegaCoin balance!", lines.get(2));
	}

	@Test
	void addcoinGoesToMemoryForOnlinePlayersAndToTheDatabaseForOthers() throws Exception {
		admin();
		Player erin = join("Erin");
		// While Erin is online the 5 coins stay in memory only.
		assertEquals(List.of("Added 5 to Erin's balance it will be saved when they log out."), type("Admin", "/addcoin Erin 5"));
		assertEquals(5, MegaData.getMegaCoins(erin));
		server.console("quit Erin");
		// Quitting saved 5, so the offline grant goes to the database: 5 + 3 = 8.
		assertEquals(List.of("You have given erin (3) MegaCoins, they now have 8 total."), type("Admin", "/addcoin Erin 3"));
		assertEquals(List.of("8"), sql("SELECT balance FROM megacoins WHERE uuid=?", erin.getUniqueId().toString()));
	}

	@Test
	void addcoinAnswersBadArguments() {
		admin();
		// The replies cover an amount that is not a number, an unknown name and a missing amount,
		// in that order.
		assertEquals(List.of("x was not a number!  /addcoins <player> <amount>"), type("Admin", "/addcoin Admin x"));
		assertEquals(List.of("Sorry, could not find a player named: nobody check the name and try again!"), type("Admin", "/addcoin Nobody 3"));
		assertEquals(List.of("Used to give MegaCoins to a specific player:   /addcoin <player> <amt>"), type("Admin", "/addcoin Admin"));
	}

	@Test
	void quitSavesTheCoinsAndDropsThePlayer() throws Exception {
		Player finn = join("Finn");
		MegaData.addMegaCoins(finn, 4);
		server.console("quit Finn");
		assertEquals(List.of("4"), sql("SELECT balance FROM megacoins WHERE uuid=?", finn.getUniqueId().toString()));
		// After quitting, the coins are in the database and the player is gone from mdplayers.
		assertFalse(MegaData.mdplayers.stream().anyMatch(mp -> mp.getUuid().equals(finn.getUniqueId())));
	}
}
