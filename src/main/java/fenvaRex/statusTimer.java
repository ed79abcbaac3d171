/*
 * Runs as a scheduled Bukkit task that records a heartbeat timestamp for this server in the
 * mega_server_status table. It updates the server's row when one exists and inserts one otherwise.
 */
package fenvaRex;

import dbStorage.megaDB;

import java.sql.ResultSet;
import java.sql.SQLException;

import main.MegaData;

import org.bukkit.scheduler.BukkitRunnable;

public class statusTimer extends BukkitRunnable{

	private MegaData plugin;
	public statusTimer(MegaData plugin) {
		this.plugin = plugin;
	}

	public void run() {
		String sql = "SELECT * FROM megacraft.mega_server_status WHERE serverName='"+MegaData.serverid+"' LIMIT 1";
		ResultSet rs = megaDB.sql.readQuery(sql);
		try {
			// The SELECT decides between UPDATE and INSERT so each server keeps a single row;
			// lastCheck holds epoch milliseconds from System.currentTimeMillis.
			if(rs.next()){
				sql = "UPDATE megacraft.mega_server_status SET lastCheck='"+System.currentTimeMillis()+"' WHERE serverName='"+MegaData.serverid+"';";
			}else{
				sql = "INSERT INTO megacraft.mega_server_status (serverName, lastCheck) VALUES ('"+MegaData.serverid+"', '"+System.currentTimeMillis()+"');";
			}
			rs.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		megaDB.sql.modifyQuery(sql);
		System.out.println("MegaData: "+MegaData.serverid+" sending keep-active notification to database.");
	}

}
