/*
 * Sells chat tickets through a Vault economy and blocks chat for players who have none left. Each
 * player's ticket count lives in the plugin config under Tickets.Players.<name>. The chat listener
 * and the /ChatShop command read that key, and the command's Buy, Set, Give and Take branches
 * write it and then call saveConfig. onEnable must find an Economy provider before it registers
 * the listeners; without one the plugin disables itself.
 */
package me.syrador.cs;

import java.io.File;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Core extends JavaPlugin implements Listener {
	/**
	 * Messages start with the gold prefix, and errorprefix appends red so that error text shows in
	 * red after it.
	 */
	public static String prefix = ChatColor.GOLD + "Chat Shop" + ChatColor.RED + ChatColor.BOLD + "> " + ChatColor.AQUA;
	public static String errorprefix = prefix + ChatColor.RED;
	public static String noperms = errorprefix + "You dont have the permissions required to do this command!";
	private static final Logger log = Logger.getLogger("Minecraft");
	/**
	 * setupEconomy assigns this during onEnable, and it stays null when no provider is found.
	 */
	public static Economy econ = null;
	
	 public void onDisable() {
	        log.info(String.format("[%s] Disabled Version %s", getDescription().getName(), getDescription().getVersion()));
	    }
	     
	 public void onEnable() {
        // The default config is copied only when no config.yml exists, so saved ticket counts are
        // not overwritten on restart.
        File configFile = new File(getDataFolder(), "config.yml");
        if(configFile.exists() == false){
      	  this.saveDefaultConfig();
        }
        // The return skips registerEvents, so a plugin without an economy never handles join or
        // chat events.
        if (!setupEconomy() ) {
            log.severe(String.format("[%s] - Disabled due to no Vault dependency found!", getDescription().getName()));
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        getServer().getPluginManager().registerEvents(this, this);
	 }
	 @EventHandler
		public void onLogin(PlayerJoinEvent e){
			Player p = e.getPlayer();
			// Only a first join seeds the count. Returning players keep whatever is stored.
			if(p.hasPlayedBefore() == false){
				getConfig().set("Tickets.Players." + p.getName(), "0");
			}
		}
	 @EventHandler
	 public void onChat(PlayerChatEvent e){
		 Player p = e.getPlayer();
		 // getInt returns 0 for a missing path, so a player with no entry counts as holding no
		 // tickets.
		 int tickets = getConfig().getInt("Tickets.Players." + p.getName());
		 // Players without tickets may not chat unless they can bypass
		 if(tickets <= 0){
			 if(p.hasPermission("cs.bypass") == false){
			 e.setCancelled(true);
			 }
		 }
	 }
	 public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
			// Ticket counts are keyed by player name, so a non-player sender has nothing to show
			// or buy.
			if (!(sender instanceof Player)) {
				sender.sendMessage(errorprefix + "Only players can use this command!");
				return true;
			}
	        Player p = (Player) sender;
	        if (cmd.getName().equalsIgnoreCase("ChatShop")) {
	            // The argument count picks the branch: 0 shows status, 1 is help, 2 is Buy, and 3
	            // is Set, Give or Take. An unmatched word sends nothing.
	            if (args.length == 0) {
	            	int tickets = getConfig().getInt("Tickets.Players." + p.getName());
	            	p.sendMessage(prefix + "Your Tickets: " + ChatColor.GREEN + tickets);
	            	p.sendMessage(prefix + "Plugin by: " + ChatColor.GREEN + "shopdev");
	            	p.sendMessage(prefix + "Version: " + ChatColor.GREEN + "v1.0");
	            	p.sendMessage(errorprefix + "Please do " + ChatColor.GREEN + "/CS help" + ChatColor.RED + " for a help page");
	            } else if (args.length == 1) {
	            	if(args[0].equalsIgnoreCase("Help")){
		                p.sendMessage(prefix + "/CS Help" + ChatColor.LIGHT_PURPLE + " | " + ChatColor.GREEN + "Get the help page");
		                p.sendMessage(prefix + "/CS Buy <ammount>" + ChatColor.LIGHT_PURPLE + " | " + ChatColor.GREEN + "Buy a certain ammount of tickets");
		                p.sendMessage(prefix + "/CS Set <player> <ammount>" + ChatColor.LIGHT_PURPLE + " | " + ChatColor.GREEN + "Set a players tickets ammount");
		                p.sendMessage(prefix + "/CS Give <player> <ammount>" + ChatColor.LIGHT_PURPLE + " | " + ChatColor.GREEN + "Give a player a certain ammount of tickets");
		                p.sendMessage(prefix + "/CS Take <player> <ammount>" + ChatColor.LIGHT_PURPLE + " | " + ChatColor.GREEN + "Take away a certain ammount of a players tickets");
	            }
	            } else if(args.length == 2){
	            	if(args[0].equalsIgnoreCase("Buy")){
	            		if(p.hasPermission("cs.buy")){
	            		int ticketprice = getConfig().getInt("Tickets.Cost");
	            		// A non-numeric amount makes parseInt throw NumberFormatException.
	            		int buying = Integer.parseInt(args[1]);
	            		if(buying <= 0 || ticketprice < 0){
	            			p.sendMessage(errorprefix + "Please enter a positive ammount of tickets!");
	            			return true;
	            		}
	            		// The multiply is done in long so large orders don't wrap. For example,
	            		// 100000 tickets at 50000 each gives 5,000,000,000, which is past the int
	            		// range.
	            		long price = (long) buying * ticketprice;
	            		// Tickets are credited only after the balance check passes and the
	            		// withdrawal reports success, so a failed payment adds nothing.
	            		if(!econ.has(p.getName(), price)){
	            			p.sendMessage(errorprefix + "You do not have enough money to buy these tickets!");
	            			return true;
	            		}
	            		EconomyResponse response = econ.withdrawPlayer(p.getName(), price);
	            		if(response == null || !response.transactionSuccess()){
	            			p.sendMessage(errorprefix + "The payment for these tickets could not be made!");
	            			return true;
	            		}
	            		// The bought amount is added to the current count, then the config is
	            		// written to disk.
	            		getConfig().set("Tickets.Players." + p.getName(), getConfig().getInt("Tickets.Players." + p.getName()) + buying);
	            		this.saveConfig();
	            		}
	            		else{
	            			p.sendMessage(noperms);
	            		}
	            	}
	            } else if(args.length == 3){
	            	// The target is looked up before the subcommand or permission is checked. An
	            	// offline name is rejected even for a sender who lacks the permission.
	            	Player target = p.getServer().getPlayer(args[1]);
					if(target == null){
						p.sendMessage(errorprefix + "That player is not online!");
						return true;
					}
	            	int amount = Integer.parseInt(args[2]);
	            	if(args[0].equalsIgnoreCase("Set")){
	            		if(p.hasPermission("cs.set")){
	            			// Set replaces the count outright, while Give adds to it and Take
	            			// subtracts from it. A count of 5 after Take 8 becomes -3, which
	            			// onChat treats as no tickets.
	            			getConfig().set("Tickets.Players." + target.getName(), amount);
	                		this.saveConfig();
	            		}
	            		else{
	            			p.sendMessage(noperms);
	            		}
	            	}
	            	else if(args[0].equalsIgnoreCase("Give")){
	            		if(p.hasPermission("cs.give")){
	            			getConfig().set("Tickets.Players." + target.getName(), getConfig().getInt("Tickets.Players." + target.getName()) + amount);
	                		this.saveConfig();
	            		}
	            		else{
	            			p.sendMessage(noperms);
	            		}
	            	}
	            	else if(args[0].equalsIgnoreCase("Take")){
	            		if(p.hasPermission("cs.take")){
	            			getConfig().set("Tickets.Players." + target.getName(), getConfig().getInt("Tickets.Players." + target.getName()) - amount);
	                		this.saveConfig();
	            		}
	            		else{
	            			p.sendMessage(noperms);
	            		}
	            	}
	            }
	        }
	        // Returning true on every path means Bukkit never prints the command's usage text.
	        return true;
	    }
	 private boolean setupEconomy(){
	        // Both the Vault plugin and a registered Economy service are required, and the
	        // provider itself is checked for null.
	        if(getServer().getPluginManager().getPlugin("Vault") == null){
	            return false;
	        }
	        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
	        if(rsp == null){
	            return false;
	        }
	        econ = rsp.getProvider();
	        return econ != null;
	    }
}
