// Stand-in for the Bukkit API: the server's plug-ins by name, and the listeners events go to.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerEvent;

public class PluginManager {
	public final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
	private final List<Listener> listeners = new ArrayList<Listener>();

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.add(listener);
	}

	/** Hands the event to every handler that takes it; a handler that throws is reported. */
	public void callEvent(PlayerEvent event) {
		for (Listener listener : listeners) {
			for (Method method : listener.getClass().getMethods()) {
				EventHandler handler = method.getAnnotation(EventHandler.class);
				if (handler == null || !method.getParameterTypes()[0].isInstance(event)
						|| (handler.ignoreCancelled() && event.isCancelled())) {
					continue;
				}
				try {
					method.invoke(listener, event);
				} catch (IllegalAccessException | InvocationTargetException e) {
					System.out.println("Could not pass " + event.getClass().getSimpleName() + " to " + listener.getClass().getName());
					e.getCause().printStackTrace();
				}
			}
		}
	}
}
