/*
 * Lists every message the plugin can show, each constant pairing a default text with the config
 * key it is stored under and holding a current text that starts as that default. load fills the
 * shared "language" config with defaults for any missing key, saves it, then sets each constant's
 * current text from the config with & turned into §. Before init runs, getCurrentText returns the
 * raw default with unconverted & codes.
 */
package me.Evmeza.lockeditems;

public enum LanguageFile2 {
	NAME("&5Locked Chest", "name"),
	NAME_PLURAL("&6Locked Chests", "lockedChests"),
	NAME_LORE("&6Locked Chest", "lore"),
	// Notifications
	INFO_PLACED("&6You placed a locked chest. Only you can open it", 
			"placed"),
	INFO_PLACED_DOUBLE("&6You created a double locked chest", 
			"placedDouble"),
	INFO_MINED("&6You mined a locked chest", "mined"),
	INFO_OPENED("&6You opened a locked chest", "opened"),
	// Errors
	ERROR_CANT_CRAFT_WITH_LOCKED_CHEST("&cYou can't use a locked chest in a "
			+ "recipe", "noUseLockedChestInCraft"),
	ERROR_PLAYER_NOT_EXIST("&cThat player doesn't exist", 
			"playerNotExist"),
	ERROR_PLAYER_HAS_NO_CHESTS("&cThat player doesn't have any locked chests"
			, "playerHasNoChests"),
	ERROR_CANT_CREATE_DOUBLE_WITH_OTHERS_CHEST("&cYou can't create a double "
			+ "locked chest with another player's chest", 
			"cantCreateDoubleWithOthersChest"),
	ERROR_CANT_CREATE_DOUBLE_WITH_NORMAL_CHEST("&cYou can't create a double "
			+ "locked chest with a normal chest", 
			"cantCreateDoubleWithNormalChest"),
	ERROR_MUST_MINE_SECONDARY_CHEST_FIRST("&cYou have to mine the secondary "
			+ "chest (the one you placed last) before", 
			"mustMineSecondaryBefore"),
	ERROR_NOT_OWN_CHEST("&cThat isn't your locked chest", "notOwnChest"),
	ERROR_REACHED_LIMIT("&cYou have reached your locked chest limit", 
			"reachedLimit"),
	// Permissions
	PERMISSION_NO_PERM_DO("&cYou don't have the permission to do that", 
			"noPermissionDo"),
	PERMISSION_NO_PERM_CRAFT("&cYou don't have the permission to craft that", 
			"noPermissionCraft"),
	PERMISSION_NO_PERM_PLACE("&cYou don't have the permission to place that", 
			"noPermissionPlace"),
	PERMISSION_NO_PERM_MINE("&cYou don't have the permission to mine that", 
			"noPermissionMine"),
	PERMISSION_NO_PERM_OPEN("&cYou don't have the permission to open that", 
			"noPermissionOpen"),
	// Commands
	CMD_NOT_ENOUGH_ARGS("&cNot enough arguments", "notEnoughArgs"),
	CMD_MUST_BE_PLAYER("&cYou need to be a player to do that", "mustBePlayer"),
	CMD_NOT_LOOKING_AT_LOCKED_CHEST("&cYou have to look at a locked chest "
			+ "first", "notLookingAtLockedChest"),
	CMD_ALREADY_PERMITTED("&cThat player is already permitted to use this "
			+ "locked chest", "alreadyPermitted"),
	CMD_NOT_ON_SELF("&cYou can't use that command on yourself", 
			"cmdNotOnSelf"),
	/**
	 * load only replaces &, so the %PLAYER% placeholder stays in the current text and callers have
	 * to substitute it themselves.
	 */
	CMD_SUCCESSFULLY_UNPERMITTED("&2Successfully unpermitted %PLAYER%", 
			"successfullyUnPermitted"),
	CMD_NOT_ALREADY_PERMITTED("&cThat player isn't already permitted", 
			"notAlreadyPermitted"),
	CMD_SUCCESSFULLY_PERMITTED("&2Successfully permitted %PLAYER%", 
			"successfullyPermitted"),
	CMD_NO_PERMITTED_PLAYERS("&cNobody has been permitted to use this locked "
			+ "chest", "noPermittedPlayers"),
	CMD_UNKNOWN("unknown", "unknown");
	
	/**
	 * These initial values are overwritten by the constructor for every constant and only hold
	 * until it runs.
	 */
	private String defaultText = "default 'defaultText'";
	private String currentText = "default 'currentText'";
	private String path = "default 'path'";
	private LanguageFile2(String defaultText, String path) {
		this.defaultText = defaultText;
		// Current text starts equal to the default so each message has text even if init is never
		// called, though its & codes stay unconverted.
		this.currentText = defaultText;
		this.path = path;
	}
	
	public static void init() {
		load();
	}
	
	private static void load() {
		LanguageFile2[] list = LanguageFile2.values();
		
		if(list.length <= 0) return;
		
		Config languageConfig = new Config(LockedItemsMain.plugin, "language");
				
		for(LanguageFile2 current : list) {
			// A key already in the file is left untouched, keeping the owner's edits; only new
			// keys get the default.
			if(!languageConfig.contains(current.getPath())) {
				languageConfig.set(current.getPath(), current.getDefaultText());
			}
		}
		
		// Saved before the read loop so the file on disk gains all keys added above.
		languageConfig.save();
		
		for(LanguageFile2 current : list) {
			// The value read back is either the owner's text or the default written just above,
			// since every path was filled in the first loop.
			String newText = languageConfig.getString(current.getPath());
			newText = newText.replace("&", "§");
			current.setCurrentText(newText);
		}
	}
	
	/**
	 * Public, so other code can replace a message at runtime; a later load overwrites it again
	 * from the config.
	 */
	public void setCurrentText(String currentText) {
		this.currentText = currentText;
	}
	
	public String getCurrentText() {
		return this.currentText;
	}
	
	public String getDefaultText() {
		return this.defaultText;
	}
	
	public String getPath() {
		return this.path;
	}
}
