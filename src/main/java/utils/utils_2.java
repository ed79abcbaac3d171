/*
 * Maps a player's GroupManager groups to a rank label and collects a snapshot of their gameplay
 * statistics through Essentials. getRank asks getGroups for the groups in the player's current
 * world, then scans them in order until one name matches a known rank. getEssData reads a fixed
 * list of Bukkit statistics into a map keyed by statistic.
 */
package utils;

import com.earth2me.essentials.Essentials;
import com.earth2me.essentials.User;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import main.MegaData;
import main.MegaDataPlayer;

import org.anjocaido.groupmanager.permissions.AnjoPermissionsHandler;
import org.bukkit.Bukkit;
import org.bukkit.Statistic;
import org.bukkit.entity.Player;

public class utils_2 {

	
	/**
	 * Returns an empty string when Essentials is missing, the world has no permissions handler, or
	 * no group matches. For example, groups [Default, Admin] yield "newplayer", since Default is
	 * reached first.
	 */
	public static String getRank(Player p) {
		String grp = "";
		if (MegaData.getEss() == null) return grp;
		User u = MegaData.getEss().getUser(p.getUniqueId());
		List<String> Groups = getGroups(u.getBase());
		if (Groups == null) {
			return grp;
		}
        // the first group that maps to a known rank wins
        for (String gname : Groups){
            // Lowercasing makes matching case-insensitive, so "Earth" and "earth" both map to
            // "bender".
            switch (gname.toLowerCase()) {
            	case "earth":
            	case "air":
            	case "fire":
            	case "water":
            	case "chir":
            	case "notchosen":
            		grp = "bender";
                    break;
            	// The wildcard group is passed through as the literal "*".
            	case "*":
            		grp = gname;
            		break;
                case "avatar":
                case "zombie":
                	grp = "zombie";
                	break;
                case "builder":
                case "default":
                    grp = "newplayer";
                    break;
                case "helper":
            		grp = "helper";
                	break;
                case "moderator":
                    grp = "moderator";
                	break;
                case "snowman":
                	grp = "snowman";
                	break;
                case "scarecrow":
                	grp = "scarecrow";
                	break;
                case "dragon":
                	grp = "enderdragon";
                	break;
                case "wither":
                case "megaavatar":
                	grp = "wither";
                	break;
                case "mooshroom":
                	grp = "mooshroom";
                	break;
                case "sheep":
                	grp = "sheep";
                	break;
                case "creeper":
                	grp = "creeper";
                	break;
                case "chameleon":
                	grp = "chameleon";
                	break;
            	case "admin":
                	grp = "admin";
        			break;
                case "megaadmin":
                	grp = "megaadmin";
                	break;
                case "manager":
                	grp = "manager";
                	break;
                case "coowner":
                	grp = "coowner";
                	break;
                case "owner":
                	grp = "owner";
                	break;
                // Unrecognized names leave grp empty, so the loop moves on to the next group.
                default:
            }
            if (!grp.equalsIgnoreCase("")) {
				break;
			}
        }
        return grp;
	}

	/**
	 * Returns null when Essentials is missing. Otherwise the player must be online, because the
	 * UUID is resolved with Bukkit.getPlayer. Values are Bukkit's raw counters, so distance
	 * entries are in centimetres.
	 */
	public static HashMap<Statistic, Object> getEssData(MegaDataPlayer mp) {
		Essentials ess = MegaData.getEss();
		if (ess != null) {
			User u = ess.getUser(Bukkit.getPlayer(mp.getUuid()));
			Player b = u.getBase();
			Statistic[] stats = {Statistic.DEATHS, Statistic.PLAYER_KILLS, Statistic.MOB_KILLS, Statistic.JUNK_FISHED, Statistic.TREASURE_FISHED, Statistic.CAKE_SLICES_EATEN, Statistic.WALK_ONE_CM, Statistic.SPRINT_ONE_CM, Statistic.CHEST_OPENED, Statistic.HORSE_ONE_CM, Statistic.TIME_SINCE_DEATH};
			HashMap<Statistic,Object> statMap = new HashMap<Statistic,Object>();
			for(int i=0;i<stats.length;i++) {
				statMap.put(stats[i], b.getStatistic(stats[i]));
			}
			return statMap;
		}
		return null;
	}

	/**
	 * Returns the player's group in the handler for their current world, or null when that world
	 * has no handler.
	 */
	public String getGroup(Player base) {
		AnjoPermissionsHandler handler = MegaData.getGm().getWorldsHolder().getWorldPermissions(base);
		if (handler == null)
			return null;
		return handler.getGroup(base.getName());
	}

	/**
	 * Same world lookup as getGroup but returns every group listed for the player, wrapped in a
	 * fixed-size list.
	 */
	public static List<String> getGroups(Player base) {
		AnjoPermissionsHandler handler = MegaData.getGm().getWorldsHolder().getWorldPermissions(base);
		if (handler == null)
			return null;
		return Arrays.asList(handler.getGroups(base.getName()));
	}

}
