/*
 * Checks start and stop, the console's help, version, creator and give commands, and the language
 * file against the console's printed text. Each test starts on a fresh server with default files,
 * and the language test edits language.yml and restarts to see how the plug-in reads it back.
 */
package me.Evmeza.lockeditems;

import static me.Evmeza.lockeditems.StandInServer.ALICE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Start and stop, the console's commands, give and the language file. */
class CommandsTest extends ServerTest {
	@Test
	void startWritesDefaultsAndStopSavesChests() throws Exception {
		assertTrue(server.text().contains("[LockedItems] LockedItems v1.0 has been enabled!"));
		String config = server.read("plugins/LockedItems/config.yml");
		assertTrue(config.contains("chestLimit: -1") && config.contains("- ICI"), config);
		// The leading newline lets the first key match the same "\n" + path form as every other
		// key.
		String language = "\n" + server.read("plugins/LockedItems/language.yml");
		for (LanguageFile2 message : LanguageFile2.values())
			assertTrue(language.contains("\n" + message.getPath() + ": "), message.getPath());
		server.run("join Alice", "lockeditems give Alice", "Alice place 0 64 0");
		// Stopping saves the placed chest, so chests.yml has it afterwards.
		assertTrue(server.run("stop").contains("[LockedItems] LockedItems v1.0 has been disabled!"));
		assertTrue(server.read("plugins/LockedItems/chests.yml").contains("0^64^0: " + ALICE));
	}

	@Test
	void helpVersionAndCreator() {
		String help = server.run("lockeditems");
		assertTrue(help.startsWith("Locked Items Help\n/lockeditems permit <player>") && help.contains("/lockeditems version"), help);
		// The bare command and help print the same text.
		assertEquals(help, server.run("lockeditems help"));
		server.run("join Alice");
		assertTrue(server.run("Alice /lockeditems help").startsWith("[Alice] Locked Items Help\n"));
		assertTrue(server.run("lockeditems version").startsWith("This server is running LockedItems v1.0 "));
		String creator = server.run("lockeditems creator").trim();
		// The creator line has to be one non-empty line that isn't made only of letters, digits,
		// +, / and =.
		assertFalse(creator.isEmpty() || creator.contains("\n") || creator.matches("[A-Za-z0-9+/=]+"));
	}

	@Test
	void wrongInput() {
		assertTrue(server.run("lockeditems foo").contains("Unknown sub-command!"));
		// see with two arguments is not a known form.
		assertTrue(server.run("lockeditems see a b").contains("Unknown sub-command!"));
		assertTrue(server.run("lockeditems a b c d").contains("Too many arguments!"));
	}

	@Test
	void giveNeedsPermissionAndAnOnlineTarget() {
		server.run("join Alice", "join Bob");
		assertTrue(server.run("Alice /lockeditems give").contains("[Alice] You don't have the permission to do that"));
		server.run("perm Alice lockeditems.lockedchest.give true");
		// The give permission alone lets a player give to themselves but not to others.
		assertTrue(server.run("Alice /lockeditems give Bob").contains("[Alice] You don't have the permission to do that"));
		// Bob gets 3 from the first give, 1 from the give with x, and 1 from op Alice, which makes
		// the 5 checked below; Alice's own give without a count gives her 1.
		server.run("Alice /lockeditems give", "lockeditems give Bob 3", "lockeditems give Bob x", "op Alice", "Alice /lockeditems give Bob");
		assertTrue(server.run("Alice inventory").contains("0: 1 CHEST \"Locked Chest\"\n"));
		assertTrue(server.run("Bob inventory").contains("0: 5 CHEST \"Locked Chest\"\n"));
		assertTrue(server.run("lockeditems give").contains("You aren't a player!"));
		assertTrue(server.run("lockeditems give Carol").contains("That player isn't online!"));
		assertTrue(server.run("lockeditems give Carol 2").contains("That player isn't online!"));
	}

	@Test
	void editedMessagesShowAfterRestartAndMissingOnesComeBack() throws Exception {
		String path = "plugins/LockedItems/language.yml";
		// YAML doubles an apostrophe inside single quotes, so the search text has to match that
		// form.
		String language = server.read(path).replace("'&cYou don''t have the permission to do that'", "'&cNope, not you'");
		server.write(path, language.replaceAll("notOwnChest: .*\n", ""));
		server.restart();
		server.run("join Alice");
		assertTrue(server.run("Alice /lockeditems give").contains("[Alice] Nope, not you\n"));
		// A message removed from the file is written back with its default text.
		assertTrue(server.read(path).contains("notOwnChest: '&cThat isn''t your locked chest'"));
	}
}
