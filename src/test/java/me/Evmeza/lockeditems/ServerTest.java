package me.Evmeza.lockeditems;

import java.io.File;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Each test gets a stand-in server started in a folder of its own, and stopped after it. */
abstract class ServerTest {
	@TempDir
	File folder;
	StandInServer server;

	@BeforeEach
	void startServer() throws Exception {
		server = new StandInServer(folder).start();
	}

	@AfterEach
	void stopServer() {
		server.close();
	}
}
