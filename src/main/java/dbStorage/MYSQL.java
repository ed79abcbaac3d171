/*
 * Wraps one JDBC connection to a MySQL database behind mDatabase. The constructor only builds the
 * URL, and open connects and stores the connection. readQuery, modifyQuery and close all use that
 * stored connection, so open must have succeeded before any of them is called. Failures are logged
 * through the given logger, not thrown.
 */
package dbStorage;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Logger;

public class MYSQL implements mDatabase {

	private Logger log;
	private String prefix;
	private String url;
	private String user;
	private String pass;
	private Connection connection;

	public MYSQL(Logger log, String prefix, String host, int port, String user, String pass, String db) {
		this.log = log;
		this.prefix = prefix;
		//allowMultiQueries: megaDB.buildTop sends several statements at once
		this.url = "jdbc:mysql://" + host + ":" + port + "/" + db + "?allowMultiQueries=true";
		this.user = user;
		this.pass = pass;
	}

	//Returns null when the connection fails
	public Connection open() {
		log.info(prefix);
		try {
			connection = DriverManager.getConnection(url, user, pass);
		} catch (SQLException e) {
			log.severe("Could not connect to " + url + ": " + e.getMessage());
		}
		// When connecting fails, the field keeps whatever an earlier call stored, so the result is
		// null only if no earlier open succeeded.
		return connection;
	}

	//Returns null when the query fails
	public ResultSet readQuery(String query) {
		try {
			Statement statement = connection.createStatement();
			// The statement closes itself once its ResultSet is closed, so the caller must close
			// the ResultSet to release both.
			statement.closeOnCompletion();
			return statement.executeQuery(query);
		} catch (SQLException e) {
			log.warning("Query failed: " + query + " - " + e.getMessage());
			return null;
		}
	}

	/**
	 * Errors are logged, not thrown, so a caller cannot tell that a write failed.
	 * try-with-resources closes the statement on success and on failure.
	 */
	public void modifyQuery(String query, Object... values) {
		try (PreparedStatement statement = connection.prepareStatement(query)) {
			for (int i = 0; i < values.length; i++) {
				// JDBC parameter indexes start at 1, so values[0] fills the first ?.
				statement.setObject(i + 1, values[i]);
			}
			statement.execute();
		} catch (SQLException e) {
			log.warning("Query failed: " + query + " - " + e.getMessage());
		}
	}

	public void close() {
		try {
			connection.close();
		} catch (SQLException e) {
			log.warning("Could not close the database connection: " + e.getMessage());
		}
	}
}
