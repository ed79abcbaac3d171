/*
 * Runs as a repeating task that pulls undelivered inter-server messages for online players from
 * the database and delivers them according to each player's Essentials AFK state. The first pass
 * reads status-0 rows for this server or ANY and turns each unseen row into a MegaMessage on the
 * player's MegaDataPlayer. It also sets that player's newMsg flag. The second pass walks
 * MegaData.mdplayers and uses the wasAFK flag to spot AFK changes: it marks messages pending while
 * AFK, reports a count on return, or shows them directly. show prints one message and is also used
 * by the read command.
 */
package calteZa;

import com.earth2me.essentials.User;

import dbStorage.megaDB;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import main.MegaData;
import main.MegaDataPlayer;
import main.MegaMessage;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class messageTimer extends BukkitRunnable {
	private MegaData plugin;
	/**
	 * Enables only the first run's log line, because run clears it straight after printing.
	 */
	private Boolean debug = true;
	
	public messageTimer(MegaData plugin) {
		this.plugin = plugin;
	}

	 @Override
	  public void run() {
		 if (debug) System.out.println("Checking For New Messages");
		 debug = false;
		 // Names are lowercased so the match against the targetP column ignores case.
		 List<String>onlineNames = new ArrayList<String>();
		 for (Player p : Bukkit.getServer().getOnlinePlayers()) {
			 onlineNames.add(p.getName().toLowerCase());
		 }
		 
		 if (onlineNames.size() > 0) {
		     //check for messages
		     String sql = "SELECT * FROM megacraft.mega_messages WHERE status='0' && (server='"+MegaData.serverid+"' || server='ANY')"; 
		     ResultSet rs = megaDB.sql.readQuery(sql);
		     
		     try {
				while (rs.next()) {
					if (onlineNames.contains(rs.getString("targetP").toLowerCase())) {
						Player p = Bukkit.getServer().getPlayer(rs.getString("targetP"));
						MegaDataPlayer mdp = MegaDataPlayer.findMegaPlayer(p.getUniqueId());
						
						//only create message for player if we haven't first
						int msgID = rs.getInt("id");
						// The query returns the same status-0 rows on every run until they are
						// marked, so rows already held in memory are matched by id and skipped.
						Boolean alreadyLoaded = false;
						for (MegaMessage m : mdp.getmMessages()) {
							if (m.getId() == msgID) { alreadyLoaded = true; }
						}
						if (!alreadyLoaded) {
							MegaMessage mMsg = new MegaMessage(mdp);
							System.out.println("Loaded msg for devUser");
							//create a new message here
							mMsg.setSender(rs.getString("sourceP"));
							String message = rs.getString("message");
							// Empty rows are logged and skipped with continue, so setId and
							// setNewMsg never run for them.
							if (message == null || message.length() == 0) {
								System.out.println("Player "+p.getName()+" received an empty message.... this shouldn't have happened.");
								mdp.getmMessages().remove(mMsg);
								continue;
							}
							// Commas split the text into lines: "hi,there" becomes two lines,
							// while "hi" has no comma and is added whole below. A lone "," splits
							// to nothing, so it is also added whole as one line.
							if (message.contains(",")) {
								for (String s : message.split(",")) {
									mMsg.getMessage().add(s);
								}
							}
							if (mMsg.getMessage().size() == 0) {
								mMsg.getMessage().add(message);
							}
							mMsg.setId(msgID);
							mMsg.setTimeStamp(rs.getLong("timeStamp"));
							mdp.setNewMsg(true);
						}
					}
				}
				rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		     
		 }
		 
		 // Statuses used here: 0 not yet shown, 1 shown, 2 set on going AFK, 3 set on return from
		 // AFK; only 0 and below are shown directly.
		 for (MegaDataPlayer md : MegaData.mdplayers) {
			 if (md.getNewMsg() && md.getP().isOnline()) {
				 //check if player is afk..  then notify them a new message is deliverable
				 User u = MegaData.getEss().getUser(md.getP().getUniqueId());
				 Player p = md.getP().getPlayer();
				 // Acts on the first run that sees the player AFK. The single UPDATE covers every
				 // row for this player on this server, so the loop stops at the first status-0
				 // message.
				 if (u.isAfk() && md.getWasAFK() == false) {
					//we are away now mark all messages as pending
					 for (MegaMessage mm : md.getmMessages()) { 
						 if (mm.getStatus() == 0) {
							String sql = "UPDATE megacraft.mega_messages SET status='2' where server='"+MegaData.serverid+"' AND targetP='"+p.getName()+"'"; 
		            		System.out.println("SQL ="+sql);
		            		megaDB.sql.modifyQuery(sql);
		            		mm.setStatus(2);
							 break;
						 }
					}
					md.setWasAFK(true);
				 }
				 // On return from AFK, counts every message not yet shown and marks it 3; statuses
				 // 1, 0, 2 give a count of 2. The continue skips direct delivery on this run.
				 if (!u.isAfk() && md.getWasAFK() && md.getmMessages().size() > 0) {
					//we were afk we are now unafk
					 int newCt = 0;
					 for (MegaMessage mm : md.getmMessages()) { 
						if (mm.getStatus() != 1) { newCt++; mm.setStatus(3); }
					 }
					 p.sendMessage(ChatColor.GOLD+"[MegaMessages]: "+ChatColor.AQUA+"Whilst you were AFK you received ("+
							 ChatColor.GOLD+newCt+ChatColor.AQUA+") new message(s)!");
					 p.sendMessage(ChatColor.GRAY+"use /mm read to view new message(s).");
					 md.setWasAFK(false);
					continue; 
				 }
				 // Shows every message with status 0 or below, then one UPDATE marks all of this
				 // player's rows on this server or ANY as status 1.
				 if (!u.isAfk() && !md.getWasAFK() && md.getmMessages().size() > 0) {
					//we were not afk and we have new messages 
					Boolean delivered = false;
					for (MegaMessage mm : md.getmMessages()) { 
						 if (mm.getStatus() <= 0) {
							 //send a new message to the player !
							 show(p, mm);
							 mm.setStatus(1);
							 delivered = true;
						 }
					}
					if (delivered) {
						megaDB.sql.modifyQuery("UPDATE megacraft.mega_messages SET status='1' WHERE targetP=? AND (server=? || server='ANY');", p.getName(), MegaData.serverid);
						System.out.println("Messages delivered");
					}
					
				}
				 
	  }
  }
	 }

	 /**
	  * A one-line list prints as a single green line; any other size prints a header with sender
	  * and time, then each line.
	  */
	 public static void show(Player p, MegaMessage mm) {
		 String sender = mm.getSender();
		 List<String> msg = mm.getMessage();
		 if (msg.size() != 1) {
			//multi line message
			String when = mm.getWhen();
			p.sendMessage(ChatColor.GOLD+"[MultiLineMegaMsg]: ("+sender+":"+ChatColor.GRAY+when);
			for (String m : msg) {
				p.sendMessage(ChatColor.DARK_AQUA+m);
			}
		 } else {
			 p.sendMessage(ChatColor.GREEN+"[MegaMsg]: "+sender+":"+msg.get(0));
		 }
	 }
}
