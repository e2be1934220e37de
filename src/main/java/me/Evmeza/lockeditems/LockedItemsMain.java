/*
 * Bukkit plugin entry point. When enabled it loads config defaults and language text, creates the
 * shared LockedChest and Permit instances held in static fields, registers the chest listener, and
 * can start an asynchronous update check. onCommand dispatches the lockeditems command by argument
 * count and first argument, checks permissions, and forwards the permit commands to Permit. Chest
 * listings resolve a player name to a UUID off the main thread, then filter LockedChest's
 * location-to-owner map by that UUID. The static plugin field is set in onEnable and cleared in
 * onDisable, so code that reads it, such as MyUpdater, depends on running while the plugin is
 * enabled.
 */
package me.Evmeza.lockeditems;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import org.apache.commons.codec.binary.Base64;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitScheduler;

public class LockedItemsMain extends JavaPlugin{

	public final Logger logger = getLogger();
	/**
	 * Set in onEnable and cleared in onDisable; the async tasks and MyUpdater reach the plugin
	 * through it.
	 */
	public static LockedItemsMain plugin;

	private final static String givePermission = "lockeditems.lockedchest.give";
	private final static String giveOthersPermission = "lockeditems.lockedchest.give.others";
	private final static String seePermission = "lockeditems.lockedchest.see";
	private final static String seeOthersPermission = "lockeditems.lockedchest.see.others";
	private final static String permitPermission = "lockeditems.lockedchest.permit";

	/**
	 * Passed to MyUpdater as the resource parameter of the update request.
	 */
	private int SpigotResouceID = 4822;

	/**
	 * Created in onEnable; other code reaches the chest and permit logic through these static
	 * fields.
	 */
	static LockedChest lc;
	static Permit permit;

	/**
	 * Registers each listener against the given plugin; passing no listeners registers nothing.
	 */
	public void registerEvents(Plugin plugin, Listener... listeners) {
	    for (Listener listener : listeners) {
	        Bukkit.getPluginManager().registerEvents(listener, plugin);
	    }
	}

	/**
	 * The static plugin field is assigned first so that it is already set when the later setup
	 * steps run. copyDefaults(true) makes config keys missing from the file fall back to their
	 * defaults, including checkForUpdates below.
	 */
	public void onEnable(){
		plugin = this;
		getConfig().options().copyDefaults(true);
		LanguageFile2.init();
		//set up locked chest class
		lc = new LockedChest();
		// The chest handler is initialised before it is registered as a listener, so it is set up
		// before the first event reaches it.
		lc.init(this);
		//set up permit class
		permit = new Permit();
		permit.init();
		//register events
		registerEvents(this,lc);
		//check for updates
		boolean doUpdateCheck = getConfig().getBoolean("checkForUpdates");
		// The check is scheduled asynchronously, so enabling does not wait on the network request.
		if (doUpdateCheck) checkForUpdates();
		//metrics
		try {
		    // A metrics start failure is only logged; enabling continues.
		    Metrics metrics = new Metrics(this);
		    metrics.start();
		} catch (IOException e) {
		    logger.warning("Failed to start metrics");
		}

		ChestLimit.init();

		PluginDescriptionFile pdfFile = this.getDescription();
		logger.info(pdfFile.getName() + " v" + pdfFile.getVersion() + " has been enabled!");
	}

	public void onDisable(){
		// LockedChest gets its shutdown call while the static plugin reference is still set.
		lc.pluginDisabled();
		plugin = null;
		PluginDescriptionFile pdfFile = this.getDescription();
		logger.info(pdfFile.getName() + " v" + pdfFile.getVersion() + " has been disabled!");
	}


	/**
	 * Decodes a Base64 string and reads the resulting bytes as UTF-8 text.
	 */
	public String thelper(String s)
	{
		return org.apache.commons.codec.binary.StringUtils.newStringUtf8(Base64.decodeBase64(s));
	}

	/**
	 * Branches on args.length (0, 1, 2 or 3), and within each on args[0]. Every matched
	 * sub-command returns true. Anything unmatched falls through to the error messages at the end.
	 * false is returned only when the command is not lockeditems.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
		if(cmd.getName().equalsIgnoreCase("lockeditems")){
			if (args.length == 0){
				displayHelp(sender);
				return true;
			}
			if (args.length == 1){
				if (args[0].equalsIgnoreCase("help"))
				{
					displayHelp(sender);
				return true;
				}	
				
				if (args[0].equalsIgnoreCase("creator"))
				{
					sender.sendMessage(thelper("TG9ja2VkSXRlbXMgY3JlYXRlZCBieSBTaW5keWJhZC4gU2VlIA==") + ChatColor.BLUE + thelper("d3d3LnNwaWdvdG1jLm9yZy9tZW1iZXJzL3NpbmR5YmFkLjQ0MDgxLyA="));
					return true;
				}
				//give player locked item
				if (args[0].equalsIgnoreCase("give")) {
					if (sender instanceof Player){
					if (sender.hasPermission(givePermission)){ // they don't need the sub permission
					Player player = (Player)sender;
					// addItem only fills free inventory space; anything that does not fit is not
					// dropped here.
					player.getInventory().addItem(lc.getItemStack()); // give player locked chest item
					return true;
					}else{
						sender.sendMessage(LanguageFile2.PERMISSION_NO_PERM_DO.getCurrentText());
						return true;
					}}else{
						sender.sendMessage(ChatColor.RED + "You aren't a player!");
						return true;}

				}
				if (args[0].equalsIgnoreCase("see")) {
					if (sender instanceof Player){
						if (sender.hasPermission(seePermission)){ // they don't need the sub permission
							Player player = (Player)sender;
							BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
							// seeChests runs as an async task so the UUID lookup and chest scan
							// stay off the main server thread.
							scheduler.runTaskAsynchronously(plugin, new BukkitRunnable(){
								public void run() {
									seeChests(sender,player.getName()); // see what locked chests the player has on the server
								}});
								return true;
						}else{
							sender.sendMessage(LanguageFile2.PERMISSION_NO_PERM_DO.getCurrentText());
							return true;
						}}else{
							sender.sendMessage(ChatColor.RED + "You aren't a player!");
							return true;}

				}

				if (args[0].equalsIgnoreCase("permit")) {

					// The handlers receive the whole args array, so the sub-command name is at
					// index 0.
					if (sender.hasPermission(permitPermission))  permit.onPermitCommand(sender,args);
					else sender.sendMessage(LanguageFile2.PERMISSION_NO_PERM_DO.getCurrentText());
					return true;
				}
				if (args[0].equalsIgnoreCase("unpermit")) {

					if (sender.hasPermission(permitPermission))  permit.onUnPermitCommand(sender,args);
					else sender.sendMessage(LanguageFile2.PERMISSION_NO_PERM_DO.getCurrentText());
					return true;
				}
				if (args[0].equalsIgnoreCase("viewPermitted")) {

					if (sender.hasPermission(permitPermission))  permit.onViewPermittedCommand(sender,args);
					else sender.sendMessage(LanguageFile2.PERMISSION_NO_PERM_DO.getCurrentText());
					return true;
				}
				// Console-only: a player sender gets an error and no check is run.
				if (args[0].equalsIgnoreCase("checkUpdates") || args[0].equalsIgnoreCase("checkForUpdates")) {
					if (!(sender instanceof Player))
					{
						checkForUpdates();
					}else{
						sender.sendMessage(ChatColor.RED + "You have to be the console to do this!");
					}
					return true;
				}
				if (args[0].equalsIgnoreCase("version") ) {
					PluginDescriptionFile pdfFile = this.getDescription();
					sender.sendMessage(ChatColor.GOLD + "This server is running LockedItems v" + pdfFile.getVersion() + " created by ExampleDev");
					return true;
				}
				
			}
			// Two-argument forms target the player named in args[1]. A player sender needs both
			// the base and the others permission. Any non-player sender, such as the console,
			// skips the permission check.
			if (args.length == 2){
				if (args[0].equalsIgnoreCase("give")) {
					//sender isnt a player, so dosn't need permission
					if ( (sender.hasPermission(givePermission) && sender.hasPermission(giveOthersPermission) ) || !(sender instanceof Player) ){
					// getPlayer only finds online players; otherwise the sender is told the player
					// isn't online.
					Player targetPlayer = Bukkit.getServer().getPlayer(args[1]);
					if (targetPlayer != null) {
						targetPlayer.getInventory().addItem(lc.getItemStack());
						return true;
					}
					else {
						sender.sendMessage("That player isn't online!");
						return true;
					}} else {
						sender.sendMessage(LanguageFile2.PERMISSION_NO_PERM_DO.getCurrentText());
						return true;
					}
				}

				if (args[0].equalsIgnoreCase("see")) {
					// Here the name is passed unchanged, so the chest list can also be requested
					// for an offline player whose name resolves to a UUID.
					if ( (sender.hasPermission(seePermission) && sender.hasPermission(seeOthersPermission) ) || !(sender instanceof Player) ){
						BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
						scheduler.runTaskAsynchronously(plugin, new BukkitRunnable(){
							public void run() {
								seeChests(sender, args[1]); //see what locked chests the specified player has on the server
							}});
							return true;
					} else {
						sender.sendMessage(LanguageFile2.PERMISSION_NO_PERM_DO.getCurrentText());
						return true;
					}
				}

				if (args[0].equalsIgnoreCase("permit")) {
					if (sender.hasPermission(permitPermission))  permit.onPermitCommand(sender,args);
					else {
						sender.sendMessage(LanguageFile2.PERMISSION_NO_PERM_DO.getCurrentText());
					}
					return true;
				}
				if (args[0].equalsIgnoreCase("unpermit")) {
					if (sender.hasPermission(permitPermission))  permit.onUnPermitCommand(sender,args);
					else {
						sender.sendMessage(LanguageFile2.PERMISSION_NO_PERM_DO.getCurrentText());
					}
					return true;
				}
				// viewPermitted takes no target, so a second argument is rejected.
				if (args[0].equalsIgnoreCase("viewPermitted")) {
					sender.sendMessage(ChatColor.RED + "Too many arguments!");
					return true;
				}

			}
			// Only give has a three-argument form, with args[2] as the stack amount.
			if (args.length == 3){
				if (args[0].equalsIgnoreCase("give")) {
					//sender isnt a player, so dosn't need permission
					if ( (sender.hasPermission(givePermission) && sender.hasPermission(giveOthersPermission) ) || !(sender instanceof Player) ){
						Player targetPlayer = Bukkit.getServer().getPlayer(args[1]);
						if (targetPlayer != null) {
							int amount = 1;
							try{
								// A non-numeric or non-positive amount falls back to 1; any other
								// number is used as given.
								amount = Integer.parseInt(args[2]);
							}
							catch (NumberFormatException ignored){}
							// Worked values: "abc" keeps 1, "-4" parses and is clamped to 1, "10"
							// gives 10.
							if (amount < 1) amount = 1;
							ItemStack item = lc.getItemStack();
							item.setAmount(amount);
							targetPlayer.getInventory().addItem(item);
							return true;
						}
						else {
							sender.sendMessage("That player isn't online!");
							return true;
						}} else {//give permission fail
							sender.sendMessage(LanguageFile2.PERMISSION_NO_PERM_DO.getCurrentText());
							return true;
						}
				}
			}
			// Reached when no branch above returned. For example, "see a b" has three arguments
			// but is not give, so it gets "Unknown sub-command".
			if (args.length > 3)
				sender.sendMessage(ChatColor.RED + "Too many arguments!");
			else sender.sendMessage(ChatColor.RED + "Unknown sub-command!");
			return true;
		}
		return false;
	}

	private void displayHelp(CommandSender sender){
		sender.sendMessage(ChatColor.GOLD + "Locked Items Help");
		sender.sendMessage(ChatColor.BLUE + "/lockeditems permit <player>" + ChatColor.AQUA + "- Permit <player> to open the locked chest you are looking at");
		sender.sendMessage(ChatColor.BLUE + "/lockeditems unPermit <player>" + ChatColor.AQUA + "- Unpermit <player> to open the locked chest you are looking at");
		sender.sendMessage(ChatColor.BLUE + "/lockeditems viewPermitted" + ChatColor.AQUA + "- View a list of players who are permitted to open the locked chest you are looking at");
		sender.sendMessage(ChatColor.BLUE + "/lockeditems give [player] " +ChatColor.AQUA + "- Gives a locked chest to the target player or the command sender if none specified");
		sender.sendMessage(ChatColor.BLUE + "/lockeditems see [player] " +ChatColor.AQUA + "- View a list of a player's locked chests or the command sender if none specified");
		sender.sendMessage(ChatColor.BLUE + "/lockeditems checkUpdates" +ChatColor.AQUA + "- Checks for updates, doesn't auto-update. Can only be run from console");
		sender.sendMessage(ChatColor.BLUE + "/lockeditems version" +ChatColor.AQUA + "- Displays plugin version");
	}

	/**
	 * Resolves playerName to a UUID, collects every chest location whose owner matches it, and
	 * sends the list, or an error if none are found.
	 */
	private void seeChests(CommandSender sender, String playerName){


		// Fetch Player's UUID
		UUIDFetcher fetcher = new UUIDFetcher(Arrays.asList(playerName));
		Map<String, UUID> response = null;
		try {
			response = fetcher.call();
		} catch (Exception e)
		{
			getLogger().warning("Exception while running UUIDFetcher");
			e.printStackTrace();
		}

		UUID uuid;
		// Takes the first UUID in the response. A null response (the fetch threw) or an empty one
		// is reported as a player that does not exist.
		if (response != null && response.values().toArray().length > 0)
			uuid = (UUID) response.values().toArray()[0];
		else
		{
			sender.sendMessage(LanguageFile2.ERROR_PLAYER_NOT_EXIST.getCurrentText());
			return;
		}
		//End fetch player's UUID

		//uuid is the player's UUID (if it exists)

		HashMap<Location, UUID> chests = lc.getChests(); //get a list of all the chests

		ArrayList<Location> playerChests = new ArrayList<Location>();

		//search through list of chests to find ones owned by the player
		for (Map.Entry<Location, UUID> entry : chests.entrySet())
		{
			if(entry.getValue().equals(uuid))
			{
				playerChests.add(entry.getKey());
			}
		}

		// Built as a single chat line. With two chests it reads like "1(world,10,64,-3),
		// 2(world_nether,0,70,5)", with a comma between entries but none after the last.
		String message = ChatColor.GOLD + ""; 
		if (playerChests.size() > 0){
			sender.sendMessage(LanguageFile2.NAME_PLURAL.getCurrentText() + ":");
			for (int i = 0; i < playerChests.size(); i++)
			{
				Location loc = playerChests.get(i);

				if (loc != null)
					message = message + (i+1) + "(" +loc.getWorld().getName() + "," + loc.getBlockX() + "," + loc.getBlockY() + "," + loc.getBlockZ() + ")";

				if (i != playerChests.size() - 1)
					message = message + ", ";

			}
			sender.sendMessage(message);
		}else{
			sender.sendMessage(LanguageFile2.ERROR_PLAYER_HAS_NO_CHESTS.getCurrentText());
		}	
	}

	private void checkForUpdates(){
		// Scheduled with no delay on an async thread so the HTTP request never blocks the server
		// tick.
		Bukkit.getScheduler().scheduleAsyncDelayedTask(plugin, new Runnable()
		{
			@Override
			public void run()
			{
				MyUpdater.checkForUpdates(SpigotResouceID);
			}
		});
	}


}
