// Stand-in for the Essentials plug-in: one User a player, which holds the AFK flag.
package com.earth2me.essentials;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Essentials extends JavaPlugin {
	private final Map<UUID, User> users = new HashMap<UUID, User>();

	public User getUser(UUID uuid) {
		return users.computeIfAbsent(uuid, User::new);
	}

	public User getUser(Player player) {
		return getUser(player.getUniqueId());
	}
}
