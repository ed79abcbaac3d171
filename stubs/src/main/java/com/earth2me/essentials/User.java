// Stand-in for the Essentials plug-in: a player's Essentials data, here the AFK flag.
package com.earth2me.essentials;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class User {
	private final UUID uuid;
	private boolean afk;

	User(UUID uuid) {
		this.uuid = uuid;
	}

	public boolean isAfk() {
		return afk;
	}

	public void setAfk(boolean afk) {
		this.afk = afk;
	}

	public Player getBase() {
		return (Player) Bukkit.getOfflinePlayer(uuid);
	}
}
