/*
 * Turns a chest item carrying a special display name and lore into a player-owned block, tracked
 * in a static map from block location to owner UUID. init stores the plugin, loads that map from
 * the "chests" config, reads config and language values, then builds the template item and, if
 * enabled, a shaped recipe. The event handlers consult the map and the template to block crafting
 * with the item, placing it beside plain or foreign chests, hopper transfers, and unauthorised
 * mining or opening. Saves run when the first world saves and on disable, and write only the
 * difference between the map and a snapshot taken at the last load or save.
 */
package me.Evmeza.lockeditems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.block.DoubleChest;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.world.WorldSaveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;

public class LockedChest implements Listener {

	/**
	 * Read from LockedItemsMain.plugin when the object is constructed, so that static must already
	 * be set before this class is instantiated; it is separate from the plugin field below, which
	 * init assigns.
	 */
	public final Logger				logger					= LockedItemsMain.plugin.getLogger();

	public static LockedItemsMain	plugin;
	/**
	 * Template item built by craftLockedChest; it stays null until init has run, and
	 * isLockedChest(ItemStack) dereferences it.
	 */
	private static ItemStack	itemstackLockedChest	= null;
	/**
	 * Owner per block location. A double chest gets only one entry, for the half placed first; the
	 * other half is resolved through Util.getChestNextToLoc.
	 */
	private static HashMap<Location, UUID>	lockedChests			= new HashMap<Location, UUID>();
	/**
	 * Snapshot of lockedChests as of the last load or save; saveYML diffs against it to decide
	 * which config keys to write or clear.
	 */
	private static HashMap<Location, UUID>	oldLockedChests			= new HashMap<Location, UUID>();
	private String					itemName				= "Locked Chest";
	private String					loreString				= "Locked Chest";

	private String					craftPermission			= "lockeditems.lockedchest.craft";
	private String					placePermission			= "lockeditems.lockedchest.place";
	private String					minePermission			= "lockeditems.lockedchest.mine";
	private String					mineAllPermission		= "lockeditems.lockedchest.mineall";
	private String					openPermission			= "lockeditems.lockedchest.open";
	private String					openAllPermission		= "lockeditems.lockedchest.openall";
	/**
	 * When false, explosions simply skip locked chests; when true, they are broken and their items
	 * dropped.
	 */
	private boolean					explodeChests			= false;

	/**
	 * Despite the name, this only copies the config defaults, including the recipe keys, into the
	 * file and saves it; nothing is read here.
	 */
	private void getRecipeFromConfig() {
		plugin.getConfig().options().copyDefaults(true);
		plugin.saveConfig();
	}

	private void loadConfig() {

		getRecipeFromConfig();

		// Must run before craftLockedChest, which puts itemName and loreString on the template
		// item.
		explodeChests = LockedItemsMain.plugin.getConfig().getBoolean("explodeChests");
		itemName = LanguageFile2.NAME.getCurrentText();
		loreString = LanguageFile2.NAME_LORE.getCurrentText();
	}

	/**
	 * The order is load, then loadConfig, then craftLockedChest. The recipe is registered only
	 * when recipe.enabled is true, but the template item is built either way.
	 */
	public void init(final LockedItemsMain main) {

		plugin = main;
		load();
		loadConfig();

		final Recipe lockedChestRecipe = craftLockedChest();
		if (lockedChestRecipe != null) {
			Bukkit.getServer().addRecipe(lockedChestRecipe);
		}
	}

	private Recipe craftLockedChest() {

		// Creating Locked Chest ItemStack
		itemstackLockedChest = new ItemStack(Material.CHEST, 1);
		final ItemMeta meta = itemstackLockedChest.getItemMeta();
		meta.setDisplayName(itemName);
		final ArrayList<String> lore = new ArrayList<String>();
		lore.add(loreString);
		meta.setLore(lore);

		itemstackLockedChest.setItemMeta(meta);

		// The recipe is built around the template, so a crafted result carries the same name and
		// lore that isLockedChest(ItemStack) checks for.
		final ShapedRecipe recipe = new ShapedRecipe(itemstackLockedChest);

		final FileConfiguration cfg = LockedItemsMain.plugin.getConfig();
		final boolean enabled = cfg.getBoolean("recipe.enabled");

		if (enabled) {
			// Each string in recipe.shape is one grid row, passed in order to ShapedRecipe.shape.
			final List<String> shape = cfg.getStringList("recipe.shape");
			final String[] arrayShape = shape.toArray(new String[0]);
			recipe.shape(arrayShape);

			// Maps a letter key to a numeric material id; only the first character of each key is
			// used.
			final Map<String, Object> definitions = cfg.getConfigurationSection("recipe.letterDefinitions").getValues(false);
			for (final Entry<String, Object> entry : definitions.entrySet()) {

				final char letter = entry.getKey().charAt(0);
				// The cast requires an Integer value in the config; any other type throws
				// ClassCastException here.
				final int matID = (int) entry.getValue();

				boolean shapeContainsLetter = false;
				for (final String row : arrayShape) {
					if (row.indexOf(letter) >= 0) {
						shapeContainsLetter = true;
						break;
					}
				}

				// Letters that do not appear in any row are skipped rather than passed to
				// setIngredient, which expects a symbol used in the shape.
				if (shapeContainsLetter) recipe.setIngredient(letter, Material.getMaterial(matID));

			}

			if (itemstackLockedChest == null) {
				logger.info("LC is null: 1");
			}

			return recipe;
		} else {
			return null;
		}
	}

	@EventHandler
	public void CraftItemEvent(final CraftItemEvent event) {

		// Any grid slot holding an item similar to the template cancels the craft. If reading the
		// matrix throws, the handler returns without cancelling and without reaching the
		// permission check below.
		for (int i = 0; i < event.getInventory().getMatrix().length; i++) {
			try {
				final ItemStack slot = event.getInventory().getMatrix()[i];
				if ((slot != null) && slot.isSimilar(itemstackLockedChest)) {
					// The message goes only to the first viewer of the crafting inventory.
					event.getViewers().get(0).sendMessage(LanguageFile2.ERROR_CANT_CRAFT_WITH_LOCKED_CHEST.getCurrentText());
					event.setCancelled(true); // Disabling crafting with Locked Chest
					return;
				}
			} catch (final Exception e) {
				return;
			}
		}
		// A second, separate check: crafting a locked chest as the result requires the craft
		// permission.
		if (isLockedChest(event.getInventory().getResult()) && !event.getWhoClicked().hasPermission(craftPermission)) {
			event.getWhoClicked().sendMessage(LanguageFile2.PERMISSION_NO_PERM_CRAFT.getCurrentText());
			event.setCancelled(true);
		}
	}

	@EventHandler
	public void onBlockPlace(final BlockPlaceEvent event) {

		final Player player = event.getPlayer();
		final Block block = event.getBlock();
		// The item is looked up through Util.getBlockInHand using both the player and the placed
		// block.
		final ItemStack itemHand = Util.getBlockInHand(player, block);
		if ((itemstackLockedChest != null) && (itemHand != null)) {
			if (isLockedChest(itemHand)) {

				final Location newChestLoc = event.getBlock().getLocation();

				if (!player.hasPermission(placePermission)) {
					event.setCancelled(true);
					player.sendMessage(LanguageFile2.PERMISSION_NO_PERM_PLACE.getCurrentText());
					return;
				}

				// A non-null result means the new block would join an existing chest to form a
				// double chest.
				final Location oldChestLocation = Util.getChestNextToLoc(newChestLoc);
				final boolean isNextToChest = (oldChestLocation != null);

				// The limit is checked only for a new single chest, because extending one's own
				// chest adds no map entry.
				if (!isNextToChest && ChestLimit.hasReachedLimit(player)) {
					event.setCancelled(true);
					player.sendMessage(LanguageFile2.ERROR_REACHED_LIMIT.getCurrentText());
					return;
				}

				// A double chest may only be built from two locked chests with the same owner. The
				// new half is not recorded; isOwner and isLockedChest reach it through its
				// neighbour.
				if (isNextToChest) {
					if (!isLockedChest(oldChestLocation)) {
						player.sendMessage(LanguageFile2.ERROR_CANT_CREATE_DOUBLE_WITH_NORMAL_CHEST.getCurrentText());
						event.setCancelled(true);
						return;
					} else if (!isOwner(player.getUniqueId(), oldChestLocation)) {
						player.sendMessage(LanguageFile2.ERROR_CANT_CREATE_DOUBLE_WITH_OTHERS_CHEST.getCurrentText());
						event.setCancelled(true);
						return;
					} else {
						player.sendMessage(LanguageFile2.INFO_PLACED_DOUBLE.getCurrentText());

					}
				} else {
					player.sendMessage(LanguageFile2.INFO_PLACED.getCurrentText());
					lockedChests.put(newChestLoc, player.getUniqueId());
				}

			} else if (itemHand.getType() == Material.CHEST) {
				final Location newChestLoc = event.getBlock().getLocation();
				final Location oldChestLocation = Util.getChestNextToLoc(newChestLoc);

				if ((oldChestLocation != null) && isLockedChest(oldChestLocation)) {
					event.getPlayer().sendMessage(LanguageFile2.ERROR_CANT_CREATE_DOUBLE_WITH_NORMAL_CHEST.getCurrentText());
					event.setCancelled(true);
					return;
				}
			}
		} else if (itemstackLockedChest == null) {
			logger.severe("Locked Chest ItemStack is not defined!");
		}

	}

	@EventHandler
	public void onInventoryMoveItem(final InventoryMoveItemEvent event) {
		// Only hopper-initiated moves are checked; the move is cancelled if either the source or
		// the destination is a locked chest.
		if (event.getInitiator().getType() == InventoryType.HOPPER) {
			if (event.getSource().getType() == InventoryType.CHEST) {
				final Location chestLoc = Util.getLocationOfInventory(event.getSource());
				if (isLockedChest(chestLoc)) event.setCancelled(true);
			}
			if (event.getDestination().getType() == InventoryType.CHEST) {
				final Location chestLoc = Util.getLocationOfInventory(event.getDestination());
				if (isLockedChest(chestLoc)) event.setCancelled(true);
			}
		}
	}

	@EventHandler
	public void onBlockBreak(final BlockBreakEvent event) {

		final Block block = event.getBlock();
		final Location location = block.getLocation();

		if (event.getPlayer() != null) {
			final Player player = event.getPlayer();
			if (isLockedChest(location)) {
				// The recorded half of a double chest cannot be mined while the other half stands.
				// Mining the unrecorded half first leaves the recorded half as a single locked
				// chest with its entry intact.
				if (lockedChests.containsKey(location) && Util.isDoubleChest(location)) {
					player.sendMessage(LanguageFile2.ERROR_MUST_MINE_SECONDARY_CHEST_FIRST.getCurrentText());
					event.setCancelled(true);
					return;
				}

				// Non-owners need mineall. Owners need either mine or mineall. Only when both
				// checks pass are the chest and its contents dropped by hand.
				if (!isOwner(player.getUniqueId(), location) && !player.hasPermission(mineAllPermission)) {
					player.sendMessage(LanguageFile2.PERMISSION_NO_PERM_MINE.getCurrentText());
					event.setCancelled(true);
				} else if (!player.hasPermission(minePermission) && !player.hasPermission(mineAllPermission)) {
					player.sendMessage(LanguageFile2.PERMISSION_NO_PERM_MINE.getCurrentText());
					event.setCancelled(true);
				} else if (itemstackLockedChest != null) {
					player.sendMessage(LanguageFile2.INFO_MINED.getCurrentText());
					// The block is cleared and the locked item and contents dropped by hand. The event is
					// then cancelled so the normal break does not also drop a plain chest.
					final ItemStack[] items = ((Chest) block.getState()).getBlockInventory().getContents();
					block.setType(Material.AIR);
					// Players in creative mode get the contents but not the locked chest item.
					if (player.getGameMode() != GameMode.CREATIVE) block.getWorld().dropItemNaturally(location, itemstackLockedChest);
					for (final ItemStack item : items) {
						if (item != null) block.getWorld().dropItemNaturally(location, item);
					}
					lockedChests.remove(location);
					// Notifies the permit component so that it can drop the access list for this
					// location.
					LockedItemsMain.permit.onLockedChestBreak(location);
					event.setCancelled(true);
				}

			}
		} else {
			// Any break event without a player is cancelled, whether or not the block is a locked
			// chest.
			event.setCancelled(true);
			logger.info("A locked chest somehow destoryed itself, cancelled the event");
		}
	}

	@EventHandler
	public void onEntityExplodeEvent(final EntityExplodeEvent e) {
		// Locked chests are collected first and removed from the block list afterwards, because
		// removing them while iterating would throw ConcurrentModificationException.
		final List<Block> explodeLockedChests = new ArrayList<Block>();

		for (final Block b : e.blockList()) { // first get the blocks out, otherwise there would happen a
												// ConcurrentModificationException
			if (isLockedChest(b.getLocation())) explodeLockedChests.add(b);
		}

		for (final Block b : explodeLockedChests) { // Go through all Locked Chests that may exploding

			// Taking the block out of the list stops the explosion from breaking it the normal
			// way, so no plain chest is dropped.
			e.blockList().remove(b);

			if (explodeChests) {
				final ItemStack[] items = ((Chest) b.getState()).getBlockInventory().getContents();
				b.setType(Material.AIR);
				// Unlike mining, an explosion always drops the locked item; air stacks in the
				// inventory are skipped.
				b.getWorld().dropItemNaturally(b.getLocation(), itemstackLockedChest);

				for (final ItemStack item : items) {
					if ((item != null) && !item.getType().equals(Material.AIR)) {
						b.getWorld().dropItemNaturally(b.getLocation(), item);
					}
				}

				lockedChests.remove(b.getLocation());
				LockedItemsMain.permit.onLockedChestBreak(b.getLocation());
			}

		}

	}

	@SuppressWarnings("boxing")
	private void saveYML(final HashMap<Location, UUID> lockedChests, final String fName) {
		// Returns when nothing has changed. Example: snapshot {A→u1, B→u2} and map {A→u1, C→u3}
		// give removed {B} and added {C}, so B's key is cleared and C's is written.
		if (oldLockedChests.equals(lockedChests)) return;
		logger.info("Saving Locked Chests to chests.yml");
		final Config chestConf = new Config(plugin, fName);
		final HashMap<Location, UUID> recentlyAdded = new HashMap<Location, UUID>();
		for (final Entry<Location, UUID> entry : lockedChests.entrySet()) {
			if (!oldLockedChests.entrySet().contains(entry)) recentlyAdded.put(entry.getKey(), entry.getValue());
		}
		final HashMap<Location, UUID> recentlyRemoved = new HashMap<Location, UUID>();
		for (final Entry<Location, UUID> entry : oldLockedChests.entrySet()) {
			if (!lockedChests.entrySet().contains(entry)) recentlyRemoved.put(entry.getKey(), entry.getValue());
		}
		// Removals run before additions. If the owner at location A changes from u1 to u2, A is in
		// both sets, and the removal must come first so that the new UUID written afterwards
		// survives.
		for (final Entry<Location, UUID> toRemove : recentlyRemoved.entrySet()) {
			final Location loc = toRemove.getKey();
			final String worldName = loc.getWorld().getName();
			final String[] positions = { loc.getBlockX() + "", loc.getBlockY() + "", loc.getBlockZ() + "" };
			final Saving saving = new Saving();
			final String locString = saving.createString(positions, "^");
			// Keys have the form world name, dot, then x^y^z as joined by Saving.createString;
			// setting a key to null deletes it.
			chestConf.set(worldName + "." + locString, null);
		}
		for (final Entry<Location, UUID> entry : recentlyAdded.entrySet()) {
			final Location loc = entry.getKey();
			final String worldName = entry.getKey().getWorld().getName();
			final UUID playerUUID = entry.getValue();
			final String[] positions = { loc.getBlockX() + "", loc.getBlockY() + "", loc.getBlockZ() + "" };
			final Saving saving = new Saving();
			final String locString = saving.createString(positions, "^");
			chestConf.set(worldName + "." + locString, playerUUID.toString());
		}
		// The snapshot is copied rather than shared, so later changes to lockedChests still show
		// up as differences.
		oldLockedChests = new HashMap<Location, UUID>(lockedChests);
		chestConf.save();
	}

	@EventHandler
	public void onInventoryOpenEvent(final InventoryOpenEvent event) {

		if ((event.getInventory() != null) && (event.getInventory().getHolder() != null)) {
			// Both single chests and double chests are covered; Util.getLocationOfInventory
			// resolves the location either way.
			final boolean isDouble = event.getInventory().getHolder() instanceof DoubleChest;
			if ((event.getInventory().getHolder() instanceof Chest) || isDouble) {
				final Location location = Util.getLocationOfInventory(event.getInventory());
				final Player player = (Player) event.getPlayer();
				if (isLockedChest(location) && (location != null) && (player != null)) {
					// Openers who are neither the owner nor on the permit list need openall.
					// Otherwise they still need open or openall.
					if (!isPermitted(event.getPlayer().getUniqueId(), location) && !event.getPlayer().hasPermission(openAllPermission)) {
						event.getPlayer().sendMessage(LanguageFile2.PERMISSION_NO_PERM_OPEN.getCurrentText());
						event.setCancelled(true);
					} else if (!event.getPlayer().hasPermission(openPermission) && !event.getPlayer().hasPermission(openAllPermission)) {
						event.getPlayer().sendMessage(LanguageFile2.PERMISSION_NO_PERM_OPEN.getCurrentText());
						event.setCancelled(true);
					} else {
						event.getPlayer().sendMessage(LanguageFile2.INFO_OPENED.getCurrentText());
					}
				}
			}
		}

	}

	@EventHandler
	public void onWorldSave(final WorldSaveEvent event)

	{
		// Saves only when the event's world matches the first world in Bukkit's list, so there is
		// at most one chest save per world-save event for that world.
		if (event.getWorld().getUID() == Bukkit.getWorlds().get(0).getUID()) save();

	}

	public void pluginDisabled() {

		save();
	}

	private void load() {

		final Config chestConf = new Config(plugin, "chests");
		final Saving saving = new Saving();
		lockedChests.clear();
		logger.info("Loading chests.yml");
		// Each top-level key is a world name; worlds that are not loaded are skipped and their
		// entries stay in the file.
		for (final String worldName : chestConf.getKeys(false)) {
			final World world = Bukkit.getWorld(worldName);
			if (world == null) {
				logger.info("Cannot find world " + worldName);
				continue;
			}
			final Set<String> locationsString = chestConf.getConfigurationSection(worldName).getKeys(false);
			if (locationsString != null) {

				for (final String s : locationsString) {
					// The x, y and z coordinates are split back out of the key, which uses the
					// same "^" format that saveYML writes.
					final String[] locationArray = saving.createArray(s, "^");
					final Location location = new Location(world, Double.parseDouble(locationArray[0]), Double.parseDouble(locationArray[1]),
							Double.parseDouble(locationArray[2]));
					if ((location != null) && (location.getBlock() != null) && (location.getBlock().getType() != null)) {
						// Entries whose block is no longer a chest are deleted from the file
						// rather than loaded.
						if (location.getBlock().getType() == Material.CHEST) {
							final UUID playerUUID = UUID.fromString((String) chestConf.get(worldName + "." + s));
							lockedChests.put(location, playerUUID);
						} else {
							chestConf.set(world.getName() + "." + s, null);
						}
					} else
						logger.info(String.format("Found null location in chests.yml: location coords = (%s,%s,%s)", locationArray[1], locationArray[0],
								locationArray[2]));
				}
			} else {
				logger.info("World " + worldName + " has no chest data");
			}
		}
		// The cleanup is written back, and the snapshot then equals the map, so the next save
		// writes nothing unless chests changed.
		chestConf.save();
		oldLockedChests = new HashMap<Location, UUID>(lockedChests);
	}

	/**
	 * Returns false for null input or for a location that is not locked. The owner is always
	 * permitted. For the unrecorded half of a double chest, the check is repeated on its
	 * neighbour. Otherwise the UUID is looked up in the "permits" list stored under the same
	 * world.x^y^z key.
	 */
	boolean isPermitted(final UUID uuid, final Location location) {
		if ((uuid == null) || (location == null) || !isLockedChest(location)) return false;
		if (isOwner(uuid, location)) {
			return true;
		} else {
			if (!lockedChests.containsKey(location)) {
				// If the neighbour is null, the recursive call returns false at the first check.
				return isPermitted(uuid, Util.getChestNextToLoc(location));
			} else {
				final String[] locStringArray = new String[3];
				locStringArray[0] = location.getBlockX() + "";
				locStringArray[1] = location.getBlockY() + "";
				locStringArray[2] = location.getBlockZ() + "";
				final String locString = new Saving().createString(locStringArray, "^");

				final Config config = new Config(LockedItemsMain.plugin, "permits");
				final List<String> permits = config.getStringList(location.getWorld().getName() + "." + locString);
				if (permits != null) {
					for (final String permitUUIDString : permits) {
						final UUID permitUUID = UUID.fromString(permitUUIDString);
						if (permitUUID.equals(uuid)) { return true; }
					}
				}
			}
		}

		return false;
	}

	public void save() {
		saveYML(lockedChests, "chests");
	}

	public HashMap<Location, UUID> getChests() {
		// Returns a copy, so callers cannot change the tracked chests through it.
		return new HashMap<Location, UUID>(lockedChests);
	}

	/**
	 * For a double chest, the location is normalised and then this half and its neighbour are
	 * checked in turn. For a single chest the location must already be a key; every caller in this
	 * class checks isLockedChest first.
	 */
	public boolean isOwner(final UUID playerUUID, Location location) {

		if (Util.isDoubleChest(location)) {
			location = Util.getBlockLocation(location);

			UUID ownerUUID = lockedChests.get(location);
			if ((ownerUUID != null) && ownerUUID.equals(playerUUID)) return true;
			final Location altLoc = Util.getChestNextToLoc(location);

			if (altLoc != null) {
				ownerUUID = lockedChests.get(altLoc);
				if (ownerUUID != null) return ownerUUID.equals(playerUUID);
			}
		} else {
			final UUID ownerUUID = lockedChests.get(location);
			return ownerUUID.equals(playerUUID);
		}

		return false;
	}

	/**
	 * A double chest counts as locked if either half has an entry, which covers the unrecorded
	 * half placed second.
	 */
	public boolean isLockedChest(Location location) {

		if (Util.isDoubleChest(location)) {
			location = Util.getBlockLocation(location);
			if (lockedChests.containsKey(location)) return true;

			final Location altLoc = Util.getChestNextToLoc(location);

			if (altLoc != null) { return lockedChests.containsKey(altLoc); }
		} else {
			return lockedChests.containsKey(location);
		}

		return false;
	}

	/**
	 * Only the first lore line is compared, ignoring case, with the template's lore; the display
	 * name plays no part. The template must exist, so init must have run.
	 */
	public boolean isLockedChest(final ItemStack item) {

		if (item.getType() == Material.CHEST) {

			final List<String> itemLores = item.getItemMeta().getLore();
			final List<String> itemstackLockedChestLores = itemstackLockedChest.getItemMeta().getLore();
			if ((itemLores != null) && (itemstackLockedChestLores != null)) {
				final String handlore = itemLores.get(0);
				final String chestlore = itemstackLockedChestLores.get(0);
				if (handlore.equalsIgnoreCase(chestlore)) { return true; }
			}
		}
		return false;
	}

	/**
	 * Forces the block to a chest and records the owner, replacing any previous owner at that
	 * location.
	 */
	public void setLockedChest(final Location location, final UUID ownerUUID) {

		if (lockedChests.containsKey(location)) lockedChests.remove(location);
		location.getBlock().setType(Material.CHEST);
		lockedChests.put(location, ownerUUID);

	}

	/**
	 * Clears the block, the map entry and the permits. It can drop the locked item and the chest contents.
	 */
	public void removeLockedChest(final Location location, final boolean dropChest, final boolean dropItems) {
		// Does nothing unless the location is locked. For the unrecorded half of a double chest,
		// the map removal below has no effect.
		if (isLockedChest(location)) {

			final Block b = location.getBlock();
			final ItemStack[] items = ((Chest) b.getState()).getBlockInventory().getContents();
			b.setType(Material.AIR);
			if (dropChest) b.getWorld().dropItemNaturally(b.getLocation(), itemstackLockedChest);

			if (dropItems) {
				for (final ItemStack item : items) {
					if (item != null) {
						b.getWorld().dropItemNaturally(b.getLocation(), item);
					}
				}
			}

			lockedChests.remove(location);
			LockedItemsMain.permit.onLockedChestBreak(location);
		}

	}

	/**
	 * Returns a clone, so callers cannot change the template that isLockedChest compares against.
	 */
	public ItemStack getItemStack() {
		if (itemstackLockedChest == null) logger.info("LC is null: 2");
		return itemstackLockedChest.clone();
	}

}
