package me.Evmeza.lockeditems;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Handles the permit, unpermit and view-permits commands. Permits live in the "permits" config,
 * keyed by world name and the primary chest's block coordinates.
 */
public class Permit {

	Logger logger = LockedItemsMain.plugin.getLogger();

	public void init() {

	}

	public void onPermitCommand(CommandSender sender, String[] args) {
		if (!(sender instanceof Player)) {
			sender.sendMessage(LanguageFile2.CMD_MUST_BE_PLAYER.getCurrentText());
			return;
		}
		final Player player = (Player) sender;
		// The target name is read from args[1]. A call with exactly one argument gets the
		// not-enough-arguments reply.
		if (args.length == 1) {
			player.sendMessage(LanguageFile2.CMD_NOT_ENOUGH_ARGS.getCurrentText());
			return;
		}
		final String targetName = args[1];
		// Get UUID
		// An online player's UUID is used at once. Any other name is looked up in an async task,
		// and permit() then runs back on the main server thread.
		if (Bukkit.getPlayer(targetName) != null) {

			final Player target = Bukkit.getPlayer(targetName);
			this.permit(player, target.getUniqueId(), targetName);
		} else {
			// Look up the UUID from the name in a scheduled task
			class UUIDFetcherRunnable extends BukkitRunnable {
				@Override
				public void run() {
					try {
						// A null UUID means the name could not be resolved. Any exception is only
						// logged, so the player gets no reply in that case.
						final UUID targetUUID = UUIDFetcher.getUUIDOf(targetName);
						if (targetUUID != null) {
							// It worked
							Bukkit.getScheduler().runTask(LockedItemsMain.plugin, () -> Permit.this.permit(player, targetUUID, targetName));
						} else {
							// username not existing
							if (player != null) {
								player.sendMessage(LanguageFile2.ERROR_PLAYER_NOT_EXIST.getCurrentText());
							}
						}
					} catch (final Exception e) {
						Permit.this.logger.warning("Error in Permit.onPermitCommand() : " + e.getMessage());
					}
				}
			}
			// The lookup runs off the main server thread, so a slow profile service doesn't freeze
			// the server; permit() checks the block the player is looking at when it runs.
			Bukkit.getScheduler().runTaskAsynchronously(LockedItemsMain.plugin, new UUIDFetcherRunnable());
		}
	}

	public void onUnPermitCommand(CommandSender sender, String[] args) {
		if (!(sender instanceof Player)) {
			sender.sendMessage(LanguageFile2.CMD_MUST_BE_PLAYER.getCurrentText());
			return;
		}
		final Player player = (Player) sender;
		if (args.length == 1) {
			player.sendMessage(LanguageFile2.CMD_NOT_ENOUGH_ARGS.getCurrentText());
			return;
		}
		final String targetName = args[1];
		// Get UUID
		// Same name resolution as the permit command, ending in unPermit().
		if (Bukkit.getPlayer(targetName) != null) {
			final Player target = Bukkit.getPlayer(targetName);
			this.unPermit(player, target.getUniqueId(), targetName);
		} else {
			// Look up the UUID from the name in a scheduled task
			class UUIDFetcherRunnable extends BukkitRunnable {
				@Override
				public void run() {
					try {
						final UUID targetUUID = UUIDFetcher.getUUIDOf(targetName);
						if (targetUUID != null) {
							// It worked
							Bukkit.getScheduler().runTask(LockedItemsMain.plugin, () -> Permit.this.unPermit(player, targetUUID, targetName));
						} else {
							// username not existing
							if (player != null) {
								player.sendMessage(LanguageFile2.ERROR_PLAYER_NOT_EXIST.getCurrentText());
							}
						}
					} catch (final Exception e) {
						Permit.this.logger.warning("Error in Permit.onPermitCommand() : " + e.getMessage());
					}
				}
			}
			Bukkit.getScheduler().runTaskAsynchronously(LockedItemsMain.plugin, new UUIDFetcherRunnable());
		}
	}

	public void onViewPermittedCommand(CommandSender sender, String[] args) {
		if (!(sender instanceof Player)) {
			sender.sendMessage(LanguageFile2.CMD_MUST_BE_PLAYER.getCurrentText());
			return;
		}
		final Player player = (Player) sender;
		// Only blocks within 10 blocks count. With a null set, only air is looked through.
		final Block block = player.getTargetBlock(null, 10);
		final Location location = block.getLocation();
		// Check if the chest is locked
		if (LockedItemsMain.lc.isLockedChest(location)) {
			if (LockedItemsMain.lc.isPermitted(player.getUniqueId(), location)) {
				Location primaryLoc = null;
				if (Util.isDoubleChest(location)) {
					// Permits are stored under the primary half, which is the one present as a key
					// in the chests map. The other half resolves to its neighbouring chest block.
					if (LockedItemsMain.lc.getChests().containsKey(location)) {
						// This is the primary
						primaryLoc = location;
					} else {
						// This is the secondary
						primaryLoc = Util.getChestNextToLoc(location);
					}
				} else {
					// Single chest
					primaryLoc = location;
				}
				// A chest at 10, 64, -5 in "world" gets the key "world.10^64^-5". The caret keeps
				// the coordinates in one path segment after the world name.
				final String[] locStringArray = {primaryLoc.getBlockX() + "", primaryLoc.getBlockY() + "", primaryLoc.getBlockZ() + ""};
				final String locString = new Saving().createString(locStringArray, "^");
				// Load data
				final Config config = new Config(LockedItemsMain.plugin, "permits");
				final List<String> locList = config.getStringList(primaryLoc.getWorld().getName() + "." + locString);
				if (locList.size() > 0) {
					player.sendMessage(ChatColor.DARK_PURPLE + "Permitted Players:");
					// Each UUID gets its own task, so the name lines arrive on later ticks, after
					// the header.
					for (final String stringUUID : locList) {
						final UUID uuid = UUID.fromString(stringUUID);
						// Convert to player
						class MyFetcher extends BukkitRunnable {

							@Override
							public void run() {
								// Get username from UUID
								String playerName = Bukkit.getOfflinePlayer(uuid).getName();
								if (playerName == null) {
									playerName = LanguageFile2.CMD_UNKNOWN.getCurrentText();
								}
								if (player != null) {
									player.sendMessage(ChatColor.GOLD + playerName + ": " + stringUUID);
								}
							}

						}
						new MyFetcher().runTask(LockedItemsMain.plugin);
					}
				} else {
					player.sendMessage(LanguageFile2.CMD_NO_PERMITTED_PLAYERS.getCurrentText());
				}
			}
		}
	}

	/**
	 * Only the owner may add permits. A permitted player can view them but not change them.
	 */
	private void permit(Player player, UUID targetUUID, String targetName) {
		// Checked before looking at the block, so permitting oneself fails wherever the player
		// looks.
		if (player.getUniqueId().equals(targetUUID)) {
			player.sendMessage(LanguageFile2.CMD_NOT_ON_SELF.getCurrentText());
			return;
		}
		final Block block = player.getTargetBlock(null, 10);
		final Location location = block.getLocation();
		// Check if the chest is locked
		if (LockedItemsMain.lc.isLockedChest(location)) {
			// Check if player is the owner
			if (LockedItemsMain.lc.isOwner(player.getUniqueId(), location)) {
				Location primaryLoc = null;
				if (Util.isDoubleChest(location)) {
					if (LockedItemsMain.lc.getChests().containsKey(location)) {
						// This is the primary
						primaryLoc = location;
					} else {
						// This is the secondary
						primaryLoc = Util.getChestNextToLoc(location);
					}
				} else {
					// Single chest
					primaryLoc = location;
				}
				final String[] locStringArray = {primaryLoc.getBlockX() + "", primaryLoc.getBlockY() + "", primaryLoc.getBlockZ() + ""};
				final String locString = new Saving().createString(locStringArray, "^");

				// Write the permit to the config file
				final Config config = new Config(LockedItemsMain.plugin, "permits");
				List<String> locList = config.getStringList(primaryLoc.getWorld().getName() + "." + locString);
				if (locList == null) {
					// no players permitted yet
					locList = new ArrayList<String>();
				}
				// A UUID is stored at most once per chest.
				if (locList.contains(targetUUID.toString())) {
					// already permitted
					player.sendMessage(LanguageFile2.CMD_ALREADY_PERMITTED.getCurrentText());
					return;
				}
				locList.add(targetUUID.toString());
				config.set(primaryLoc.getWorld().getName() + "." + locString, locList);
				// Saved on every change, so the file holds the new list before the reply is sent.
				config.save();

				player.sendMessage(LanguageFile2.CMD_SUCCESSFULLY_PERMITTED.getCurrentText().replaceAll("%PLAYER%", targetName));
			} else {
				player.sendMessage(LanguageFile2.ERROR_NOT_OWN_CHEST.getCurrentText());
			}
		} else {
			player.sendMessage(LanguageFile2.CMD_NOT_LOOKING_AT_LOCKED_CHEST.getCurrentText());
		}
	}

	private void unPermit(Player player, UUID targetUUID, String targetName) {
		if (player.getUniqueId().equals(targetUUID)) {
			player.sendMessage(LanguageFile2.CMD_NOT_ON_SELF.getCurrentText());
			return;
		}
		final Block block = player.getTargetBlock(null, 10);
		final Location location = block.getLocation();
		// Check if the chest is locked
		if (LockedItemsMain.lc.isLockedChest(location)) {
			// Check if player is the owner
			if (LockedItemsMain.lc.isOwner(player.getUniqueId(), location)) {
				Location primaryLoc = null;
				if (Util.isDoubleChest(location)) {
					if (LockedItemsMain.lc.getChests().containsKey(location)) {
						// This is the primary
						primaryLoc = location;
					} else {
						// This is the secondary
						primaryLoc = Util.getChestNextToLoc(location);
					}
				} else {
					// Single chest
					primaryLoc = location;
				}
				final String[] locStringArray = {primaryLoc.getBlockX() + "", primaryLoc.getBlockY() + "", primaryLoc.getBlockZ() + ""};
				final String locString = new Saving().createString(locStringArray, "^");

				// Remove the permit from the config file
				final Config config = new Config(LockedItemsMain.plugin, "permits");
				List<String> locList = config.getStringList(primaryLoc.getWorld().getName() + "." + locString);
				if (locList == null) {
					// no players permitted yet
					locList = new ArrayList<String>();
				}
				// Removing the last UUID leaves an empty list under the chest's key rather than
				// dropping the key.
				if (locList.contains(targetUUID.toString())) {
					// is permitted
					locList.remove(targetUUID.toString());
					config.set(primaryLoc.getWorld().getName() + "." + locString, locList);
					config.save();
					player.sendMessage(LanguageFile2.CMD_SUCCESSFULLY_UNPERMITTED.getCurrentText().replaceAll("%PLAYER%", targetName));
				} else {
					player.sendMessage(LanguageFile2.CMD_NOT_ALREADY_PERMITTED.getCurrentText());
				}
			} else {
				player.sendMessage(LanguageFile2.ERROR_NOT_OWN_CHEST.getCurrentText());
			}
		} else {
			player.sendMessage(LanguageFile2.CMD_NOT_LOOKING_AT_LOCKED_CHEST.getCurrentText());
		}
	}

	/**
	 * Must be called while the block is still a chest. Once it is gone, isDoubleChest is false and
	 * the given location becomes the key, which for a secondary half misses the stored permits.
	 */
	public void onLockedChestBreak(Location location) {
		Location primaryLoc = null;
		if (Util.isDoubleChest(location)) {
			if (LockedItemsMain.lc.getChests().containsKey(location)) {
				// This is the primary
				primaryLoc = location;
			} else {
				// This is the secondary
				primaryLoc = Util.getChestNextToLoc(location);
			}
		} else {
			// Single chest
			primaryLoc = location;
		}
		final String[] locStringArray = {primaryLoc.getBlockX() + "", primaryLoc.getBlockY() + "", primaryLoc.getBlockZ() + ""};
		final String locString = new Saving().createString(locStringArray, "^");
		// Remove all permits of this chest
		final Config config = new Config(LockedItemsMain.plugin, "permits");
		// Writing null under the chest's key drops all its permits at once.
		config.set(primaryLoc.getWorld().getName() + "." + locString, null);
		config.save();
	}
}
