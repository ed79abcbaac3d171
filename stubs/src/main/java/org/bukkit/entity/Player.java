// Stand-in for the Bukkit API: a player of the stand-in server, online or not. What it is sent is
// printed with its name, colour codes stripped, and kept in received.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.OfflinePlayer;
import org.bukkit.Statistic;

public class Player implements OfflinePlayer {
	private final String name;
	private final UUID uuid;
	public boolean online;
	public boolean op;
	public final Map<Statistic, Integer> statistics = new EnumMap<Statistic, Integer>(Statistic.class);
	public final List<String> received = new ArrayList<String>();

	public Player(String name, UUID uuid) {
		this.name = name;
		this.uuid = uuid;
	}

	/** A player of an offline-mode server: the UUID follows from the name. */
	public Player(String name) {
		this(name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
	}

	public UUID getUniqueId() {
		return uuid;
	}

	public String getName() {
		return name;
	}

	public boolean isOnline() {
		return online;
	}

	public Player getPlayer() {
		return online ? this : null;
	}

	public boolean isOp() {
		return op;
	}

	public int getStatistic(Statistic statistic) {
		return statistics.getOrDefault(statistic, 0);
	}

	public void sendMessage(String message) {
		String line = ChatColor.stripColor(message);
		received.add(line);
		System.out.println("[to " + name + "] " + line);
	}
}
