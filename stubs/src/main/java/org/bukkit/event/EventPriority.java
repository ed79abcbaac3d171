// Stand-in for the Bukkit API: the priority the plug-in gives its handlers.
package org.bukkit.event;

public enum EventPriority {
	NORMAL
}
