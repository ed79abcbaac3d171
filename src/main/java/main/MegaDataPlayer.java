/*
 * Holds one player's cached state: MegaCoins and slime status loaded from the database, their
 * inter-server messages, and the newMsg and wasAFK flags the message timer uses across AFK
 * changes. findMegaPlayer looks a record up by UUID in MegaData.mdplayers and builds one on a
 * miss. Construction loads from the database and adds the record to that list. Most other fields
 * are plain values with accessors.
 */
package main;

import dbStorage.megaDB;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public class MegaDataPlayer {
	 private boolean slime = false;
	 private OfflinePlayer p;
	 private UUID uuid;
	 private long lastseen;
	 private BigDecimal money =	BigDecimal.ZERO;
	 private int pkills = 0;
	 private int pdeaths = 0;
	 private int mkills = 0;
	 private int mdeaths = 0;
	 private long firstjoin = 0;
	 private String rank = "";
	 private int bounty = 0;
	 /**
	  * Set when the timer loads a new message; the timer runs delivery only for players with it
	  * set.
	  */
	 private Boolean newMsg = false;
	 /**
	  * Last AFK state the timer saw, so it acts only when that state changes.
	  */
	 private Boolean wasAFK = false;
	 private int MegaCoins = 0;
	 
	 private List<MegaMessage>mMessages = new ArrayList<MegaMessage>();
	 
	 /**
	  * Each construction appends to MegaData.mdplayers, so building one directly adds an entry
	  * even when one for the UUID already exists.
	  */
	 public MegaDataPlayer(UUID uuid) {
		 this.setP(Bukkit.getOfflinePlayer(uuid));
		 this.setUuid(getP().getUniqueId());
		 this.setMegaCoins(megaDB.getMegaCoins(getP()));
		 this.slime = megaDB.getSlimeStatus(getP());
		 MegaData.mdplayers.add(this);
	 }
	 
	 /**
	  * Linear search by UUID; a miss, including an empty list, constructs a record, which costs
	  * database reads and adds it to the cache.
	  */
	 public static MegaDataPlayer findMegaPlayer(UUID uuid) {
	    	if (MegaData.mdplayers.isEmpty()) return new MegaDataPlayer(uuid);
	    	for (MegaDataPlayer mp : MegaData.mdplayers) {
	    		if (mp.getUuid().equals(uuid)) {
					return mp;
	    		}
	    	}
	    	return new MegaDataPlayer(uuid);
	    }

	public long getLastseen() {
		return lastseen;
	}

	public void setLastseen(long lastseen) {
		this.lastseen = lastseen;
	}

	public BigDecimal getMoney() {
		return money;
	}

	public void setMoney(BigDecimal bigDecimal) {
		this.money = bigDecimal;
	}

	public int getPkills() {
		return pkills;
	}

	public void setPkills(int pkills) {
		this.pkills = pkills;
	}

	public int getMkills() {
		return mkills;
	}

	public void setMkills(int mkills) {
		this.mkills = mkills;
	}

	public int getPdeaths() {
		return pdeaths;
	}

	public void setPdeaths(int pdeaths) {
		this.pdeaths = pdeaths;
	}

	public int getMdeaths() {
		return mdeaths;
	}

	public void setMdeaths(int mdeaths) {
		this.mdeaths = mdeaths;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public long getFirstjoin() {
		return firstjoin;
	}

	public void setFirstjoin(long firstjoin) {
		this.firstjoin = firstjoin;
	}

	public UUID getUuid() {
		return uuid;
	}

	public void setUuid(UUID uuid) {
		this.uuid = uuid;
	}

	public OfflinePlayer getP() {
		return p;
	}

	public void setP(OfflinePlayer p) {
		this.p = p;
	}

	public int getBounty() {
		return bounty;
	}

	public void setBounty(int bounty) {
		this.bounty = bounty;
	}

	public List<MegaMessage> getmMessages() {
		return mMessages;
	}

	public void setmMessages(List<MegaMessage> mMessages) {
		this.mMessages = mMessages;
	}

	public Boolean getNewMsg() {
		return newMsg;
	}

	public void setNewMsg(Boolean newMsg) {
		this.newMsg = newMsg;
	}

	public Boolean getWasAFK() {
		return wasAFK;
	}

	public void setWasAFK(Boolean wasAFK) {
		this.wasAFK = wasAFK;
	}

	public int getMegaCoins() {
		return MegaCoins;
	}

	public void setMegaCoins(int megaCoins) {
		this.MegaCoins = megaCoins;
	}

	public boolean isSlime() {
		return slime;
	}

	public void setSlime(boolean slime) {
		this.slime = slime;
	}
}
