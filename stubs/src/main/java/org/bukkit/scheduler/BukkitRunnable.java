// Stand-in for the Bukkit API: a task the plug-in hands to the scheduler.
package org.bukkit.scheduler;

public abstract class BukkitRunnable implements Runnable {
}
