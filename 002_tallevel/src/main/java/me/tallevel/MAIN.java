/*
 * Rebuilds each online player's tab-list name every 60 ticks from their PermissionsEx prefix, name
 * and suffix, but only when the config's Enable value is "true". Config defaults are added and
 * saved on enable, and the config is saved again on disable.
 */
package me.tallevel;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import ru.tehkode.permissions.bukkit.PermissionsEx;

public class MAIN extends JavaPlugin {
	
	/**
	 * Reassigned in onEnable, so the config is read once the plugin is enabled.
	 */
	FileConfiguration config = getConfig();
	@Override
	public void onEnable() {
	
		config = getConfig();
		 config.addDefault("Enable", "true");
		 config.addDefault("possible value for Enable", "true/false");
		 config.addDefault("Op-Color", "4");
		 config.addDefault("possible value for Op-Color", "0-9,a-f");
	    // copyDefaults puts any missing keys into the loaded config with the default values above.
	    config.options().copyDefaults(true);
	    saveDefaultConfig();
		
		// Enable is compared case-insensitively, and any other value skips scheduling the task.
		if (config.getString("Enable").equalsIgnoreCase("true")){
			Bukkit.getLogger().info("PEX tablist enabled!");
			// Built once per enable, e.g. Op-Color "4" gives "§4", which is later prepended to
			// operators' names.
			String opColor = "§"+config.getString("Op-Color");
			if 	(config.getString("Op-Color")=="1"&&
				config.getString("Op-Color")=="2"&&
				config.getString("Op-Color")=="3"&&
				config.getString("Op-Color")=="4"&&
				config.getString("Op-Color")=="5"&&
				config.getString("Op-Color")=="6"&&
				config.getString("Op-Color")=="7"&&
				config.getString("Op-Color")=="8"&&
				config.getString("Op-Color")=="9"&&
				config.getString("Op-Color")=="0"&&
				config.getString("Op-Color")=="a"&&
				config.getString("Op-Color")=="b"&&
				config.getString("Op-Color")=="c"&&
				config.getString("Op-Color")=="d"&&
				config.getString("Op-Color")=="e"&&
				config.getString("Op-Color")=="f"){
					config.getString("Op-Color");
			}
		// The task runs on the main thread, first after 60 ticks and then every 60 ticks.
		Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable(){
			public void run(){
				for(Player player:Bukkit.getOnlinePlayers()){
					String prefix = PermissionsEx.getUser(player.getPlayer()).getPrefix();
					String suffix = PermissionsEx.getUser(player.getPlayer()).getSuffix();
					String name = player.getName();
					String disName = player.getDisplayName();
				// Turns &-style colour codes into §, e.g. "&c[Admin]" becomes "§c[Admin]".
				prefix = prefix.replace("&", "§");
				suffix= suffix.replace("&", "§");
				disName=disName.replace("&","§");
				// Each permitted part is appended after ChatColor.RESET so earlier colours don't
				// carry over, e.g. prefix "§c[A]" plus name Bob gives "§c[A]§rBob".
				String finale = null;
	
			if(player.hasPermission("PEXTABLIST.prefix"))
				finale=prefix;
			if(player.hasPermission("PEXTABLIST.name")){
			if(player.isOp())
				name=(opColor)+name;
			//添加 Op-Color
				finale=(finale==null?"":finale)+ChatColor.RESET+name;
			}
			if(player.hasPermission("PEXTABLIST.suffix"))
				finale=(finale==null?"":finale)+ChatColor.RESET+suffix;
			player.setPlayerListName(finale);
				}
			}
		}, 60,60);}
		
		else{
			Bukkit.getLogger().severe("PEX Tablist disabled!");
	         
		} 
		
	}
	public void onDisable(){
		saveConfig();
	}
	public boolean onCommand1(CommandSender sender,Command command,String label,String[] args) {
		if(command.getName().equalsIgnoreCase("PEXTABLIST")) {
			if (sender instanceof Player) {
				Player player;
				player = (Player) sender;
			}
		}
		return false;
	}
}
