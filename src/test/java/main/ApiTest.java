package main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.earth2me.essentials.Essentials;

import dbStorage.megaDB;

import java.util.HashMap;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Statistic;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import utils.utils_2;

class ApiTest extends ServerTest {

	@Test
	void coinsAndSlimeForOtherPlugins() {
		Player gus = join("Gus");
		MegaData.addMegaCoins(gus, 0);
		MegaData.addMegaCoins(gus, 10);
		// Trace: 0 + 10 = 10 coins, so spending 11 fails and leaves 10, and spending 4 leaves 6.
		assertFalse(MegaData.spendMegaCoins(gus, 11));
		assertTrue(MegaData.spendMegaCoins(gus, 4));
		assertEquals(6, MegaData.getMegaCoins(gus));
		assertFalse(MegaData.isSlime(gus));
		megaDB.saveMegaCoins(gus, 6);
		// The top ten is read from the database, so the 6 is saved first, and colour codes are
		// stripped before comparing.
		assertTrue(MegaData.getTopTenMC().stream().anyMatch(line -> ChatColor.stripColor(line).equals("Gus - $6")));
	}

	@Test
	void activeServersLeaveOutOnesNotSeenForFiveMinutes() throws Exception {
		sql("DELETE FROM mega_server_status");
		long now = System.currentTimeMillis();
		// 'old' was last seen 301 000 ms ago, one second past the five-minute (300 000 ms) limit,
		// so only 'main' counts.
		sql("INSERT INTO mega_server_status (serverName, lastCheck) VALUES ('main', ?), ('old', ?)", now, now - 301000);
		assertEquals(List.of("main"), megaDB.getActiveServers());
	}

	@Test
	void coinsAndSlimeInTheDatabase() {
		Player hal = join("Hal");
		assertEquals(0, megaDB.getMegaCoins(hal));
		megaDB.saveMegaCoins(hal, 12);
		assertEquals(12, megaDB.getMegaCoins(hal));
		megaDB.giveSlime(hal);
		assertTrue(megaDB.getSlimeStatus(hal));
	}

	@Test
	void referralIsConfirmedWhenTheReferrerHasAnEntryAndTakenOnce() throws Exception {
		Player ivy = join("Ivy");
		Player jon = join("Jon");
		// Nobody has no entry, so Ivy's row stays unconfirmed (0). Ivy does have an entry, so
		// Jon's row is confirmed and Ivy's refs becomes 1. Ivy already has a row, so her second
		// referral gives -1 and adds nothing.
		assertEquals(0, megaDB.handleReferral(ivy, "Nobody"));
		assertEquals(0, megaDB.handleReferral(jon, "Ivy"));
		assertEquals(-1, megaDB.handleReferral(ivy, "Jon"));
		assertEquals(List.of("Nobody0", "Ivy1"), sql("SELECT CONCAT(ref_by, confirmed) FROM referral_data ORDER BY confirmed"));
		assertEquals(List.of("1"), sql("SELECT refs FROM referral_data WHERE uuid=?", ivy.getUniqueId().toString()));
	}

	@Test
	void messagesAreSentAndLoaded() {
		Player kim = join("Kim");
		megaDB.sendMessage(kim, "main", "kim", new String[] {"first, line", "second"});
		MegaDataPlayer mp = MegaDataPlayer.findMegaPlayer(kim.getUniqueId());
		megaDB.loadMessages(mp);
		// The comma in "first, line" comes back as a space, and the new message sets the player's
		// new-message flag.
		assertEquals(List.of("first  line", "second"), mp.getmMessages().get(0).getMessage());
		assertTrue(mp.getNewMsg());
	}

	@Test
	void hubRowIsInsertedOnlyOnce() throws Exception {
		Player lou = join("Lou");
		HashMap<String, Object> row = new HashMap<String, Object>();
		row.put("uuid", lou.getUniqueId());
		megaDB.updateHub(row, "megacraft", lou.getUniqueId());
		// The second update with the same uuid must not add a second row.
		megaDB.updateHub(row, "megacraft", lou.getUniqueId());
		assertEquals(1, sql("SELECT uuid FROM hub_table").size());
		assertTrue(megaDB.searchUUID(lou.getUniqueId(), "hub_table").next());
	}

	@Test
	void statsAreUpdatedAndTheirTopsFound() throws Exception {
		// test_stats copies the template's columns. buildTop then writes its results into
		// Temp_Table_Template.
		sql("CREATE TABLE IF NOT EXISTS test_stats LIKE Temp_Table_Template");
		sql("DELETE FROM test_stats");
		Player max = join("Max");
		Player ned = join("Ned");
		for (Player p : List.of(max, ned)) {
			sql("INSERT INTO test_stats (uuid, money, DEATHS) VALUES (?, 1, 1)", p.getUniqueId().toString());
		}
		HashMap<String, Object> stats = new HashMap<String, Object>();
		stats.put("DEATHS", 5);
		megaDB.updateStats(stats, "megacraft", "test_stats", MegaDataPlayer.findMegaPlayer(ned.getUniqueId()));
		assertEquals(List.of("DEATHS"), megaDB.findPlayerStat(ned, "test_stats"));
		megaDB.buildTop("test_stats");
		// Only Ned's DEATHS was raised from 1 to 5, so only his uuid has 5 in the built table.
		assertEquals(List.of(ned.getUniqueId().toString()), sql("SELECT uuid FROM Temp_Table_Template WHERE DEATHS=5 GROUP BY uuid"));
	}

	@Test
	void rankIsTheFirstGroupThatMapsToOne() {
		Player pia = join("Pia");
		// With no groups the rank is empty.
		assertEquals("", utils_2.getRank(pia));
		server.console("groups Pia vip Admin owner");
		// With vip, Admin and owner the rank is the lower-cased "admin", while getGroup returns
		// the first group, vip.
		assertEquals("admin", utils_2.getRank(pia));
		assertEquals("vip", new utils_2().getGroup(pia));
		server.console("groups Pia vip");
		// vip alone gives no rank, though getGroups still lists it.
		assertEquals("", utils_2.getRank(pia));
		assertEquals(List.of("vip"), utils_2.getGroups(pia));
	}

	@Test
	void essentialsDataHoldsThePlayersStatistics() {
		Player quinn = join("Quinn");
		quinn.statistics.put(Statistic.DEATHS, 3);
		HashMap<Statistic, Object> data = utils_2.getEssData(MegaDataPlayer.findMegaPlayer(quinn.getUniqueId()));
		// 11 entries, as many as the Statistic constants.
		assertEquals(11, data.size());
		assertEquals(3, data.get(Statistic.DEATHS));
		Essentials essentials = MegaData.getEss();
		// Without Essentials the data is null. The old instance is put back because later tests
		// share this server.
		MegaData.plugin.setEss(null);
		assertNull(utils_2.getEssData(MegaDataPlayer.findMegaPlayer(quinn.getUniqueId())));
		MegaData.plugin.setEss(essentials);
	}
}
