/*
 * Holds per-player tab-list templates in a static map that MAIN's refresh task reads, and stores
 * new templates after a permission check.
 */
package me.tallevel;

import java.util.HashMap;

import net.md_5.bungee.api.ChatColor;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.entity.Player;

public class SelfFormat {

	public static HashMap<Player, String> SF =new HashMap<Player,String>();
	
	static void SF(Player p, String Format) {
		if(SF.containsKey(p)) {
			SF.remove(p);
		}
		SF.put(p,MAIN.config.getString("custom format prefix")+Format);
		p.sendMessage("Your TAB format is now "+SF.get(p));
	}
	
	/**
	 * Does nothing unless the setter may edit that target, and returns false in every case.
	 */
	static boolean SF(Player p, String Format,Permission perm,Player setter) {
		if( p==setter && perm.playerHas(p, "spplayerlist.sf.set")) {
			SF(p, Format);
		}else if(p!=setter && perm.playerHas(setter, "spplayerlist.sf.setany")) {
			SF(p, Format);
			p.sendMessage(ChatColor.YELLOW+setter.getName()+" change your format into "+SF.get(p));
		}
		return false;
	}
	
}
