package dbStorage;

import java.sql.ResultSet;

public interface mDatabase {

	ResultSet readQuery(String query);

	void modifyQuery(String query);

	void close();
}
