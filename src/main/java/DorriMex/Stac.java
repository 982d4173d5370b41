/*
 * Runs a staff-only chat channel on a Bukkit server, with join reminders, player tagging and
 * per-player mute switches. onEnable registers the join handler, merges default config into the
 * file on disk and logs any malformed flag, while onCommand picks a branch by the typed label: /s
 * broadcasts, /stag broadcasts a tag with a firework sound, and /staffchat edits settings. The two
 * name lists StaffChatMute and SoundMute are the shared state: /staffchat fills and empties them,
 * and the join handler, /s and /stag read them. Config flags are strings tested with contains
 * rather than booleans.
 */
package DorriMex;

import java.util.ArrayList;
import java.util.Iterator;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Stac extends JavaPlugin implements Listener{
	@Override
	public void onEnable() {
		// The plugin passes itself as both listener and owner, so PlayerJoining receives join
		// events for as long as the plugin is enabled.
		Bukkit.getPluginManager().registerEvents(this, this);
		
		// copyDefaults fills keys missing from the loaded config with the defaults, saveConfig
		// writes them to disk, and reloadConfig reads the file back, so later getString calls see
		// those values.
		getConfig().options().copyDefaults(true);
		saveConfig();
		reloadConfig();
		
		Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "" + "==========================");
		Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "" + "[StaffChat by ExampleDev]");
		Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "" + "==========================");
		// Runs after the save and reload, so it checks the values as they now stand on disk.
		ConfigChecker();
	}
	@EventHandler
	public void PlayerJoining(PlayerJoinEvent event){
		Player EventPlayer = event.getPlayer();
		// The reminder goes out only when the flag contains "false", the player holds
		// staffchat.use and their name is still in StaffChatMute; nothing in this class removes a
		// name when a player leaves.
		if(getConfig().getString("disablejoinmessage").contains("false")){
			if(EventPlayer.hasPermission("staffchat.use")){
				if(StaffChatMute.contains(EventPlayer.getName())){
					EventPlayer.getPlayer().sendMessage(ChatColor.GREEN + "" + "[StaffChat] Your StaffChat Is Still Muted.");
				}
			}else{
				return;
			}
		}else{
			return;
		}
	}
	/**
	 * Only logs to the console; it changes no value and does not stop the plugin. A flag passes if
	 * it contains either word anywhere, so "yes" logs an error naming its key while "false"
	 * passes.
	 */
	public void ConfigChecker(){
		if(!getConfig().getString("disablejoinmessage").contains("false") && !getConfig().getString("disablejoinmessage").contains("true")){
			Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "" + "[StaffChat] Config ERROR [Line: disablejoinmessage]");
		}
		if(!getConfig().getString("viewwhosmuted").contains("false") && !getConfig().getString("viewwhosmuted").contains("true")){
			Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "" + "[StaffChat] Config ERROR [Line: viewwhosmuted]");
		}
		if(!getConfig().getString("disabletagging").contains("false") && !getConfig().getString("disabletagging").contains("true")){
			Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "" + "[StaffChat] Config ERROR [Line: disabletagging]");
		}
		if(!getConfig().getString("disablemessagesounds").contains("false") && !getConfig().getString("disablemessagesounds").contains("true")){
			Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "" + "[StaffChat] Config ERROR [Line: disablemessagesounds]");
		}
	}
	
	/**
	 * Names of players who muted the channel: they receive neither /s nor /stag and cannot send
	 * /s. ArrayList.contains matches names exactly, including case, and the list lives only in
	 * this plugin's memory.
	 */
	public ArrayList<String> StaffChatMute = new ArrayList<String>();
	/**
	 * Names of players who silenced the /s note sound; they still receive every message, and /stag
	 * never reads this list.
	 */
	public ArrayList<String> SoundMute = new ArrayList<String>();
	/**
	 * Branches are chosen by the label the player typed, not by cmd.getName(). Where a branch
	 * returns false, Bukkit also prints the command's usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if(commandLabel.equalsIgnoreCase("stag")){
			if(!(sender instanceof Player)){
				Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "" + "[StaffChat] You can't do that here.");
				return false;
			}
			Player player = (Player)sender;
			if(player.hasPermission("staffchat.tag")){
				if(getConfig().getString("disabletagging").contains("true")){
					player.sendMessage(ChatColor.GREEN + "" + "[StaffChat] Tagging staff has been disabled.");
					return false;
				}
				// args[0] names the target and any further arguments form the message, which may
				// be empty.
				if(args.length > 0){	
					Player tagplayer = Bukkit.getPlayer(args[0]);
					// Bukkit.getPlayer looks up online players only, so an offline or misspelt
					// name gives null.
					if(tagplayer == null){
						player.sendMessage(ChatColor.GREEN + "" + "[StaffChat] " + ChatColor.RED + args[0] + " is not online or not spelt correctly.");
						return true;
					}else{
						// A target without staffchat.use gets no tag; the sender is told and the
						// method still ends by returning true.
						if (!tagplayer.hasPermission("staffchat.use")) {
					    	player.sendMessage(ChatColor.GREEN + "" + "[StaffChat] " + ChatColor.RED + tagplayer.getName() + ChatColor.GREEN + " does not have permission to see StaffChat.");
					    }else{
					    	if(tagplayer.getName() != player.getName()){
					    		// The firework plays once, at the tagged player.
					    		tagplayer.getWorld().playSound(tagplayer.getLocation(), Sound.FIREWORK_LAUNCH, 5, 5);
					    		// Like /s, sends only to holders of staffchat.use who have not muted StaffChat.
					    		for(Player OnlinePlayers : Bukkit.getServer().getOnlinePlayers()){
									if(args.length > 0 && OnlinePlayers.hasPermission("staffchat.use") && !StaffChatMute.contains(OnlinePlayers.getName())){
										StringBuilder message = new StringBuilder();
								        // Starting at 1 skips the target's name, and each word is
								        // followed by a space: "/stag Alex need help" gives "need
								        // help ". The message is rebuilt for every recipient.
								        for (int i = 1; i < args.length; i++) {
								            message.append(args[i]).append(args.length > i ? " " : "");
								        }
										
										OnlinePlayers.sendMessage(ChatColor.GOLD + "" + ChatColor.BOLD + "[" + ChatColor.BLUE + "" + ChatColor.BOLD + "S" + ChatColor.GOLD + "" + "]" + 
												" " + ChatColor.BOLD +  ChatColor.GREEN + "" + "[" + player.getWorld().getName() + "] " + 
												player.getDisplayName() + ChatColor.GRAY + " Tagged - " + "[" + tagplayer.getName() + "]" + ChatColor.GREEN + ": " + message);
									}
								}
					    	}else{
					    		player.sendMessage(ChatColor.GREEN + "" + "[StaffChat] You can't tag yourself.");
					    	}
					    }
						
					}
				}else{
					player.sendMessage(ChatColor.GREEN + "" + "[StaffChat] Use /stag [PlayerName] [Message]");
					return true;
				}
			}else{
				player.sendMessage(ChatColor.RED + "" + "You don't have permission.");
			}
		}
		
		
		if(commandLabel.equalsIgnoreCase("s")){
			if(!(sender instanceof Player)){
				Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "" + "[StaffChat] You can't talk in console.");
				return false;
			}
			Player player = (Player)sender;
			if(player.hasPermission("staffchat.use")){
				// A muted sender is refused before any recipient is checked.
				if(StaffChatMute.contains(player.getName())){
					player.sendMessage(ChatColor.GREEN + "" + "[StaffChat] You can't talk in StaffChat if you have muted it.");
					return false;
				}
				if(args.length <= 0){
					player.sendMessage(ChatColor.GREEN + "" + "[StaffChat] /s [Message To StaffChat]");
					return false;
				}
				// The sender also holds staffchat.use and is not muted, so they receive their own
				// message.
				for(Player OnlinePlayers : Bukkit.getServer().getOnlinePlayers()){
					if(!StaffChatMute.contains(OnlinePlayers.getName())){
						if(OnlinePlayers.hasPermission("staffchat.use")){
							// The sound plays, to the recipient alone, only when the global flag contains
							// "false" and the recipient has not used mutesounds. The message is sent either way.
							if(getConfig().getString("disablemessagesounds").contains("false")){
								if(!(SoundMute.contains(OnlinePlayers.getName()))){
									OnlinePlayers.playSound(OnlinePlayers.getLocation(), Sound.NOTE_PLING, 5, 5);
								}
							}
							    // Always true here, because an empty argument list already
							    // returned at the check above.
							    if(args.length > 0){
								    StringBuilder sb = new StringBuilder();
								    // Unlike /stag, this starts at index 0, so every argument is
								    // sent: "/s hello all" gives "hello all ".
								    for(int i =0; i <args.length; i++){
									    sb.append(args[i]).append(args.length > i ? " " : "");
								    }
								    OnlinePlayers.sendMessage(ChatColor.GOLD + "" + ChatColor.BOLD + "[" + 
										ChatColor.BLUE + "" + ChatColor.BOLD + "S" + ChatColor.GOLD + "" + "]" + " " + ChatColor.BOLD +  ChatColor.GREEN + "" + "[" + player.getWorld().getName() + "] " + 
										player.getDisplayName() + ": " + ChatColor.GREEN + sb);
							    }
						    
						}
					}
				}
			}else{
				player.sendMessage(ChatColor.RED + "" + "You don't have permission.");
			}
		}
		
		// Each subcommand is a separate test on args[0]; a word matching none of them gets no
		// reply and the method returns true.
		if (commandLabel.equalsIgnoreCase("staffchat")) {  
		    if(!(sender instanceof Player)){
		    	Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "" + "[StaffChat] You can't do that here.");
				return false;
			}
		    Player player = (Player)sender;
		    if(player.hasPermission("staffchat.use")){
		    	if(args.length > 0){
			    	if(args[0].equalsIgnoreCase("mute")){
			    		// Muting and unmuting both need staffchat.mute in addition to
			    		// staffchat.use.
			    		if(player.hasPermission("staffchat.mute")){
				    	    if (!StaffChatMute.contains(player.getName())){
				    	    	StaffChatMute.add(player.getName());
				    	        player.sendMessage(ChatColor.GREEN + "" + "[StaffChat] StaffChat now muted.");
				    	    }else if (StaffChatMute.contains(player.getName())) {
				    	        player.sendMessage(ChatColor.GREEN + "" + "[StaffChat] StaffChat already muted");
				    	    }
			    		}else{
			    			player.sendMessage(ChatColor.RED + "" + "[StaffChat] You can use StaffChat but you can't mute it.");
			    		}
			    	}
			    	
			    	
			    	if(args[0].equalsIgnoreCase("unmute")){
			    		if(player.hasPermission("staffchat.mute")){
				    	   if(StaffChatMute.contains(player.getName())){
				    	    	StaffChatMute.remove(player.getName());
				    	        player.sendMessage(ChatColor.GREEN + "" + "[StaffChat] StaffChat now unmuted");
				    	    }else if(!StaffChatMute.contains(player.getName())) {
				    	        player.sendMessage(ChatColor.GREEN + "" + "[StaffChat] StaffChat now was already unmuted");
				    	    }
			    		}else{
			    			player.sendMessage(ChatColor.RED + "" + "[StaffChat] You can use StaffChat but you can't unmute it.");
			    		}
			    	}
			    	
			    	
			    	// Sound muting needs no permission beyond staffchat.use.
			    	if(args[0].equalsIgnoreCase("mutesounds")){
			    		if(!SoundMute.contains(player.getName())){
			    			SoundMute.add(player.getName());
			    			player.sendMessage(ChatColor.GREEN + "" + "[StaffChat] Chat sounds now muted.");
			    		}else{
			    			player.sendMessage(ChatColor.GREEN + "" + "[StaffChat] Chat sounds already muted.");
			    		}
			    	}
			    	
			    	if(args[0].equalsIgnoreCase("unmutesounds")){
			    		if(SoundMute.contains(player.getName())){
			    			SoundMute.remove(player.getName());
			    			player.sendMessage(ChatColor.GREEN + "" + "[StaffChat] Chat sounds now unmuted.");
			    		}else{
			    			player.sendMessage(ChatColor.GREEN + "" + "[StaffChat] Chat sounds already unmuted.");
			    		}
			    	}
			    	
			    	
			    	if(args[0].equalsIgnoreCase("tagsettings")){
			    		if(player.hasPermission("staffchat.tagsettings")){
			    			if(args.length > 1){
			    				if(args[1].equalsIgnoreCase("disable")){
			    					// The flag is stored as the string "true" or "false"; saving
			    					// then reloading lets the next /stag read the new value. A
			    					// second word other than enable or disable, such as "toggle",
			    					// changes nothing.
			    					getConfig().set("disabletagging", "true");
			    					saveConfig();
			    					reloadConfig();
			    					player.sendMessage(ChatColor.GREEN + "" + "[StaffChat] Tagging has been disabled.");
			    				}else if(args[1].equalsIgnoreCase("enable")){
			    					getConfig().set("disabletagging", "false");
			    					saveConfig();
			    					reloadConfig();
			    					player.sendMessage(ChatColor.GREEN + "" + "[StaffChat] Tagging has been enabled.");
			    				}
			    			}else{
			    				player.sendMessage(ChatColor.GREEN + "" + "[StaffChat] Use /staffchat tagsettings [enable] or [disable]");
			    				return false;
			    			}
			    		}else{
			    			player.sendMessage(ChatColor.GREEN + "" + "[StaffChat] You can use StaffChat but you can't edit tag settings.");
			    			return true;
			    		}
			    	}
			    	
			    	
			    	if(args[0].equalsIgnoreCase("whomuted")){
			    		if(player.hasPermission("staffchat.whomuted")){
			    			// Any value not containing "false" shows the list, so a malformed flag
			    			// still shows it.
			    			if(getConfig().getString("viewwhosmuted").contains("false")){
			    				player.sendMessage(ChatColor.GREEN + "" + "[StaffChat] You can use StaffChat but no one can see who's muted.");
			    			}else{
			    				// An empty list gets this notice, and the loop below then sends
			    				// nothing.
			    				if (StaffChatMute.size() < 1){
			    					player.sendMessage(ChatColor.GREEN + "" + "[StaffChat] No players have muted their StaffChat."); 
			    				}
			    				// Names are listed in the order players muted, since the ArrayList
			    				// keeps insertion order.
			    				Iterator<String> iterator = StaffChatMute.iterator(); 
			    				while(iterator.hasNext()){ 
			    					String staffMember = iterator.next();
			    					player.sendMessage(ChatColor.GREEN + "" + "Muted: " + ChatColor.RED + staffMember);
			    				}			
			    			}
			    		}else{
			    			player.sendMessage(ChatColor.GREEN + "" + "[StaffChat] You can use StaffChat but you can't see who's muted.");
			    		}
			    	}
			    	
			    	
			    	
			    }else{
			    	// With no subcommand, the list of subcommands is shown and the false return
			    	// also triggers Bukkit's usage text.
			    	player.sendMessage(ChatColor.GREEN + "" + "[StaffChat] Commands: mute, unmute, whomuted, mutesounds, unmutesounds, tagsettings");
			    	return false;
			    }
		    }else{
		    	player.sendMessage(ChatColor.RED + "" + "You don't have permission.");
		    }
		    
		}
		
		// Branches that fall through have handled the command, so Bukkit sends no usage text.
		return true;
	}

}
