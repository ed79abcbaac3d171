/*
 * Plugin entry point that wires the other parts together through static fields. onEnable stores
 * the instance, looks up Essentials and GroupManager, and prepares default settings when no
 * ServerID exists. When storage is enabled it fills megaDB's connection fields and initialises it.
 * The status and message timers are scheduled only once a real server id is configured. The static
 * MegaCoins helpers act on cached MegaDataPlayer records, which onDisable writes back before
 * closing the database.
 */
package main;

import com.earth2me.essentials.Essentials;

import config.mConfig;

import dbStorage.megaDB;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import calteZa.messageTimer;
import fenvaRex.statusTimer;

import org.anjocaido.groupmanager.GroupManager;
import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class MegaData extends JavaPlugin implements Listener {

	public static Logger log;
    public static MegaData plugin;
    /**
     * "new" marks an unconfigured server; while it stays, neither timer is scheduled.
     */
    public static String serverid = "new";
    /**
     * Cache of loaded player records shared by the listener and the timer; MegaDataPlayer's
     * constructor adds to it and quitting removes from it.
     */
    public static List<MegaDataPlayer> mdplayers = new ArrayList<MegaDataPlayer>();
    private static Essentials ess;
    private static GroupManager gm;
    
    @Override
	public void onEnable(){
    	plugin = this;
    	log = getLogger();
        
        setEss((Essentials) Bukkit.getServer().getPluginManager().getPlugin("Essentials"));
        setGm((GroupManager) Bukkit.getServer().getPluginManager().getPlugin("GroupManager"));
        Bukkit.getServer().getPluginManager().registerEvents(this, this);
    	
    	//Connect to DB
    	this.loadConfig();
    	// loadConfig has already run, supplying defaults when no ServerID was set; those defaults
    	// have Storage.Enabled false, so this branch is skipped until the config is edited.
    	if (getConfig().getBoolean("Storage.Enabled")) {
	    	megaDB.host	= getConfig().getString("Storage.MySQL.host");
	    	megaDB.port = getConfig().getInt("Storage.MySQL.port");
	    	megaDB.pass = getConfig().getString("Storage.MySQL.pass");
	    	megaDB.db = getConfig().getString("Storage.MySQL.db");
	    	megaDB.user = getConfig().getString("Storage.MySQL.user");
	    	// When storage is disabled this line never runs and serverid keeps "new".
	    	serverid = getConfig().getString("Storage.ServerID");
	    	megaDB.init();
    	} else {
    		 System.out.println("Storage not yet configured!  Please set up database / serverid in config.");
    	}
    	
		//Start Keep-Active Timer
    	if (!serverid.equalsIgnoreCase("new")) {
			// At 20 ticks per second, the status timer starts after 2 ticks and repeats every
			// 60*20*2 = 2400 ticks, two minutes; the message timer starts after 20 ticks and
			// repeats every 100 ticks, five seconds.
			Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new statusTimer(plugin), 2L,  60L * 20L * 2L);
			System.out.println("[MegaData] - Starting keep-active timer.");
			Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new messageTimer(plugin), 20L, 20L * 5L);
    	}
    	
    	getServer().getPluginManager().registerEvents(new mListener(this), this);
	}

    @Override
	public void onDisable(){
    	// Coins change only in the cache during play, so each cached player's balance is saved
    	// here before the connection closes.
    	for (MegaDataPlayer mdp : mdplayers) {
    		megaDB.saveMegaCoins(mdp.getP(), mdp.getMegaCoins());
    	}
		if (megaDB.isOpen) megaDB.sql.close();
    	Bukkit.getServer().getScheduler().cancelTasks(plugin);
    }
    
    private void loadConfig() {
         mConfig defaultConfig = new mConfig(new File(getDataFolder(), "config.yml"));
         // This local shadows the static serverid and only tests whether the key is set.
         String serverid = defaultConfig.get().getString("Storage.ServerID");

         // Defaults are added only when ServerID is missing or empty; an existing config is left
         // alone.
         if (serverid == null || serverid.isEmpty()) {
                 FileConfiguration config = defaultConfig.get();
                 System.out.println("Generating Default Configuration for MegaData");
                 config.addDefault("Storage.MySQL.host", "localhost");
                 config.addDefault("Storage.MySQL.port", 3306);
                 config.addDefault("Storage.MySQL.pass", "");
                 config.addDefault("Storage.MySQL.db", "megacraft");
                 config.addDefault("Storage.MySQL.user", "megacraft");
                 config.addDefault("Storage.ServerID", "new");
                 config.addDefault("Storage.Enabled", false);
                 config.addDefault("debug", false);
                 defaultConfig.save();
         }
 }
    
    //public methods
    public static List<String> getTopTenMC() {
    	return megaDB.getTopTenMC();
    }
    //getMegaCoins
    //addMegaCoins
    //spendMegaCoins
    public static boolean isSlime(Player p) {
    	// findMegaPlayer creates and caches a record on a miss, loading coins and slime status
    	// from the database.
    	MegaDataPlayer mp = MegaDataPlayer.findMegaPlayer(p.getUniqueId());
    	return mp.isSlime();
    }
    
    public static int getMegaCoins(Player p) {
    	MegaDataPlayer mp = MegaDataPlayer.findMegaPlayer(p.getUniqueId());
    	return mp.getMegaCoins();
    }
    
    public static void addMegaCoins(Player p, int amt) {
    	// Zero or negative amounts are logged and ignored. The new total lives only in the cache
    	// until quit or disable saves it.
    	if (amt <= 0) {
    		System.out.println("[MegaData] - addMegaCoins() was used with an amount <= 0...   Pointless!");
    		return;
    	}
    	MegaDataPlayer mp = MegaDataPlayer.findMegaPlayer(p.getUniqueId());
    	mp.setMegaCoins(mp.getMegaCoins() + amt);
    }
    
    public static boolean spendMegaCoins(Player p, int amt) {
    	if (amt <= 0) {
    		System.out.println("[MegaData] - spendMegaCoins() was used with an amount <= 0...   Pointless!");
    		return false;
    	}
    	MegaDataPlayer mp = MegaDataPlayer.findMegaPlayer(p.getUniqueId());
    	int balance = mp.getMegaCoins();
    	balance = balance - amt;
    	// Overspending leaves the balance untouched: with 10 coins, spending 15 gives -5 and
    	// returns false, while spending 10 leaves 0 and returns true.
    	if (balance < 0) return false;
    	mp.setMegaCoins(balance);
    	return true;
    }
    
	public static Essentials getEss() {
		return ess;
	}

	/**
	 * Instance setter that writes the static field read by getEss.
	 */
	public void setEss(Essentials ess) {
		MegaData.ess = ess;
	}

	public static GroupManager getGm() {
		return gm;
	}

	public static void setGm(GroupManager gm) {
		MegaData.gm = gm;
	}
}
