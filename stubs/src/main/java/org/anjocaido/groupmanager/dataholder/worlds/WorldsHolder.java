// Stand-in for the GroupManager plug-in: the stand-in server has one world, which has no
// permissions data (no handler) until the console first gives a player groups.
package org.anjocaido.groupmanager.dataholder.worlds;

import org.anjocaido.groupmanager.permissions.AnjoPermissionsHandler;
import org.bukkit.entity.Player;

public class WorldsHolder {
	private AnjoPermissionsHandler handler;

	public AnjoPermissionsHandler getWorldPermissions(Player player) {
		return handler;
	}

	public void setGroups(String name, String[] groups) {
		if (handler == null) {
			handler = new AnjoPermissionsHandler();
		}
		handler.groups.put(name.toLowerCase(), groups);
	}
}
