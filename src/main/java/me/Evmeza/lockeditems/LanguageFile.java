/*
 * Holds the plugin's player-facing message texts as static strings with built-in defaults that a
 * "language" config can override. load first writes every missing key into that config with its
 * default, then reads each known key back into the matching field with & turned into §, and
 * finally saves the file. init has to run before the fields are read for overrides and §
 * conversion to apply; until then each field keeps its default with raw & codes.
 */
package me.Evmeza.lockeditems;

public class LanguageFile {
	/**
	 * These prefixes are used only to build the defaults below; they use & so the text written to
	 * the config stays editable, and load converts them.
	 */
	private static String red = "&c";
	private static String green = "&2";
	private static String gold = "&6";
	
	/**
	 * Public and non-final because load overwrites each of these fields with the configured text,
	 * so readers see the new value only after init has run.
	 */
	public static String lockedChests = green + "Locked Chests";
	public static String name = green + "Locked Chest";
	public static String lore = gold + "Locked Chest";
	public static String placed = gold + "You placed a locked chest. Only " +
			"you can open it";
	public static String mined = gold + "You mined a locked chest";
	public static String opened = gold + "You opened a locked chest";
	public static String noDouble = red + "You cannot create a double " +
			"locked chest";
	public static String noUseLockedChestInCraft = red + "You can't use a " +
			"locked chest in a recipe";
	public static String playerNotExist = red + "That player doesn't " +
			"exist!";
	public static String playerHasNoChests = red + "That player doesn't " +
			"have any locked chests!";
	public static String noPermissionDo = red + "You don't have the " +
			"permission to do that!";
	public static String noPermissionCraft = red + "You don't have the " +
			"permission to craft that!";
	public static String noPermissionPlace = red + "You don't have the " +
			"permission to place that!";
	public static String noPermissionMine = red + "You don't have the " +
			"permission to mine that!";
	public static String noPermissionOpen = red + "You don't have the " +
			"permission to open that!";
	
	public static void init() {
		load();
	}
	
	private static void load() {
		// The config is opened by the name "language", the same name LanguageFile2 uses, so
		// whichever loads first seeds shared keys such as "name" with its own default and the
		// other keeps that value.
		Config conf = new Config(LockedItemsMain.plugin, "language");
		
		// A key is set only when missing, so an owner's edits survive restarts; for example, a
		// file holding only "mined" gains the other fourteen defaults while "mined" keeps its
		// edited text.
		if (!conf.contains("lockedChests")) conf.set("lockedChests",
				lockedChests);
		if (!conf.contains("name")) conf.set("name", name);
		if (!conf.contains("lore")) conf.set("lore", lore);
		if (!conf.contains("placed")) conf.set("placed", placed);
		if (!conf.contains("mined")) conf.set("mined", mined);
		if (!conf.contains("opened")) conf.set("opened", opened);
		if (!conf.contains("noDouble")) conf.set("noDouble", noDouble);
		if (!conf.contains("noUseLockedChestInCraft")) conf.set(
				"noUseLockedChestInCraft", noUseLockedChestInCraft);
		if (!conf.contains("playerNotExist")) conf.set("playerNotExist",
				playerNotExist);
		if (!conf.contains("playerHasNoChests")) conf.set("playerHasNoChests",
				playerHasNoChests);
		if (!conf.contains("noPermissionDo")) conf.set("noPermissionDo",
				noPermissionDo);
		if (!conf.contains("noPermissionCraft")) conf.set("noPermissionCraft",
				noPermissionCraft);
		if (!conf.contains("noPermissionPlace")) conf.set("noPermissionPlace",
				noPermissionPlace);
		if (!conf.contains("noPermissionMine")) conf.set("noPermissionMine",
				noPermissionMine);
		if (!conf.contains("noPermissionOpen")) conf.set("noPermissionOpen",
				noPermissionOpen);
		
		// Walks the keys that getKeys(false) returns; a key with no matching case is skipped and
		// its field is left alone. Each matched value has & swapped for §, so a stored "&6You
		// mined a locked chest" becomes "§6You mined a locked chest".
		for (String option : conf.getKeys(false)) {
			switch (option) {
			case "lockedChests":
				lockedChests = conf.getString("lockedChests").replace("&",
						"§");
				break;
			case "name":
				name = conf.getString("name").replace("&", "§");
				break;
			case "lore":
				lore = conf.getString("lore").replace("&", "§");
				break;
			case "placed":
				placed = conf.getString("placed").replace("&", "§");
				break;
			case "mined":
				mined = conf.getString("mined").replace("&", "§");
				break;
			case "opened":
				opened = conf.getString("opened").replace("&", "§");
				break;
			case "noDouble":
				noDouble = conf.getString("noDouble").replace("&", "§");
				break;
			case "noUseLockedChestInCraft":
				noUseLockedChestInCraft = conf.getString(
						"noUseLockedChestInCraft").replace("&", "§");
				break;
			case "playerNotExist":
				playerNotExist = conf.getString("playerNotExist").replace(
						"&", "§");
				break;
			case "playerHasNoChests":
				playerHasNoChests = conf.getString("playerHasNoChests")
						.replace("&", "§");
				break;
			case "noPermissionDo":
				noPermissionDo = conf.getString("noPermissionDo").replace(
						"&", "§");
				break;
			case "noPermissionCraft":
				noPermissionCraft = conf.getString("noPermissionCraft")
						.replace("&", "§");
				break;
			case "noPermissionPlace":
				noPermissionPlace = conf.getString("noPermissionPlace")
						.replace("&", "§");
				break;
			case "noPermissionMine":
				noPermissionMine = conf.getString("noPermissionMine").replace(
						"&", "§");
				break;
			case "noPermissionOpen":
				noPermissionOpen = conf.getString("noPermissionOpen")
						.replace("&", "§");
				break;
			}
		}
		
		// Saving last writes back the defaults added above, so the file on disk lists every key
		// for the next edit.
		conf.save();
	}
}
