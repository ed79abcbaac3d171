package main;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeAll;

/** Runs MegaData in the stand-in server, configured for the local MariaDB, with its tables emptied. */
abstract class ServerTest {
	static final String CONFIG = "Storage:\n  MySQL: {host: localhost, port: 3306, db: megacraft, user: megacraft, pass: ''}\n"
			+ "  ServerID: main\n  Enabled: true\n";
	static Server server;

	@BeforeAll
	static void emptyTablesAndStart() throws Exception {
		for (String table : List.of("megacoins", "mega_messages", "mega_server_status", "referral_data", "hub_table", "Temp_Table_Template")) {
			sql("DELETE FROM " + table);
		}
		start("target/plugins", CONFIG);
	}

	/** Loads MegaData by its plugin.yml and enables it; config null: a first start. */
	static Server start(String pluginsFolder, String config) throws Exception {
		File configFile = new File(pluginsFolder, "MegaData/config.yml");
		configFile.delete();
		if (config != null) {
			configFile.getParentFile().mkdirs();
			Files.writeString(configFile.toPath(), config);
		}
		return server = Server.start(new File("target/classes"), new File(pluginsFolder));
	}

	/** Runs a statement; for a query, the first column of each row. */
	static List<String> sql(String statement, Object... values) throws SQLException {
		try (Connection c = DriverManager.getConnection("jdbc:mysql://localhost:3306/megacraft", "megacraft", "");
				PreparedStatement s = c.prepareStatement(statement)) {
			for (int i = 0; i < values.length; i++) {
				s.setObject(i + 1, values[i]);
			}
			List<String> rows = new ArrayList<String>();
			if (s.execute()) {
				ResultSet rs = s.getResultSet();
				while (rs.next()) {
					rows.add(rs.getString(1));
				}
			}
			return rows;
		}
	}

	static Player join(String name) {
		server.console("join " + name);
		return server.getPlayer(name);
	}

	/** The player types a line; returns what the plug-in sent the player meanwhile. */
	static List<String> type(String name, String line) {
		List<String> received = server.getPlayer(name).received;
		int before = received.size();
		server.console(name + ": " + line);
		return new ArrayList<String>(received.subList(before, received.size()));
	}

	static void ticks(int count) {
		for (int i = 0; i < count; i++) {
			server.getScheduler().tick();
		}
	}
}
