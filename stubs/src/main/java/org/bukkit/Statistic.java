// Stand-in for the Bukkit API: the statistics the plug-in reads.
package org.bukkit;

public enum Statistic {
	DEATHS, PLAYER_KILLS, MOB_KILLS, JUNK_FISHED, TREASURE_FISHED, CAKE_SLICES_EATEN, WALK_ONE_CM,
	SPRINT_ONE_CM, CHEST_OPENED, HORSE_ONE_CM, TIME_SINCE_DEATH
}
