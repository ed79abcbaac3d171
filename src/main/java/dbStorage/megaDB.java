/*
 * Static helpers that build SQL text and run it through one shared database handle, covering coin
 * balances, a slime flag, referrals, cross-server messages, player stats and server status. init
 * must run first, after the connection fields are set, because every other method calls through
 * the static sql field. Each read method walks its ResultSet and closes it, and every write goes
 * through modifyQuery. Some methods chain: giveSlime calls getMegaCoins so that a megacoins row
 * exists before its UPDATE, and updateHub calls insertTable only when no hub row is found.
 */
package dbStorage;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import main.MegaData;
import main.MegaDataPlayer;
import main.MegaMessage;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class megaDB 
{

	
	/**
	 * Shared handle assigned by init; each query method dereferences it, so they cannot run before
	 * init.
	 */
	public static mDatabase sql;
	/**
	 * This field and the four after it are read once by init, so they must be assigned before it
	 * runs.
	 */
	public static String host;
	public static int port;
	public static String db;
	public static String user;
	public static String pass;
	/**
	 * Becomes true only after open() succeeds; a failed connection leaves it false.
	 */
	public static boolean isOpen = false;
	

	public static void init(){
		sql = new MYSQL(MegaData.log, "Establishing MySQL Connection...",
	            host,  port, user, pass, db);
	    // A null from open() means the connection failed; returning here leaves isOpen false even
	    // though sql is already assigned.
	    if (((MYSQL) sql).open() == null) {
	      MegaData.log.severe("Disabling due to database error");
	      return;
	    }
	    isOpen = true;
	    MegaData.log.info("Database connection established.");
		
	}
	

	/**
	 * Create and run a DB insert query
	 * @param map
	 * @param db - Database in Main Mega DB
	 * @param table - Legend, Parties, Agents, Gear, etc...
	 */
	public static void insertTable(HashMap<String,Object> map, String db, String table){
		// Database, table and column names go into the text as given; only the values pass through
		// escape.
		String start = "INSERT INTO " + db + "." + table + " (";
		String keys = "";
		String vals = "";
		int i = 0;
		for(String column : map.keySet()){
			keys += " "+ column;
			vals += "'"+escape(map.get(column))+"'";
			// A comma goes after every entry except the last, so a map {a=x, b=y} gives " a, b"
			// and "'x','y'"; keys and values come from the same keySet loop, so their order
			// matches.
			if(i<map.size()-1){
				keys += ",";
				vals += ",";
			}
			i++;
		}
		String sql = start+keys+" ) VALUES ( "+vals+");";
		megaDB.sql.modifyQuery(sql);
		
	}

	public static boolean isOpen() {
		
		return isOpen;
	}

	private static String escape(Object value){
		// Backslashes are doubled before quotes so the second replace is not undone: it's becomes
		// it''s and a\b becomes a\\b; a null value becomes the text "null".
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
	}

	public static ResultSet searchUUID(UUID uuid, String table){
		String sql = "SELECT * FROM " + table + " WHERE uuid='" + uuid.toString() + "' LIMIT 1;";
		return megaDB.sql.readQuery(sql);
		
	}

	public static List<String> getActiveServers(){
		String sql = "SELECT * FROM mega_server_status WHERE 1";
		ResultSet rs = megaDB.sql.readQuery(sql);
		List<String> servers = new ArrayList<String>();
		try
		{
			while(rs.next()){
				String sName = rs.getString("serverName");
				Long lastCheck = rs.getLong("lastCheck");
				// A server counts as active while its lastCheck is less than five minutes (300000
				// ms) old; lastCheck 1000 stays active until the clock reaches 301000.
				if(System.currentTimeMillis() < lastCheck + (1000 * 60 * 5)){
					servers.add(sName);
				}
			}
			rs.close();
			return servers;
		}
		catch (SQLException e)
		{

			// On an SQLException the trace is printed and whatever servers were collected so far
			// are returned.
			e.printStackTrace();
		}
		return servers;
	}

	public static void giveSlime(OfflinePlayer op)
	{
		// Called for its side effect, which inserts a zero-balance row when none exists, so the
		// UPDATE below has a row to change.
		getMegaCoins(op);
		String sql = "UPDATE megacoins SET slime =1 WHERE uuid='"+op.getUniqueId().toString()+"';";
		megaDB.sql.modifyQuery(sql);
		// Copies the flag into the in-memory player record, calling setSlime directly on the
		// lookup result.
		MegaDataPlayer.findMegaPlayer(op.getUniqueId()).setSlime(true);
		
	}
	public static void saveMegaCoins(OfflinePlayer offlinePlayer, int mc){		
	
		// Replaces the stored balance with mc instead of adding to it; when the player has no row,
		// nothing changes.
		String sql = "UPDATE megacoins SET balance ="+mc+" WHERE uuid='"+offlinePlayer.getUniqueId().toString()+"';";
		megaDB.sql.modifyQuery(sql);
	}

	public static List<String> getTopTenMC(){
		List<String> ret = new ArrayList<String>();
		String sql = "SELECT * FROM megacoins WHERE balance > 0 ORDER BY balance DESC LIMIT 10";
		ResultSet rs = megaDB.sql.readQuery(sql);
		try
		{
			while(rs.next()){
				int balance = rs.getInt("balance");
				OfflinePlayer op = Bukkit.getOfflinePlayer(UUID.fromString(rs.getString("uuid")));
				// One coloured "name - $balance" line per row, highest balance first, at most ten,
				// and zero balances are left out.
				ret.add(ChatColor.AQUA+op.getName()+ChatColor.GRAY+" - "+ChatColor.DARK_AQUA+"$"+balance);
			}
			rs.close();
		}
		catch (SQLException e)
		{

			e.printStackTrace();
		}
		return ret;
	}

	public static boolean getSlimeStatus(OfflinePlayer offlinePlayer){
		String sql = "SELECT * FROM megacoins WHERE uuid='"+offlinePlayer.getUniqueId().toString()+"' LIMIT 1;";
		ResultSet rs = megaDB.sql.readQuery(sql);
		try
		{
			if(rs.next()){
				int slime = rs.getInt("slime");
				// Any non-zero value counts as having slime; a missing row or an SQL error gives
				// false.
				if(slime != 0){
					rs.close();
					return true;
				}
			}
			rs.close();
		}
		catch (SQLException e)
		{

			e.printStackTrace();
			
		}
		return false;
	}
	/**
	 * Returns the stored balance, or 0 when the player has no row, in which case a row with
	 * balance 0 and slime 0 is inserted.
	 */
	public static int getMegaCoins(OfflinePlayer offlinePlayer){
		String sql = "SELECT * FROM megacoins WHERE uuid='"+offlinePlayer.getUniqueId().toString()+"' LIMIT 1;";
		ResultSet rs = megaDB.sql.readQuery(sql);
		UUID exists = null;
		int balance = 0;
		try
		{
			if(rs.next()){
				balance = rs.getInt("balance");
				exists = offlinePlayer.getUniqueId();
			}
			rs.close();
		}
		catch (SQLException e)
		{

			e.printStackTrace();
		}
		// exists also stays null after an SQLException, so a read error leads to the insert as
		// well.
		if(exists == null){
			sql = "INSERT INTO megacoins (uuid, balance, slime ) VALUES ('"+offlinePlayer.getUniqueId().toString()+"','0','0');";
			megaDB.sql.modifyQuery(sql);
		}
		return balance;
		
	}
	

	public void confirmReferral(Player p){
		//1. Check to see if user has any pending referrals.
		String sql = "SELECT * FROM referral_data WHERE ref='"+p.getName()+"';";
		ResultSet rs = megaDB.sql.readQuery(sql);
		UUID exists = null;
		UUID rExists = null;
		int rExistCt = 0;
		try
		{
			if(rs.next()){
				exists = UUID.fromString(rs.getString("uuid"));
			}
			rs.close();
		}
		catch (SQLException e)
		{

			e.printStackTrace();
		}	
	}
	/**
	 * Returns -1 when the player already has a referral row; otherwise it records name as the
	 * referrer and returns 0.
	 */
	public static int handleReferral(Player p, String name){
		String sql = "SELECT * FROM `referral_data` WHERE uuid='"+p.getUniqueId()+"';";

		ResultSet rs = megaDB.sql.readQuery(sql);
		UUID exists = null;
		UUID rExists = null;
		int rExistCt = 0;
		try
		{
			if(rs.next()){
				exists = UUID.fromString(rs.getString("uuid"));
			}
			rs.close();
		}
		catch (SQLException e)
		{

			e.printStackTrace();
		}	
		if(exists == null){
			@SuppressWarnings("deprecation")
			OfflinePlayer op = Bukkit.getOfflinePlayer(name);
			if(op != null){
				sql = "SELECT * FROM `referral_data` WHERE uuid='"+op.getUniqueId()+"';";
				System.out.println("Sql Ran: "+sql);
				rs = megaDB.sql.readQuery(sql);
				try
				{
					// The referrer's own row, if there is one, supplies rExists and its current
					// refs count.
					if(rs.next()){
						rExists = UUID.fromString(rs.getString("uuid"));
						rExistCt = rs.getInt("refs");
					}
					rs.close();
				}
				catch (SQLException e)
				{

					e.printStackTrace();
				}	
			}
			int confirm = 0;
			if(rExists != null){
				// The referring player has an entry, so the referral counts as confirmed.
				confirm = 1;
			}
			// There is no entry for this player yet: create one.
			sql = "INSERT INTO referral_data (uuid, ref_by, refs, expires,confirmed ) VALUES ('"+p.getUniqueId().toString()+"','"+escape(name)+"',0,0,"+confirm+");";
			System.out.println("Sql Ran: "+sql);
			megaDB.sql.modifyQuery(sql);
			if(confirm == 1){
				// and the referring player's count goes up by one
				sql = "UPDATE referral_data SET refs=refs+1 WHERE uuid=?;";
				System.out.println("Sql Ran: "+sql);
				// The referrer's uuid is passed as a separate argument for the ? placeholder
				// instead of being joined into the text.
				megaDB.sql.modifyQuery(sql, rExists.toString());
			}
			return 0;
		}
		return -1;
	}
	
	public static boolean sendMessage(Player sender, String server, String target, String[] message){
		String sql = "Insert into megacraft.mega_messages (sourceP, targetP, server, message, timeStamp) VALUES ('";
		String vals = escape(sender.getName()+"@"+MegaData.serverid)+"','"+escape(target)+"','"+escape(server)+"','";
		for(int i=0;i<message.length;i++){
			// Commas inside words become spaces because the words are joined with commas into one
			// column that loadMessages splits again; {"hi,","there"} is stored as "hi ,there". The
			// caller's array is changed in place.
			if(message[i].contains(",")){
				message[i] = message[i].replace(",", " ");
			}
			vals+=escape(message[i]);
			if(i<message.length-1){
				vals+=",";
			}
			
		}
		// The timestamp is stored in epoch milliseconds, quoted like the other values.
		sql += vals +"','"+System.currentTimeMillis()+"');";
		megaDB.sql.modifyQuery(sql);
		
		return false;
	}
	/**
	 * <p>Update the player data in MySQL records to allow for statistics tracking</p>
	 * @param data HashMap of <Field Name, Value to set field>
	 * @param db2 Desired Database based on accessing plugin
	 * @param table Desired Database Table based on plugin action
	 * @param mp Player whose uuid selects the row
	 */
	public static void updateStats(HashMap<String,Object> data, String db2, String table, MegaDataPlayer mp){
		UUID uuid = mp.getUuid();
		String start = "UPDATE "+db2+"."+table+" SET ";
		String body = "";
		int i=0;
		for(String column : data.keySet()){
			// Builds col='value' pairs; {money=5, bounty=2} gives "money='5' ,bounty='2' ". The
			// row is picked by the player's uuid, so nothing changes when no row matches.
			body += column+"='"+escape(data.get(column))+"' ";
			if(i<data.size()-1){
				body += ",";
			}
			i++;
		}
		String sql = start + body + " WHERE uuid='"+uuid+"';";
		megaDB.sql.modifyQuery(sql);
	}
	public static List<String> findPlayerStat(Player p, String table)
	{
		String[] fields = {"money","bounty","DEATHS", "WALK_ONE_CM","HORSE_ONE_CM","CAKE_SLICES_EATEN","JUNK_FISHED","PLAYER_KILLS","TIME_SINCE_DEATH","TREASURE_FISHED","MOB_KILLS","CHEST_OPENED","SPRINT_ONE_CM"};
		List<String> topStat = new ArrayList<String>();
		for(int i=0;i<fields.length;i++){
			// Selects rows holding each field's maximum, but only the first row returned is
			// checked, so on a tie the field is listed only if this player's row comes first.
			String sql = "SELECT uuid, "+fields[i]+" FROM "+table+" WHERE "+fields[i]+"=(SELECT MAX("+fields[i]+") FROM "+table+");";
			ResultSet rs = megaDB.sql.readQuery(sql);
			try
			{
				if(rs.next()){
					if(rs.getString("uuid").equalsIgnoreCase(p.getUniqueId().toString())){
						topStat.add(fields[i]);
					}
				}
				rs.close();
			}
			catch (SQLException e)
			{

				e.printStackTrace();
			}	
		}
		return topStat;
	}
	public static void buildTop(String  table)
	{
		//WARNING: Only dynamic expection for columns is NUMBER.  Any charachter coulumns, etc. will cause errors due to strict mode.
		String[] fields = {"money","bounty","DEATHS", "WALK_ONE_CM","HORSE_ONE_CM","CAKE_SLICES_EATEN","JUNK_FISHED","PLAYER_KILLS","TIME_SINCE_DEATH","TREASURE_FISHED","MOB_KILLS","CHEST_OPENED","SPRINT_ONE_CM"};
		// Clears Temp_Table_Template, then for each field copies every row holding that field's
		// maximum into it, so a player who leads several fields appears once per field.
		System.out.println("Expected Rows: "+fields.length);
		String[] sql = new String[fields.length];
		String cols = "";
		for(int i=0;i<fields.length;i++){
			cols+= fields[i];
			if(i<fields.length-1){
				cols+=",";
			}
		}
		String temp = "DELETE FROM Temp_Table_Template where 1;";
		for(int z=0;z<fields.length;z++){
			// The selected columns, uuid followed by the fields in array order, must match the
			// layout of Temp_Table_Template.
			String start = "INSERT INTO megacraft.Temp_Table_Template SELECT uuid,"+cols+" FROM "+table+" WHERE ";
			start += fields[z]+"=(SELECT MAX("+fields[z]+") FROM "+table+");";
			
			sql[z] = start;
		}
		String end = "";
		for(int i=0;i<sql.length;i++){
		end += sql[i];
		}
		// The DELETE, all the INSERTs and a final SELECT are sent as one string in a single
		// modifyQuery call.
		megaDB.sql.modifyQuery(temp+end+"SELECT * FROM Temp_Table_Template");
	}

	
	public static void updateHub(HashMap<String,Object> data, String db2, UUID uuid){
		String sql = "SELECT uuid from "+db2+".hub_table WHERE uuid='"+uuid+"' LIMIT 1;";
		ResultSet rs = megaDB.sql.readQuery(sql);
		try
		{
			// An existing row means nothing is written, so the data is inserted only once per uuid
			// and later values are ignored; the lookup matches the new row only if data carries a
			// matching uuid column.
			if(rs.next()){
				rs.close();
				return;
			}
			rs.close();
			megaDB.insertTable(data,db2,"hub_table");
		}
		catch (SQLException e)
		{

			e.printStackTrace();
		}
	}
	public static void loadMessages(MegaDataPlayer target){
		// Rows with status 4 are skipped, and the name is read through getP().getPlayer(), so the
		// target has to be online.
		String sql = "SELECT * FROM megacraft.mega_messages WHERE server='"+MegaData.serverid+"' AND targetP='"+target.getP().getPlayer().getName()+"' AND status !='4'";
		ResultSet rs = megaDB.sql.readQuery(sql);
		try
		{
			while(rs.next()){
				MegaMessage mm = new MegaMessage(target);
				mm.setId(rs.getInt("id"));
				mm.setSender(rs.getString("sourceP"));
				mm.setStatus(rs.getInt("status"));
				String message = rs.getString("message");
				// Splits the stored text back into words at commas; "hi,there" becomes
				// ["hi","there"].
				if(message.contains(",")){
					for(String s : message.split(",") ){
						mm.getMessage().add(s);
					}
				}
				// Covers text with no comma and text made only of commas, since "," splits into an
				// empty array; in both cases the whole text becomes one entry.
				if(mm.getMessage().size() == 0){
					mm.getMessage().add(message);
				}
				mm.setTimeStamp(rs.getLong("timeStamp"));
				// Any row with status 0 sets the new-message flag, and nothing here ever clears
				// it.
				if(mm.getStatus() == 0){
					target.setNewMsg(true);
				}
				
			}
			rs.close();
		}
		catch (SQLException e)
		{

			e.printStackTrace();
		}
	}
	
}
