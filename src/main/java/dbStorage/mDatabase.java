package dbStorage;

import java.sql.ResultSet;

public interface mDatabase {

	ResultSet readQuery(String query);

	//Each ? in the query takes the next value
	void modifyQuery(String query, Object... values);

	void close();
}
