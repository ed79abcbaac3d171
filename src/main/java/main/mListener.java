/*
 * Listens for player commands and quits to provide the MegaCoins and inter-server messaging
 * commands. onCmd lowercases the typed line and tests it against prefixes in turn. Operators get
 * /slime and /addcoin; everyone gets /bal, the MegaCoins help text, and /mm or /megamessage for
 * listing, reading and sending messages. Reading uses messageTimer.show and the per-player message
 * list on MegaDataPlayer, and sending goes through megaDB. On quit, the player's cached coin
 * balance is saved and their record is dropped from MegaData.mdplayers.
 */
package main;

import calteZa.messageTimer;

import dbStorage.megaDB;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class mListener implements Listener {

	MegaData plugin;
	
	public mListener(MegaData megaData) {
		this.plugin = megaData;
	}

	@EventHandler(priority = EventPriority.NORMAL, ignoreCancelled=true)
    public void onCmd(PlayerCommandPreprocessEvent event){
    	// Lowercasing makes prefix tests and arguments case-insensitive, so player and server
    	// names in args are lowercase; "/MM Main Bob hi" gives args /mm, main, bob, hi.
    	String cmd 		= event.getMessage().toLowerCase();
    	String args[] 	= cmd.split("\\s+");
    	Player sender 	= event.getPlayer();

		// Prefix tests also match longer commands, so "/slimes x" is handled here too. The command
		// is cancelled before the lookup, so no other handler sees it.
		if (args.length > 1 && cmd.startsWith("/slime") && sender.isOp()) {
			String name = args[1];
			OfflinePlayer op = Bukkit.getServer().getOfflinePlayer(name);
			event.setCancelled(true);
			if (op == null) {
				sender.sendMessage(ChatColor.RED+"Unable to find a player named: "+name+" they must have joined this server before"
						+ " you can use the /slime command on them.");
				return;
			} else {
				megaDB.giveSlime(op);
				sender.sendMessage(ChatColor.GREEN+name+" has been granted the slime rank on all servers.");
			}
		}
		
    	//Shared Commands here...
		if (cmd.startsWith("/bal") && sender instanceof Player) {
	    		MegaDataPlayer mp = MegaDataPlayer.findMegaPlayer(sender.getUniqueId());
	    		sender.sendMessage(ChatColor.GREEN+"You have a current balance of "+ChatColor.GOLD+
	    				mp.getMegaCoins()+" "+ChatColor.GREEN+"MegaCoins.");
		}
		// Cancels and returns, so the help text ends handling for this line.
		if (cmd.startsWith("/help coin") || cmd.startsWith("/help megac") || cmd.startsWith("/megac")) {
    			event.setCancelled(true);
    			sender.sendMessage(ChatColor.AQUA+"--------==== "+ChatColor.GOLD+"MegaCoins "+
    					ChatColor.AQUA+"====--------");
    			sender.sendMessage(ChatColor.GRAY+"MegaCoins are a special kind of currency given "
    					+ "out to players when they win mini-games or events.  This currency can be "
    					+ "used to purchase exclusive effects, items, upgrades that will be unavailable by any "
    					+ "other means! Some of these rewards may be specific to one server while others will "
    					+ "be usable on all MegaCraft servers.");
    			sender.sendMessage(ChatColor.AQUA+"- Use /bal to see your current MegaCoin balance!");
    			return;
    	} //MegaCoins
		// Also matches "/addcoins". It needs exactly a player and an amount. An online target gets
		// coins in the cache, saved when they quit. Otherwise the stored balance is read, raised
		// and written back: 40 plus 10 saves 50.
		if (cmd.startsWith("/addcoin") && sender.isOp()) {
			event.setCancelled(true);
			if (args.length == 3) {
				//we have arguments
				Integer amt = 0;
				try {
					amt = Integer.parseInt(args[2]);
				} catch (NumberFormatException ex) {
					sender.sendMessage(ChatColor.RED+args[2]+" was not a number!  "
							+ "/addcoins <player> <amount>");
					return;
				}
				//Check to ensure player is valid
				Player p = Bukkit.getServer().getPlayer(args[1]);
				if (p != null) {
					MegaData.addMegaCoins(p, amt);
					sender.sendMessage("Added "+amt+" to "+p.getName()+"'s balance it will be saved when they log out.");
					return;
				} else {
					//Possible offline player let's double check
					@SuppressWarnings("deprecation")
					OfflinePlayer op = Bukkit.getServer().getOfflinePlayer(args[1]);
					if (op == null) {
						sender.sendMessage("Sorry, could not find a player named: "+args[1]+" check the name and try again!");
						return;
					} else {
						//We found a player
						int balance = megaDB.getMegaCoins(op);
						balance = balance + amt;
						megaDB.saveMegaCoins(op, balance);
						sender.sendMessage(ChatColor.GREEN+"You have given "+args[1]+" ("+amt+") MegaCoins, they now have "+balance+" total.");
						return;
					}
				}
			} else {
				sender.sendMessage(ChatColor.GOLD+"Used to give MegaCoins to a specific player:   /addcoin <player> <amt>");
			}
		} //addcoin
    	if ((args.length > 0) && ((cmd.startsWith("/mm") || (cmd.startsWith("/megamessage"))))) {
    		//megamessage! check server active
    		List<String> activeServers = megaDB.getActiveServers();
    		String sNames = "";
    		for (String sn : activeServers) {
    			sNames += sn.toUpperCase()+", ";
    		}
    		if (sNames.equalsIgnoreCase("")) {
    			sNames = ChatColor.RED+"NONE ACTIVE";
    		} else {
    			sNames = ChatColor.GREEN+sNames+" ANY";
    		}
    		// Only the command word was typed, so the usage text is shown and handling ends.
    		if (args.length < 2) {
    			sender.sendMessage(ChatColor.GOLD+"Megacraft Inter-Server Messaging System");
    			sender.sendMessage(ChatColor.AQUA+"This command can be used to send messages to anyone on any server even if they are offline..  If you have a friend that plays on main and would like to send them a message do so as follows:");
    			sender.sendMessage(ChatColor.GRAY+"/mm main blockfan hey blockfan!  could you plz chainspear me?");
    			sender.sendMessage(ChatColor.AQUA+"  the next time blockfan logs into main he will receive your message.");
    			sender.sendMessage(ChatColor.GRAY+"/mm <server> <user> <message>");
   			sender.sendMessage(ChatColor.GRAY+" **valid server names are: "+sNames);
    			sender.sendMessage(ChatColor.GRAY+"***if you specify ANY the user will receive the message no matter which server they log in to next.");
    			sender.sendMessage(ChatColor.GRAY+"------------------------------------------------");
    			sender.sendMessage(ChatColor.GRAY+"/mm <server> <user> <message>"+ChatColor.AQUA+"- Message a player on another server");
    			sender.sendMessage(ChatColor.GRAY+"/mm read <number> "+ChatColor.AQUA+"- Read any messages you may have received.");
    			sender.sendMessage(ChatColor.GRAY+"/mlm <server> <target> "+ChatColor.AQUA+" - Compose a multi-line message.");
    			event.setCancelled(true);
    			return;
    		}
    		if (args.length == 2) {
    			//user typed /mm <word> - list messages if it is /mm read
    			String server = args[1];
    			// Messages come from the database only when none are cached. Status 1 is listed as
    			// old and every other status as new.
    			if (server.equalsIgnoreCase("read")) {
    				//review messages
    				MegaDataPlayer md = MegaDataPlayer.findMegaPlayer(sender.getUniqueId());
    				if (md.getmMessages().size() == 0) {
    					//load messages from db
    					megaDB.loadMessages(md);
    				}
    				if (md.getmMessages().size() == 0) {
    					sender.sendMessage(ChatColor.GREEN+"You have NO Unread Messages :(");
    					event.setCancelled(true);
    					return;
    				}
    				List<MegaMessage> newMsg = new ArrayList<MegaMessage>();
    				List<MegaMessage> oldMsg = new ArrayList<MegaMessage>();
    				for (MegaMessage mm : md.getmMessages()) {
    					if (mm.getStatus() == 1) {
    						oldMsg.add(mm);
    					} else {
    						newMsg.add(mm);
    					}
    				} //sort the messages
    				sender.sendMessage(ChatColor.GOLD+"======= New Mega Messages ======");
    				for (MegaMessage mm : newMsg) {
    					sender.sendMessage(ChatColor.GOLD+"-"+mm.getId()+ChatColor.AQUA+" FROM: "+mm.getSender()+ChatColor.GRAY+" "+mm.getWhen());
    				}
    				sender.sendMessage(ChatColor.GRAY+"======= OLD Mega Messages ======");
    				for (MegaMessage mm : oldMsg) {
    					sender.sendMessage(ChatColor.DARK_GREEN+"-"+mm.getId()+ChatColor.DARK_AQUA+" FROM: "+mm.getSender()+ChatColor.DARK_GRAY+" "+mm.getWhen());
    				}
    				sender.sendMessage(ChatColor.GRAY+"Use /mm read <number> "+ChatColor.AQUA+"to read a message.");
    				return;
    			}
    		}
    		// Finds the cached message whose id, as text, equals the typed number, shows it and
    		// sets status 1, so the next listing puts it under old messages.
    		if (args.length == 3 && args[1].equalsIgnoreCase("read")) {
    			//user typed /mm read <number> - show that message
    			MegaDataPlayer md = MegaDataPlayer.findMegaPlayer(sender.getUniqueId());
    			if (md.getmMessages().size() == 0) {
    				megaDB.loadMessages(md);
    			}
    			for (MegaMessage mm : md.getmMessages()) {
    				if (String.valueOf(mm.getId()).equals(args[2])) {
    					messageTimer.show(sender, mm);
    					mm.setStatus(1);
    					event.setCancelled(true);
    					return;
    				}
    			}
    			sender.sendMessage(ChatColor.RED+"You have no message number "+args[2]+". Use /mm read to list them.");
    			event.setCancelled(true);
    			return;
    		}
    		if (args.length >= 3) {
    			//mega message sending...
    			String server = args[1];
    			// For "/mm main bob hi, there" the search below starts at 3+1+4 = 8 and finds bob
    			// at 9. The text is then " hi, there", taken from the original, unlowercased
    			// message.
    			String user = args[2];
    			//Finds where the user's name starts, searching after the command and server name.
    			int msgStart = cmd.indexOf(user, args[0].length()+1+server.length());
    			//Skips past the user's name; the rest of the original message keeps its formatting.
    			String text = event.getMessage().subSequence(msgStart+user.length(), event.getMessage().length()).toString();
    			//Check if server exists / is valid
    			if (!activeServers.contains(server)) {
    				sender.sendMessage("Sorry!  ("+server+") does not seem to be active right now.  It may be down or perhaps you typed the name wrong!");
    				sender.sendMessage(ChatColor.GREEN+"ACTIVE SERVERS: "+sNames+", ANY");
    				if (sNames.equalsIgnoreCase("")) {
    					sender.sendMessage("Warning... no active servers detected!! Something is quite wrong.  Contact Staff");
    					event.setCancelled(true);
    					return;
    				}
    			}
    			//we have the player name and message
    			//each comma starts a new line of the message
    			String messages[] = text.split(",");
    			// The parts keep their leading spaces: " hi, there" is sent as " hi" and " there".
    			megaDB.sendMessage(sender, server, user, messages);
    	}
    	// Every /mm form that reaches here is cancelled, including two-word commands other than
    	// read, such as "/mm main".
    	event.setCancelled(true);
    	return;
    }
    }

	// On Players Quit the game
	@EventHandler(priority = EventPriority.NORMAL)
	public void onPlayerQuit(PlayerQuitEvent event) {
    		Player p = event.getPlayer();
    		// findMegaPlayer builds a record if none is cached, so a balance is always there to
    		// save. Removing it afterwards means the next lookup reloads from the database.
    		MegaDataPlayer mp = MegaDataPlayer.findMegaPlayer(p.getUniqueId());
    		//Save data for player... 
    		megaDB.saveMegaCoins(p, mp.getMegaCoins());
    		MegaData.mdplayers.remove(mp);
    	}
	
	@EventHandler(priority = EventPriority.NORMAL, ignoreCancelled=true)
	public void onPlayerJoin(PlayerJoinEvent event){
	}
}
