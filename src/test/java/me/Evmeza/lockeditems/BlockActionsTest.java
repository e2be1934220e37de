/*
 * Drives players' block actions and the permit commands through console lines on a fresh server
 * per test, and checks both the printed text and the YAML files the plug-in writes. Every test
 * starts from the inventories that players() sets up, and a test that changes config.yml goes
 * through restartWithConfig, which stocks the players again after the restart. Commands and their
 * output share one stream, so each assertion only sees what its own run() call printed.
 */
package me.Evmeza.lockeditems;

import static me.Evmeza.lockeditems.StandInServer.ALICE;
import static me.Evmeza.lockeditems.StandInServer.BOB;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Players' block actions on locked chests and the permit commands. */
class BlockActionsTest extends ServerTest {
	/**
	 * Paths are relative to the server's folder, which ServerTest makes new for each test.
	 */
	static final String CHESTS = "plugins/LockedItems/chests.yml", CONFIG = "plugins/LockedItems/config.yml";

	/** Alice: 5 locked chests in slot 0, 2 chests in slot 1; Bob: 2 locked chests, 1 chest. */
	@BeforeEach
	void players() {
		// The locked chests are given first, so each player's slot 0 holds them and slot 1 the
		// plain chests, with slot 0 held at the start.
		server.run("join Alice", "join Bob", "lockeditems give Alice 5", "lockeditems give Bob 2", "give Alice chest 2", "give Bob chest 1");
	}

	/**
	 * A plain text replace: if from isn't in the file, it is written back unchanged and the test
	 * runs on the defaults without any error.
	 */
	void restartWithConfig(String from, String to) throws Exception {
		server.write(CONFIG, server.read(CONFIG).replace(from, to));
		server.restart();
		players();
	}

	@Test
	void placingLocksAndJoinsOnlyOwnLockedChests() {
		assertTrue(server.run("Alice place 0 64 0").contains("[Alice] You placed a locked chest. Only you can open it"));
		// 1,64,0 is beside 0,64,0, so the second locked chest joins the first.
		assertTrue(server.run("Alice place 1 64 0").contains("[Alice] You created a double locked chest"));
		server.run("Alice place 5 64 0");
		// 5,64,1 is beside Alice's chest at 5,64,0, so Bob's chest would join another owner's.
		assertTrue(server.run("Bob place 5 64 1").contains("[Bob] You can't create a double locked chest with another player's chest"));
		assertTrue(server.run("Alice hold 1", "Alice place 6 64 0").contains("[Alice] You can't create a double locked chest with a normal chest"));
		// A normal chest at 9 and then a locked one at 10 checks the refusal from the other side.
		server.run("Alice place 9 64 0", "Alice hold 0");
		assertTrue(server.run("Alice place 10 64 0").contains("with a normal chest"));
		// Alice placed 3 of her 5 locked chests (0, 1 and 5) and 1 of her 2 plain ones, so 2 and 1
		// remain; the refused places at 6 and 10 cost nothing. Bob's refused place leaves his 2
		// and 1.
		assertTrue(server.run("Alice inventory").contains(": 2 CHEST \"Locked Chest\", 1: 1 CHEST\n"));
		assertTrue(server.run("Bob inventory").contains(": 2 CHEST \"Locked Chest\", 1: 1 CHEST\n"));
	}

	@Test
	void placingRespectsTheLimitAndThePermission() throws Exception {
		restartWithConfig("chestLimit: -1", "chestLimit: 1");
		server.run("Alice place 0 64 0");
		assertTrue(server.run("Alice place 5 64 0").contains("[Alice] You have reached your locked chest limit"));
		// Joining an existing chest into a double isn't refused at a limit of 1.
		assertTrue(server.run("Alice place 1 64 0").contains("You created a double locked chest"));
		assertTrue(server.run("perm Alice lockeditems.lockedchest.bypasslimit true", "Alice place 5 64 0").contains("You placed a locked chest"));
		String refused = server.run("perm Bob lockeditems.lockedchest.place false", "Bob place 9 64 0", "Bob look 9 64 0");
		// A refused place leaves the block as air.
		assertTrue(refused.contains("[Bob] You don't have the permission to place that") && refused.contains("(AIR)"), refused);
	}

	@Test
	void onlyOwnerPermittedAndOpenAllOpenLockedChests() {
		server.run("Alice place 0 64 0", "Alice hold 1", "Alice place 5 64 0");
		// Bob's line shows the plug-in's refusal and then that the open was stopped.
		assertTrue(server.run("Bob open 0 64 0").contains("[Bob] You don't have the permission to open that\nBob couldn't open"));
		assertTrue(server.run("Alice open 0 64 0").contains("[Alice] You opened a locked chest\nAlice opened"));
		// The normal chest at 5 opens for anyone with no plug-in message first.
		assertTrue(server.run("Bob open 5 64 0").startsWith("Bob opened the chest at world,5,64,0"));
		assertTrue(server.run("perm Bob lockeditems.lockedchest.openall true", "Bob open 0 64 0").contains("[Bob] You opened a locked chest"));
		assertTrue(server.run("perm Alice lockeditems.lockedchest.open false", "Alice open 0 64 0").contains("Alice couldn't open"));
	}

	@Test
	void permitUnpermitAndViewPermittedOnADoubleChest() throws Exception {
		server.run("Alice place 0 64 0", "Alice place 1 64 0", "Alice look 1 64 0");
		assertTrue(server.run("Alice /lockeditems viewPermitted").contains("[Alice] Nobody has been permitted to use this locked chest"));
		assertTrue(server.run("Alice /lockeditems permit Bob").contains("[Alice] Successfully permitted Bob"));
		// Permits are stored under the primary half 0^64^0 even though Alice looked at 1,64,0,
		// with the permitted player's UUID in a list.
		assertTrue(server.read("plugins/LockedItems/permits.yml").contains("world:\n  0^64^0:\n  - " + BOB));
		assertTrue(server.run("Bob open 1 64 0").contains("[Bob] You opened a locked chest"));
		// Bob looks at the other half, and the same permit list shows there.
		assertTrue(server.run("Bob look 0 64 0", "Bob /lockeditems viewPermitted").contains("[Bob] Permitted Players:\n[Bob] Bob: " + BOB + "\n"));
		assertTrue(server.run("Alice /lockeditems permit Bob").contains("[Alice] That player is already permitted to use this locked chest"));
		assertTrue(server.run("Alice /lockeditems unpermit Bob").contains("[Alice] Successfully unpermitted Bob"));
		assertTrue(server.run("Bob open 0 64 0").contains("Bob couldn't open"));
		assertTrue(server.run("Alice /lockeditems unpermit Bob").contains("[Alice] That player isn't already permitted"));
	}

	@Test
	void permitErrors() {
		server.run("Alice place 0 64 0", "Alice hold 1", "Alice place 5 64 0", "Bob place 9 64 0");
		// 5,64,0 is a normal chest, so it counts as no locked chest at all.
		assertTrue(server.run("Alice look 5 64 0", "Alice /lockeditems permit Bob").contains("[Alice] You have to look at a locked chest first"));
		assertTrue(server.run("Alice look 9 64 0", "Alice /lockeditems unpermit Bob").contains("[Alice] That isn't your locked chest"));
		server.run("Alice look 0 64 0");
		assertTrue(server.run("Alice /lockeditems permit").contains("[Alice] Not enough arguments"));
		assertTrue(server.run("Alice /lockeditems permit Alice").contains("[Alice] You can't use that command on yourself"));
		assertTrue(server.run("Alice /lockeditems viewPermitted x").contains("[Alice] Too many arguments!"));
		// A console line with no player name is sent by the console.
		assertTrue(server.run("lockeditems permit Bob").contains("You need to be a player to do that"));
		assertTrue(server.run("perm Bob lockeditems.lockedchest.permit false", "Bob /lockeditems permit Alice").contains("[Bob] You don't have the permission to do that"));
	}

	@Test
	void breakingNeedsOwnerOrMineAllAndTheSecondaryHalfFirst() throws Exception {
		server.run("Alice place 0 64 0", "Alice place 1 64 0", "Alice look 0 64 0", "Alice /lockeditems permit Bob");
		// Being permitted lets Bob open but not mine.
		assertTrue(server.run("Bob break 1 64 0").contains("[Bob] You don't have the permission to mine that"));
		// 0,64,0 is the primary half, so it can't be broken while 1,64,0 still stands.
		assertTrue(server.run("Alice break 0 64 0").contains("[Alice] You have to mine the secondary chest"));
		assertTrue(server.run("Alice break 1 64 0").contains("[Alice] You mined a locked chest\nDropped 1 CHEST \"Locked Chest\" at world,1,64,0"));
		String creative = server.run("gamemode Alice creative", "Alice break 0 64 0", "Alice look 0 64 0");
		// In creative the chest is removed with no drop.
		assertTrue(creative.contains("You mined a locked chest") && !creative.contains("Dropped") && creative.contains("(AIR)"), creative);
		// Breaking the last half also deletes the chest's permits.
		assertFalse(server.read("plugins/LockedItems/permits.yml").contains(BOB));
		String drops = server.run("Alice place 3 64 0", "give Alice stone 3", "Alice hold 2", "Alice store 3 64 0", "op Bob", "Bob break 3 64 0");
		// An op may mine another player's chest, and its stored items drop after the chest item.
		assertTrue(drops.contains("[Bob] You mined a locked chest\nDropped 1 CHEST \"Locked Chest\" at world,3,64,0\nDropped 3 STONE"), drops);
	}

	@Test
	void hoppersDontMoveItemsInOrOutOfLockedChests() {
		// A normal chest with stone at 0,66,0 sits above a hopper at 0,65,0, with a locked chest
		// going below it.
		server.run("give Alice stone 2", "give Alice hopper 2", "Alice hold 1", "Alice place 0 66 0", "Alice hold 2", "Alice store 0 66 0");
		server.run("Alice hold 3", "Alice place 0 65 0", "Alice hold 0", "Alice place 0 64 0");
		String moves = server.run("hopper 0 65 0");
		// The hopper still pulls from the normal chest above but can't push into the locked one
		// below.
		assertTrue(moves.contains("pulled 1 STONE") && moves.contains("couldn't move 1 STONE: cancelled"), moves);
		// Replacing the locked chest with a normal one lets the push through.
		moves = server.run("Alice break 0 64 0", "Alice hold 1", "Alice place 0 64 0", "hopper 0 65 0");
		assertTrue(moves.contains("pushed 1 STONE"), moves);
		server.run("give Alice stone 1", "Alice hold 0", "Alice place 5 66 0", "Alice hold 1", "Alice store 5 66 0", "Alice hold 3", "Alice place 5 65 0");
		// A locked chest above a hopper can't be emptied by it either.
		assertTrue(server.run("hopper 5 65 0").contains("couldn't move 1 STONE: cancelled"));
	}

	@Test
	void explosionsSpareLockedChestsUnlessConfigured() throws Exception {
		server.run("give Alice stone 2", "Alice place 0 64 0", "Alice hold 2", "Alice place 1 64 0", "Alice place -1 64 0");
		// Of the three blocks only the two stone blocks beside the locked chest are destroyed.
		assertTrue(server.run("explode 0 64 0").contains("destroyed 2 blocks"));
		assertTrue(server.run("Alice look 0 64 0", "Alice look 1 64 0").contains("(CHEST)\nAlice looks at world,1,64,0 (AIR)"));
		restartWithConfig("explodeChests: false", "explodeChests: true");
		server.run("Alice look 0 64 0", "Alice /lockeditems permit Bob");
		String drops = server.run("give Alice stone 3", "Alice hold 2", "Alice store 0 64 0", "explode 0 64 0", "Alice look 0 64 0");
		assertTrue(drops.contains("Dropped 1 CHEST \"Locked Chest\" at world,0,64,0\nDropped 3 STONE") && drops.contains("(AIR)"), drops);
		// A chest placed again on the same spot doesn't keep the permit Bob had on the exploded
		// one.
		assertTrue(server.run("Alice hold 0", "Alice place 0 64 0", "Bob open 0 64 0").contains("Bob couldn't open"));
		drops = server.run("give Alice stone 3", "Alice place 6 64 0", "Alice hold 2", "Alice store 6 64 0", "Alice hold 0", "Alice place 5 64 0", "explode 5 64 0");
		// Splitting on the drop text gives 2 parts only when the 3 stone from 6,64,0 drop exactly
		// once while the double chest's other half is exploded.
		assertEquals(2, drops.split("Dropped 3 STONE").length, drops);
	}

	@Test
	void craftingTheConfiguredRecipe() throws Exception {
		String grid = " craft iron_ingot iron_ingot iron_ingot iron_ingot iron_ingot iron_ingot iron_ingot iron_ingot chest";
		// The shape is changed so the chest goes in the last cell, which is where the grid string
		// puts it.
		restartWithConfig("- ICI\n  - III", "- III\n  - IIC");
		server.run("join Carol", "give Carol iron_ingot 16", "give Carol chest 2", "give Bob iron_ingot 8");
		assertTrue(server.run("Carol" + grid).contains("Carol crafted 1 CHEST \"Locked Chest\""));
		assertTrue(server.run("Bob" + grid).contains("[Bob] You can't use a locked chest in a recipe"));
		assertTrue(server.run("Bob" + grid + ":2").contains("[Bob] You can't use a locked chest in a recipe"));
		String refused = server.run("perm Carol lockeditems.lockedchest.craft false", "Carol" + grid, "Carol inventory");
		// The refused craft consumes nothing: 8 of Carol's 16 ingots went on the first craft, and
		// the rest of her inventory stays as it was.
		assertTrue(refused.contains("[Carol] You don't have the permission to craft that") && refused.contains("8 IRON_INGOT, 1: 1 CHEST, 2: 1 CHEST"), refused);
		restartWithConfig("enabled: true", "enabled: false");
		server.run("give Bob iron_ingot 8", "Bob hold 1");
		// With the recipe disabled and the chest cell left empty, the grid matches nothing.
		assertTrue(server.run("Bob" + grid.replace("chest", "-")).contains("No recipe matches that grid"));
	}

	@Test
	void chestsPersistAndStaleEntriesArePruned() throws Exception {
		server.run("Alice place 0 64 0", "save-all");
		// Chests are saved per world as x^y^z keys mapped to the owner's UUID.
		assertTrue(server.read(CHESTS).contains("world:\n  0^64^0: " + ALICE + "\n"));
		server.close();
		// Adds an entry for a spot with no chest in world, and one for world_nether, a world this
		// server doesn't have.
		server.write(CHESTS, server.read(CHESTS) + "  7^64^7: " + ALICE + "\nworld_nether:\n  1^2^3: " + BOB + "\n");
		server.start();
		players();
		assertTrue(server.run("Bob open 0 64 0").contains("[Bob] You don't have the permission to open that"));
		String chests = server.read(CHESTS);
		// Only the entry for a loaded world with no chest there is dropped; the unknown world's
		// entry is kept.
		assertTrue(chests.contains("0^64^0") && !chests.contains("7^64^7") && chests.contains("world_nether:\n  1^2^3: " + BOB), chests);
	}
}
