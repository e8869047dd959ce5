/*
 * Keeps each online player's tab-list name built from a template, filling {Prefix}, {Name},
 * {DisName} and {Suffix} from Vault chat data and the player, and handles the admin and player
 * commands that change that setup. onEnable loads config.yml into the static config field, takes
 * Vault's permission and chat services, writes defaults, and then schedules a repeating sync task
 * that rebuilds every list name. The template comes from the Format key or, in sf mode, from the
 * per-player map in SelfFormat, which reads the same static config. onCommand edits keys that the
 * task rereads on each run, so those edits apply on the next refresh.
 */
package me.tallevel;

import java.io.File;

import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class MAIN  extends JavaPlugin{
	
	/**
	 * Static so SelfFormat can read the custom format prefix through MAIN.config; it is null until
	 * onEnable runs, and the reload command replaces it with the newly loaded configuration.
	 */
	static FileConfiguration config = null;
	/**
	 * Reassigned in onEnable; the reload command checks it to see whether config.yml still exists
	 * on disk.
	 */
	File configfile = new File(this.getDataFolder() , "config.yml");
	PluginManager pluginManager = Bukkit.getPluginManager();
	
	Plugin Plugin = null;
	/**
	 * Both services are copied from VaultApiLoader only after both are found, so they stay null if
	 * onEnable returns early.
	 */
	private static Permission perms = null;
	private static Chat chat = null;
	/**
	 * Scheduler id of the refresh task, or -1 while none is scheduled; the enable command uses -1
	 * to decide whether onEnable must run again.
	 */
	int task = -1;
	
	public void onEnable() {
		
		configfile = new File(this.getDataFolder() , "config.yml");
		
		// Reloading first makes config match config.yml on disk each time onEnable runs, including
		// when the enable command calls it again.
		reloadConfig();
		config = this.getConfig();
		
		// nothing is set up when Vault permissions or chat are unavailable
		if (!VaultApiLoader.setupPermissions() || !VaultApiLoader.setupChat()) {
            return;
        }
		
		perms = VaultApiLoader.perms;
		chat = VaultApiLoader.chat;
		
		// write default config values
		this.getConfig();
		config.addDefault("custom format prefix", "~");
		config.addDefault("Enable", "true");
		config.addDefault("possible value for Enable", "true/false");
		config.addDefault("Format", "{Prefix}{Name}{Suffix}");
		config.addDefault("FormatExample", "{Prefix}{Name}{Suffix}&r({DisName}&r)&4&lis playing on a server using &b&lspplayerlist!");
		config.addDefault("format mode", "sf");
		config.addDefault("available format mode", "sf/pf(Self format/ public format) ");
		config.addDefault("allow player set prefix", false);
		config.addDefault("allow player set suffix", false);
		config.addDefault("show name need permission", false);
		// copyDefaults adds the defaults above only for keys the file lacks, so values already set
		// in config.yml are kept when it is saved.
		config.options().copyDefaults(true);
		saveConfig();
		saveDefaultConfig();
        
        // Enable is checked here at startup. If it is not "true" now, the refresh task is not
        // scheduled until /spplayerlist enable runs onEnable again.
        if (config.getString("Enable").equalsIgnoreCase("true")) {
    		Bukkit.getLogger().info("spplayerlist enabled!");

    		if(
    				config.getString("Op-Color") == "1"&&
    				config.getString("Op-Color") == "2"&&
    				config.getString("Op-Color") == "3"&&
    				config.getString("Op-Color") == "4"&&
    				config.getString("Op-Color") == "5"&&
    				config.getString("Op-Color") == "6"&&
    				config.getString("Op-Color") == "7"&&
    				config.getString("Op-Color") == "8"&&
    				config.getString("Op-Color") == "9"&&
    				config.getString("Op-Color") == "0"&&
    				config.getString("Op-Color") == "a"&&
    				config.getString("Op-Color") == "b"&&
    				config.getString("Op-Color") == "c"&&
    				config.getString("Op-Color") == "d"&&
    				config.getString("Op-Color") == "e"&&
    				config.getString("Op-Color") == "f") {
    			config.getString("Op-Color");
    		}
    		
        		// refresh every player's list name every 60 ticks
        		task = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
        	         
        			public void run() {
        				// Read on every run, so a reload that changes this key takes effect on the
        				// next refresh.
        				boolean permneeded= config.getBoolean("show name need permission");
        				for ( final Player player : getServer().getOnlinePlayers() )
        				{	
        					String format = null;
        					// In pf mode everyone shares the Format key; in any other mode the
        					// player's entry in SelfFormat.SF is used, falling back to Format when
        					// the player has none. A map entry already starts with the custom
        					// format prefix added when it was stored.
        					if(config.getString("format mode").equalsIgnoreCase("pf")) {format = config.getString("Format");}else {format=SelfFormat.SF.get(player);if(format == null){format=config.getString("Format");}}
        				// Vault prefixes and suffixes can carry & colour codes; they are turned
        				// into § codes below so the list renders them.
        				final String prefix = chat.getPlayerPrefix(player);
        				final String suffix = chat.getPlayerSuffix(player);
        				final String name = player.getName();
        				final String disName = player.getDisplayName();
        				
        				String prefixes=prefix.replace("&","§");
        				String suffixes=suffix.replace("&","§");
        				// Example with format {Prefix}{Name}{Suffix}, prefix &c[Admin], an empty
        				// suffix and name Steve: the result is §c[Admin]§rSteve§r, because Name,
        				// DisName and Suffix are each preceded by a reset code.
        				if(!permneeded) {
        					format=format.replace("{Prefix}",prefixes);
        					format=format.replace("{Name}",ChatColor.RESET + name);
        					format=format.replace("{DisName}",ChatColor.RESET + disName);
        					format=format.replace("{Suffix}",ChatColor.RESET + suffixes);
        				}else {
        					// With permissions required, each placeholder is replaced only if the
        					// player holds its spplayerlist.list node and is otherwise removed, so
        					// a player with none of the nodes gets only the template's literal
        					// text.
        					if(perms.playerHas(player, "spplayerlist.list.prefix")) {
        						format=format.replace("{Prefix}",prefixes);
        						}else {
        							format=format.replace("{Prefix}","");
        						}
        					
        					if(perms.playerHas(player, "spplayerlist.list.name")) {
        						format=format.replace("{Name}",ChatColor.RESET + name);  
        						}else {
        							format=format.replace("{Name}","");
        							}

        					if(perms.playerHas(player, "spplayerlist.list.displayname")) {
        						format=format.replace("{DisName}",ChatColor.RESET + disName);
        						}else {
        							format=format.replace("{DisName}","");
        							}

        					if(perms.playerHas(player, "spplayerlist.list.suffix")) {
        						format=format.replace("{Suffix}",ChatColor.RESET + suffixes);
        					}else {
        						format=format.replace("{Suffix}","");
        						}
        				}
        				// Runs after substitution, so & characters inside names or display names
        				// are converted too, not only those typed in the template.
        				format=format.replace("&","§");
        				// Enable is reread on each run: after the disable command the task keeps
        				// running but stops writing names, leaving the last names in place until
        				// disablereset resets them.
        				if(config.getString("Enable").equalsIgnoreCase("true")) {
        					player.setPlayerListName(format);
        					}
        				}}
        		    

        		}, 60L, 60L);
        		
        } else if(config.getString("Enable").equalsIgnoreCase("false")) {
    		Bukkit.getLogger().severe("spplayerlist disabled!");
    		Plugin = getServer().getPluginManager().getPlugin("spplayerlist");
        }else {
    		Bukkit.getLogger().severe("[spplayerlist]error detected in config.yml");
        }
        
    }

    /**
     * Sets every online player's list name back to the plain account name; disablereset calls it
     * after turning Enable off so the running task does not overwrite the result.
     */
    public void reset() {
		for ( final Player player : getServer().getOnlinePlayers() )
		{	
			player.setPlayerListName(player.getName());
		}
    }
    
    public void onDisable() {
		Bukkit.getLogger().severe("spplayerlist disabled!");
    }
	/**
	 * Handles four command names, each only when the sender is a player; any other sender falls
	 * through to the final return true and gets no reply.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		if(cmd.getName().equalsIgnoreCase("spplayerlist") && sender instanceof Player)
		{
			Player player =(Player) sender;
			
			// With no arguments, shows the state of the Enable key and the list of subcommands.
			if(args.length==0)
			{
				player.sendMessage(ChatColor.YELLOW + " --------SPPlayerList--------\n" +
						               "------with Suffix|Prefix------");
				if(config.getString("Enable").equalsIgnoreCase("true")) {
					player.sendMessage(ChatColor.YELLOW + "----------"+ChatColor.GREEN+"Enabled"+ChatColor.YELLOW+"----------");}else if (config.getString("Enable").equalsIgnoreCase("false")) {
						player.sendMessage(ChatColor.YELLOW + "----------"+ChatColor.RED+"Disable"+ChatColor.YELLOW+"----------");}else {
					player.sendMessage(ChatColor.YELLOW + "-------"+ChatColor.RED+"Error in config"+ChatColor.YELLOW+"-------");
				}
				player.sendMessage(ChatColor.YELLOW + "avalible commands:"); 
				player.sendMessage(ChatColor.YELLOW + "-/spplayerlist permissions");
				player.sendMessage(ChatColor.YELLOW + "-/spplayerlist reload");
				player.sendMessage(ChatColor.YELLOW + "-/spplayerlist enable");
				player.sendMessage(ChatColor.YELLOW + "-/spplayerlist disable");
				player.sendMessage(ChatColor.YELLOW + "-/spplayerlist disablereset");
				player.sendMessage(ChatColor.YELLOW + "-/spplayerlist setformat [String Format]");
				player.sendMessage(ChatColor.YELLOW + "-/sf [self-format]");
				player.sendMessage(ChatColor.YELLOW + "-/setformat [self-format]");
					
			}else
			{
				if(args[0].equalsIgnoreCase("permissions")) {
					player.sendMessage(ChatColor.YELLOW + "--------SPPlayerList--------");
					player.sendMessage(ChatColor.YELLOW + "-spplayerlist.list.*");
					player.sendMessage(ChatColor.YELLOW + "show prefix,name,display name and suffix in player list");
					player.sendMessage(ChatColor.YELLOW + "-spplayerlist.list.prefix");
					player.sendMessage(ChatColor.YELLOW + "show your prefix in player list");
					player.sendMessage(ChatColor.YELLOW + "-spplayerlist.list.name");
					player.sendMessage(ChatColor.YELLOW + "show your name in player list");
					player.sendMessage(ChatColor.YELLOW + "-spplayerlist.list.displayname");
					player.sendMessage(ChatColor.YELLOW + "show your display name in player list");
					player.sendMessage(ChatColor.YELLOW + "-spplayerlist.list.suffix");
					player.sendMessage(ChatColor.YELLOW + "show your suffix in player list");
					player.sendMessage(ChatColor.YELLOW + "-spplayerlist.admin.*");
					player.sendMessage(ChatColor.YELLOW + "allow you to use admin command in spplayerlist");
					player.sendMessage(ChatColor.YELLOW + "-spplayerlist.admin.enable");
					player.sendMessage(ChatColor.YELLOW + "allow you to use /spplayerlist enable");
					player.sendMessage(ChatColor.YELLOW + "-spplayerlist.admin.disable");
					player.sendMessage(ChatColor.YELLOW + "allow you to use /spplayerlist disable");
					player.sendMessage(ChatColor.YELLOW + "-spplayerlist.admin.disablereset");
					player.sendMessage(ChatColor.YELLOW + "allow you to use /spplayerlist disablereset");
					player.sendMessage(ChatColor.YELLOW + "-spplayerlist.admin.reload");
					player.sendMessage(ChatColor.YELLOW + "allow you to use /spplayerlist reload");
					player.sendMessage(ChatColor.YELLOW + "-spplayerlist.admin.setformat");
					player.sendMessage(ChatColor.YELLOW + "allow you to use /spplayerlist setformat");
					player.sendMessage(ChatColor.YELLOW + "-spplayerlist.sf.*");
					player.sendMessage(ChatColor.YELLOW + "allow users to change anyone's self format and change between \"item-needed\" and \"free\" mode");
					player.sendMessage(ChatColor.YELLOW + "-spplayerlist.sf.set");
					player.sendMessage(ChatColor.YELLOW + "set the format of the player himself");
					player.sendMessage(ChatColor.YELLOW + "-spplayerlist.sf.setany");
					player.sendMessage(ChatColor.YELLOW + "set the format of anyone");
					player.sendMessage(ChatColor.YELLOW + "-spplayerlist.sf.changetype");
					player.sendMessage(ChatColor.YELLOW + "change between \"item-needed\" and \"free\" mode");
					player.sendMessage(ChatColor.YELLOW + "--------------------------");
				}else if(args[0].equalsIgnoreCase("reload")) {
					if(perms.playerHas(player, "spplayerlist.admin.reload")) {
					// If config.yml was deleted, a smaller set of defaults plus a config version
					// key is written first so that reloadConfig has a file to read.
					if(!configfile.exists()) {
						config.addDefault("Enable", "true");
						config.addDefault("possible value for Enable", "true/false");
						config.addDefault("Format", "{Prefix}{Name}{Suffix}");
						config.addDefault("FormatExample", "{Prefix}{Name}{Suffix}&r({DisName}&r)&4&lis playing on a server using &b&lspplayerlist!");
						config.addDefault("config version", "1.0");
						config.options().copyDefaults(true);
						saveConfig();
						saveDefaultConfig();
					}
				// config is reassigned because reloadConfig builds a new configuration object,
				// while the task and SelfFormat read the static field.
				reloadConfig(); config = this.getConfig();
				player.sendMessage("Config reloaded!");
					}else {
						player.sendMessage(ChatColor.RED + "You don't have permission to use this command");
					}
				}else if(args[0].equalsIgnoreCase("enable")) {
					if(perms.playerHas(player, "spplayerlist.admin.enable")) {
						config.set("Enable" , "true");
						this.saveConfig();
						// onEnable is rerun only when no task exists, which is the case when
						// Enable was not true at startup; if a task is already running, setting
						// the key is enough because the task rereads it.
						if(task == -1) {onEnable();}
						player.sendMessage(ChatColor.GREEN + "action done!");
					}else {
						player.sendMessage(ChatColor.RED + "You don't have permission to use this command");
					}
				}else if(args[0].equalsIgnoreCase("disable")) {
					// Only changes the key; the task stays scheduled and its per-run check stops
					// it from updating names.
					if(perms.playerHas(player, "spplayerlist.admin.disable")) {
						config.set("Enable" , "false");
						this.saveConfig();
						player.sendMessage(ChatColor.GREEN + "action done!");
					}else {
						player.sendMessage(ChatColor.RED + "You don't have permission to use this command");
					}
				}else if(args[0].equalsIgnoreCase("disablereset")) {
					if(perms.playerHas(player, "spplayerlist.admin.disablereset")) {
						config.set("Enable" , "false");
						this.saveConfig();
						player.sendMessage(ChatColor.GREEN + "playerlist reset!");
						reset();
					}else {
						player.sendMessage(ChatColor.RED + "You don't have permission to use this command");
					}
				}else if(args[0].equalsIgnoreCase("setformat")){
					// Joins the words after setformat, adding a space after each one, so
					// /spplayerlist setformat {Prefix} {Name} stores the Format value {Prefix}
					// {Name} with a trailing space.
					String allargs = "";
					for(int i = 1; i< args.length; i++) {
						
						allargs += args[i]+" ";}
					
					// When only setformat is given, the loop above adds nothing and the usage
					// message is sent instead.
					if(args.length == 1) {
						player.sendMessage(ChatColor.RED + "Correct usage:\n" + "/spplayerlist setformat [String format]");
						return true;
					}
					
					if(perms.playerHas(player, "spplayerlist.admin.setformat")) {
					// Format is stored with its & codes; only the confirmation text below converts
					// them to §.
					config.set("Format", allargs);
					
					this.saveConfig();
					
					allargs = allargs.replace("&","§");
					player.sendMessage(ChatColor.GREEN + "The chat format have been changed to " + allargs + ChatColor.RESET + "!");
					return true;
					}else {
						player.sendMessage(ChatColor.RED + "You don't have permission to use this command");
					}
				}else {
					// Echoes the unknown arguments, joined the same way as setformat, before
					// listing the valid subcommands.
					String allargs = "";
					for(int i = 0; i< args.length; i++) {
						
						allargs += args[i]+" ";}
					player.sendMessage(ChatColor.RED + cmd.getName()+" "+allargs+ " is not a correct command");
					player.sendMessage(ChatColor.RED + "avalible commands:"); 
					player.sendMessage(ChatColor.RED + "-/spplayerlist permissions");
					player.sendMessage(ChatColor.RED + "-/spplayerlist reload");
					player.sendMessage(ChatColor.RED + "-/spplayerlist enable");
					player.sendMessage(ChatColor.RED + "-/spplayerlist disable");
					player.sendMessage(ChatColor.RED + "-/spplayerlist disablereset");
					player.sendMessage(ChatColor.RED + "-/spplayerlist setformat [String Format]");
					player.sendMessage(ChatColor.RED + "-/sf [self-format]");
					player.sendMessage(ChatColor.RED + "-/setformat [self-format]");
					return true;
				}
			}
		}else if((cmd.getName().equalsIgnoreCase("sf")||cmd.getName().equalsIgnoreCase("setformat")) && sender instanceof Player) {
			
			Player player =(Player) sender;
			// The command is refused unless format mode is sf; returning false also makes the
			// server show the command's usage text.
			if(!config.getString("format mode").equalsIgnoreCase("sf")) {
				player.sendMessage(ChatColor.RED + "Unable to change it because config disallowed it");
				return false;
			}
			
			// args[0] is the format and the optional args[1] names an online target player; the
			// self or others permission check happens in SelfFormat.SF.
			if(args.length > 1) {if(Bukkit.getPlayer(args[1]) == null) {player.sendMessage(ChatColor.RED + "Player " + args[1] + " not found!");}else {SelfFormat.SF(Bukkit.getPlayer(args[1]), args[0], perms, player);}}else if(args.length ==1) {SelfFormat.SF(player, args[0], perms, player);}else {player.sendMessage("Not enough arguments, correct usage:\n"+"/"+cmd.getName()+" [Format]"+" {Player}");}
		}else if((cmd.getName().equalsIgnoreCase("prefix")||cmd.getName().equalsIgnoreCase("suffix")) && sender instanceof Player) {
			Player player =(Player) sender;
			boolean isSuffix = cmd.getName().equalsIgnoreCase("suffix");
			// The key is built from the command name, giving allow player set prefix or allow
			// player set suffix; its boolean default false is read as text and compared with true.
			if(!config.getString("allow player set "+cmd.getName().toLowerCase()).equalsIgnoreCase("true")) {
				player.sendMessage(ChatColor.RED + "Unable to change it because config disallowed it");
				return false;
			}
			
			if(args.length > 1) {
				// Setting another player's value needs the node ending in .others, and setting
				// one's own needs spplayerlist.set.prefix or spplayerlist.set.suffix; the value
				// goes to Vault chat and the task picks it up on its next run.
				if(perms.playerHas(player, "spplayerlist.set."+cmd.getName().toLowerCase()+".others")) {
					if(Bukkit.getPlayer(args[1]) == null) {
						player.sendMessage(ChatColor.RED + "Player " + args[1] + " not found!");
					}else if(isSuffix) {
						chat.setPlayerSuffix(Bukkit.getPlayer(args[1]), args[0]);
					}else {
						chat.setPlayerPrefix(Bukkit.getPlayer(args[1]), args[0]);
					}
				}else {
					player.sendMessage(ChatColor.RED + "Insufficient permission!");
				}
			}else if(args.length ==1) {
				if(perms.playerHas(player, "spplayerlist.set."+cmd.getName().toLowerCase())) {
					if(isSuffix) {
						chat.setPlayerSuffix(player, args[0]);
					}else {
						chat.setPlayerPrefix(player, args[0]);
					}
				}else {
					player.sendMessage(ChatColor.RED + "Insufficient permission!");
				}	
			}else {player.sendMessage("Not enough arguments, correct usage:\n"+"/"+cmd.getName()+" [Format]"+" {Player}");}
		}
		return true;
	}

}
