// Stand-in for the GroupManager plug-in: the groups of each player of a world, by name.
package org.anjocaido.groupmanager.permissions;

import java.util.HashMap;
import java.util.Map;

public class AnjoPermissionsHandler {
	public final Map<String, String[]> groups = new HashMap<String, String[]>();

	public String[] getGroups(String name) {
		return groups.getOrDefault(name.toLowerCase(), new String[0]);
	}

	/** The player's main group: the first of its groups, or null when it has none. */
	public String getGroup(String name) {
		String[] all = getGroups(name);
		return all.length > 0 ? all[0] : null;
	}
}
