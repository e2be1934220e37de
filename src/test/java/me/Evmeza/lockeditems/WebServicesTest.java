/*
 * Covers the commands that call web services and so print their results later, from async tasks.
 * Each check runs console lines, then uses await to wait for the printed result, and uses run()
 * only where the answer comes back at once. The server answers profile lookups for Alice and Bob,
 * and update checks for one resource; an HTTP server started in the test replaces the profile
 * service to show that a slow lookup blocks nothing.
 */
package me.Evmeza.lockeditems;

import static me.Evmeza.lockeditems.StandInServer.BOB;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/** The jobs that ask the web stand-ins: see, offline permits, update checks and metrics. */
class WebServicesTest extends ServerTest {
	@Test
	void seeListsAPlayersLockedChestsAfterAProfileLookup() throws Exception {
		server.run("join Alice", "join Bob", "lockeditems give Alice 2", "Alice place 0 64 0", "Alice place 5 64 0", "lockeditems see Alice");
		// The two chests can be listed in either order, so the pattern allows both.
		server.await("\nLocked Chests:\n(1\\(world,0,64,0\\), 2\\(world,5,64,0\\)|1\\(world,5,64,0\\), 2\\(world,0,64,0\\))\n");
		server.run("lockeditems see Carol");
		// Carol has no profile, so the lookup finds no one.
		server.await("\nThat player doesn't exist\n");
		server.run("lockeditems see Bob");
		server.await("\nThat player doesn't have any locked chests\n");
		server.run("Alice /lockeditems see");
		server.await("\\[Alice\\] Locked Chests:\n\\[Alice\\] 1\\(world,");
		// The permission check answers at once, before any lookup.
		assertTrue(server.run("Bob /lockeditems see Alice").contains("[Bob] You don't have the permission to do that"));
	}

	@Test
	void permitAndUnpermitAnOfflinePlayerByProfileLookup() throws Exception {
		String permits = "plugins/LockedItems/permits.yml";
		server.run("join Alice", "lockeditems give Alice", "Alice place 0 64 0", "Alice look 0 64 0");
		// Bob never joined here, so his UUID comes from the profile lookup.
		server.run("Alice /lockeditems permit Bob");
		server.await("\\[Alice\\] Successfully permitted Bob");
		assertTrue(server.read(permits).contains("0^64^0:\n  - " + BOB));
		// The server never saw Bob, so his name is unknown and only the UUID is shown.
		assertTrue(server.run("Alice /lockeditems viewPermitted").contains("[Alice] unknown: " + BOB + "\n"));
		server.run("Alice /lockeditems unpermit Bob");
		server.await("\\[Alice\\] Successfully unpermitted Bob");
		assertFalse(server.read(permits).contains(BOB));
		server.run("Alice /lockeditems permit Carol", "Alice /lockeditems unpermit Carol");
		// await searches the whole output, so it waits for the two replies from permit and
		// unpermit Carol.
		server.await("(\\[Alice\\] That player doesn't exist\n[\\s\\S]*){2}");
		// A slow profile service holds up neither the console nor the ticks.
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Answers each request after 2 seconds with an empty list, so every name comes back
		// unknown.
		slow.createContext("/", ex -> {
			try {
				Thread.sleep(2000);
				ex.sendResponseHeaders(200, 2);
				ex.getResponseBody().write("[]".getBytes());
			} catch (InterruptedException e) {
			}
			ex.close();
		});
		slow.start();
		// The profile URL is read on each lookup, so this takes effect without a restart.
		System.setProperty("lockeditems.profileUrl", "http://127.0.0.1:" + slow.getAddress().getPort() + "/");
		long start = System.nanoTime();
		assertFalse(server.run("Alice /lockeditems permit Carol", "lockeditems version").contains("exist"));
		// Both lines return in under a second, though the lookup takes 2, so the lookup runs off
		// the console thread.
		assertTrue(System.nanoTime() - start < 1_000_000_000L);
		// The third reply, after the two from Carol earlier in this test.
		server.await("(That player doesn't exist\n[\\s\\S]*){3}");
		slow.stop(0);
	}

	@Test
	void checkUpdatesAsksTheUpdateService() throws Exception {
		server.await("\\[LockedItems\\] \\[Updater\\] No updates found");
		server.write("stand-in.yml", "resources:\n  4822: '1.1'\n");
		server.restart();
		server.run("lockeditems checkUpdates");
		// Two matches: one from the restart's check at start and one from the command.
		server.await("(Update availible: 1\\.1 Current version: 1\\.0 [^\n]*\n[\\s\\S]*){2}");
		server.run("join Alice");
		assertTrue(server.run("Alice /lockeditems checkUpdates").contains("[Alice] You have to be the console to do this!"));
		server.write("stand-in.yml", "");
		server.restart();
		server.run("lockeditems checkUpdates");
		server.await("(\\[Updater\\] Error whilst checking for updates[\\s\\S]*){2}");
	}

	@Test
	void metricsReportAtStartUnlessOptedOut() throws Exception {
		// The guid is a 36-character UUID, and players is 0 since no one joined.
		server.await("\\[stats\\] report to /plugin/LockedItems: guid=[-0-9a-f]{36}&plugin=LockedItems&version=1\\.0&players=0\n");
		server.write("plugins/PluginMetrics/config.yml", "opt-out: true\n");
		server.restart();
		Thread.sleep(500);
		// After the opt-out, the restart adds no report, so the one from the first start is the
		// only one.
		assertEquals(1, server.text().split("\\[stats\\]").length - 1);
	}
}
