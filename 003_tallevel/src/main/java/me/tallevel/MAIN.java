/*
 * Rebuilds each online player's tab-list name from their PermissionsEx prefix and suffix on a
 * timer, and answers an info command. onEnable adds config defaults and reads the Enable flag. If
 * the flag is true, it starts a repeating synchronous task. That task and onCommand both read the
 * config field captured when the plugin object is built. onDisable logs a message and writes the
 * config back to disk.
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
	 * Captured once when the plugin object is built, and shared by onEnable, onCommand and
	 * onDisable.
	 */
	FileConfiguration config = this.getConfig();
	
	public void onEnable(){
	    
		getConfig();
	    // Defaults are stored as strings, so getString("Enable") below returns a value even when
	    // the key is missing from the file. copyDefaults(true) makes these defaults part of what
	    // saveConfig writes.
	    config.addDefault("Enable", "true");
	    config.addDefault("possible value for Enable", "true/false");
	    config.options().copyDefaults(true);
	    // Writes the config.yml bundled in the jar only if no config file exists yet.
	    saveDefaultConfig();
	    
	    
	    
	    
	    
	      // Any value other than true, in any letter case, takes the else branch, and then no list
	      // names are ever set.
	      if (config.getString("Enable").equalsIgnoreCase("true")) {
	    	  
	    	  Bukkit.getLogger().info("spplayerlist enabled!");
	    	  
	    	  if(config.getString("Op-Color") == "1" && config.getString("Op-Color") =="2" && config.getString("Op-Color") =="3" && config.getString("Op-Color") =="4" && config.getString("Op-Color") =="5" && config.getString("Op-Color") =="6" && config.getString("Op-Color") =="7" && config.getString("Op-Color") =="8" && config.getString("Op-Color") =="9" && config.getString("Op-Color") =="0" && config.getString("Op-Color") =="a"&& config.getString("Op-Color") =="b"&& config.getString("Op-Color") =="c"&& config.getString("Op-Color") =="d"&& config.getString("Op-Color") =="e"&& config.getString("Op-Color") =="f"){
	    		  
	    		  String TheColor = config.getString("Op-Color");
	    	  }
	    	  
	    	  
	    	  
	    	  //------------------------------------------------------------------------------------------------
	    	  //main metod
	    	  
	    	  //開始get prefix and suffix
	    	  
	          getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
	       
	        	  // Runs on the main server thread every 60 ticks, starting 60 ticks after
	        	  // enabling, which is about three seconds at 20 ticks per second. Each pass
	        	  // recomputes the name of every online player, so permission or prefix changes
	        	  // show up within one period.
	        	  public void run() {
	        		  for(Player player: Bukkit.getOnlinePlayers()){
	        	  
	        			  	//get all info
		        	  
	        			  	String prefix = PermissionsEx.getUser(player.getPlayer()).getPrefix();
		        	  
	        			  	String suffix = PermissionsEx.getUser(player.getPlayer()).getSuffix();
		        	  
	        			  	String name = player.getName();
		        	  
	        			  	String disName = player.getDisplayName();
		        	  
	        			  	//make it have color
		        	  
	        			  	prefix = prefix.replace("&", "§");
	        			  	// Turns & codes from PermissionsEx into the section sign that the
	        			  	// client reads as a colour code, so &c becomes §c.
	        			  	suffix = suffix.replace("&", "§");
	        			  	disName = disName.replace("&", "§");
		        	  
	        			  	//use permissions to make it what it want
	        			  	String finale = null;
		        	  
	        			  	// Holding * grants all three parts. finale starts as null so the later
	        			  	// steps can tell that no part has been added yet.
	        			  	if(player.hasPermission("spplayerlist.prefix") || player.hasPermission("*")){
	        				  
	        				  	finale = prefix;
		        			}
		        	  
		        		  	if(player.hasPermission("spplayerlist.name") || player.hasPermission("*")){
		        		  
		        		  		// With prefix "§c[Admin]" and both the prefix and name
		        		  		// permissions, this gives "§c[Admin]§rSteve"; with the name
		        		  		// permission only it gives "§rSteve". The reset stops prefix
		        		  		// colours from running into the name.
		        		  		finale = (finale == null ? "" : finale) + ChatColor.RESET + name;
		        		  
		        		  	}
		        	  
		        		  	if(player.hasPermission("spplayerlist.suffix") || player.hasPermission("*")){
		        		  
		        		  		// If the player has none of the three permissions, finale stays
		        		  		// null and setPlayerListName receives null, which Bukkit treats as
		        		  		// resetting the list name to the player's default.
		        		  		finale = (finale == null ? "" : finale) + ChatColor.RESET + suffix;
		        		  
		        		  	}
		        	  
		        	  		//set
		        	  		player.setPlayerListName(finale);
		        	  
	        		  }
	 
	        	  } 
	            }, 60L, 60L);   
	  
	      
	               }else{
	      
	                	Bukkit.getLogger().severe("spplayerlist disabled!");
	      
	                	getServer().getPluginManager().getPlugin("spplayerlist");
		
	                }
	      
                   }
	public void onDisable(){
		// saveConfig writes the in-memory config, including the copied defaults, to config.yml in
		// the data folder.
		Bukkit.getLogger().severe("spplayerlist disabled!");
		saveConfig();
	   }
   
	

	
	
	//------------------------------------------------------------------------------------------------
	//commands
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		  
		  
		  // Console senders fail this test and go straight to return false.
		  if (cmd.getName().equalsIgnoreCase("spplayerlist") 
				  && sender instanceof Player) {
			  
	            Player player = (Player)sender;
	            
	            if (args.length == 0) {
	            	player.sendMessage(ChatColor.YELLOW + " --------SPPlayerList--------\n"
	            			+ "------with Suffix|Prefix------");
	            	
	            	// Only the error line is tied to the final else, so the command list sent
	            	// after it goes out for every Enable value.
	            	if (config.getString("Enable").equalsIgnoreCase("true"))
	          		  player.sendMessage(ChatColor.YELLOW + "----------" + ChatColor.GREEN + "Enabled"+ ChatColor.YELLOW + "----------");
	            	else if(config.getString("Enable").equalsIgnoreCase("false")){
	          		  player.sendMessage(ChatColor.YELLOW + "----------" + ChatColor.RED + "Disable"+ ChatColor.YELLOW + "----------");
	            	}
	            	else
	          		  
	          		  	player.sendMessage(ChatColor.YELLOW + "-------"+ChatColor.RED+"Error in config"+ChatColor.YELLOW+"-------");
	            		player.sendMessage(ChatColor.YELLOW + "avalible commands:");
	            		player.sendMessage(ChatColor.YELLOW + "-/spplayerlist permissions");
	            		player.sendMessage(ChatColor.YELLOW + "-");
	            }
	            else if (args.length == 1){
	            	if (args[0].equalsIgnoreCase("permissions")){
	            		
	            		player.sendMessage(ChatColor.YELLOW + "-spplayerlist.*");
	            		
	            		player.sendMessage(ChatColor.YELLOW + "show prefix,name and suffix in player list");
	            		
	            		player.sendMessage(ChatColor.YELLOW + "-spplayerlist.prefix");
	            		
	            		player.sendMessage(ChatColor.YELLOW + "show your prefix in player list");
	            		
	            		player.sendMessage(ChatColor.YELLOW + "-spplayerlist.name");
	            		
	            		player.sendMessage(ChatColor.YELLOW + "show your name in player list");
	            	
	            		player.sendMessage(ChatColor.YELLOW + "-spplayerlist.suffix");
	            	
	            		player.sendMessage(ChatColor.YELLOW + "show your suffix in player list");
	                              }
	                              
	                              else{
	                              // Echoes the unknown argument back, so /spplayerlist foo gives
	                              // "spplayerlist foo is not correct command".
	                              player.sendMessage(ChatColor.RED + cmd.getName() + " "
	            	                                  + args[0] + " is not correct command");
	                              player.sendMessage(ChatColor.RED + "avalible commands:");
	                              player.sendMessage(ChatColor.RED + "-/spplayerlist permissions");
	                              
	                              }
	                              
	                              }else{
	                              // Reached when two or more arguments are given.
	                              player.sendMessage(ChatColor.RED +"1 args MAX for this command!");
	            }
	                              
	            }
	    	  	// Every path returns false, so Bukkit also shows the usage text registered for the
	    	  	// command, if there is any.
	    	  	return false;
	    	  
	}
	
}
