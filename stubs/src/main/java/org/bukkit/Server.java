// Stand-in server: does the host's part for MegaData and no more. It registers the Essentials and
// GroupManager stand-ins, loads the plug-in by its plugin.yml with the data folder
// plugins/<name>/, enables it, runs the scheduler at 20 ticks a second, and takes console lines
// (see HELP). Players get the offline UUID of their name; names are matched ignoring case.
package org.bukkit;

import com.earth2me.essentials.Essentials;
import com.earth2me.essentials.User;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.anjocaido.groupmanager.GroupManager;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
	static final String HELP = "Console: join <name> | <name>: <line or /command> | quit <name> | op <name>"
			+ " | afk <name> | groups <name> <group>... | stop";

	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Essentials essentials = new Essentials();
	private final GroupManager groupManager = new GroupManager();

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	/** A player who has joined in this run, online or not; null for any other name. */
	public OfflinePlayer getOfflinePlayer(String name) {
		// In Bukkit this never returns null for an unknown name. This stub returns null for any
		// name that has not joined in this run.
		return players.get(name.toLowerCase());
	}

	public OfflinePlayer getOfflinePlayer(UUID uuid) {
		for (Player p : players.values()) {
			if (p.getUniqueId().equals(uuid)) {
				return p;
			}
		}
		return new Player(null, uuid);
	}

	public Player getPlayer(String name) {
		// Bukkit also matches a name by its prefix. This stub matches only the whole name,
		// ignoring case.
		Player p = players.get(name.toLowerCase());
		return p != null && p.online ? p : null;
	}

	public Player getPlayer(UUID uuid) {
		return getOfflinePlayer(uuid).getPlayer();
	}

	public Collection<Player> getOnlinePlayers() {
		List<Player> online = new ArrayList<Player>();
		for (Player p : players.values()) {
			if (p.online) {
				online.add(p);
			}
		}
		return online;
	}

	/** Starts a server with the plug-in in jar (a jar or a class folder) and enables it. */
	public static Server start(File jar, File pluginsFolder) throws Exception {
		Server server = new Server();
		Bukkit.setServer(server);
		server.pluginManager.plugins.put("Essentials", server.essentials);
		server.pluginManager.plugins.put("GroupManager", server.groupManager);
		URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		String name = (String) description.get("name");
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(name, new File(pluginsFolder, name));
		server.pluginManager.plugins.put(name, plugin);
		System.out.println("Enabling " + name);
		// A real server calls onLoad before onEnable. This stub calls only onEnable.
		plugin.onEnable();
		return server;
	}

	/** Takes one console line; false once the server has stopped. */
	public boolean console(String line) {
		String[] words = line.trim().split("\\s+");
		int colon = line.indexOf(": ");
		if (colon > 0 && !line.substring(0, colon).contains(" ")) {
			Player p = getPlayer(line.substring(0, colon));
			String text = line.substring(colon + 2);
			if (p == null) {
				System.out.println(line.substring(0, colon) + " is not online.");
			} else if (text.startsWith("/")) {
				// Bukkit dispatches the command to its registered executor after this event. This
				// stub only fires the event, so the plug-in sees commands only through it.
				pluginManager.callEvent(new PlayerCommandPreprocessEvent(p, text));
			} else {
				System.out.println("<" + p.getName() + "> " + text);
			}
		} else if (words[0].equals("stop")) {
			for (Plugin plugin : pluginManager.plugins.values()) {
				plugin.onDisable();
			}
			return false;
		} else if (words.length < 2) {
			System.out.println(HELP);
		} else if (words[0].equals("join")) {
			Player p = players.computeIfAbsent(words[1].toLowerCase(), key -> new Player(words[1]));
			p.online = true;
			System.out.println(p.getName() + " joined the game.");
			pluginManager.callEvent(new PlayerJoinEvent(p));
		} else if (getPlayer(words[1]) == null) {
			System.out.println(words[1] + " is not online.");
		} else if (words[0].equals("quit")) {
			pluginManager.callEvent(new PlayerQuitEvent(getPlayer(words[1])));
			getPlayer(words[1]).online = false;
			System.out.println(words[1] + " left the game.");
		} else if (words[0].equals("op")) {
			getPlayer(words[1]).op = true;
			System.out.println(words[1] + " is now an operator.");
		} else if (words[0].equals("afk")) {
			User user = essentials.getUser(getPlayer(words[1]));
			user.setAfk(!user.isAfk());
			System.out.println(words[1] + (user.isAfk() ? " is now AFK." : " is no longer AFK."));
		} else if (words[0].equals("groups")) {
			groupManager.getWorldsHolder().setGroups(words[1], Arrays.copyOfRange(words, 2, words.length));
			System.out.println(words[1] + " is in the groups " + Arrays.toString(Arrays.copyOfRange(words, 2, words.length)));
		} else {
			System.out.println(HELP);
		}
		return true;
	}

	/** java -jar server.jar <plug-in jar>: runs the server from the current folder. */
	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %4$s: %5$s%6$s%n");
		Server server = start(new File(args[0]), new File("plugins"));
		System.out.println(HELP);
		BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					lines.add(line);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		long nextTick = System.currentTimeMillis();
		while (true) {
			String line = lines.poll(Math.max(0, nextTick - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
			if (line == null) {
				server.scheduler.tick();
				nextTick += 50;
			} else if (!line.isBlank() && !server.console(line)) {
				break;
			}
		}
		System.exit(0);
	}
}
