package me.Evmeza.lockeditems;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Console;

/** Runs the stand-in server in-process in a folder, with the plug-in from target/classes, and reads what it prints. */
class StandInServer implements AutoCloseable {
	static final String ALICE = "11111111-2222-3333-4444-555555555555", BOB = "66666666-7777-8888-9999-000000000000";
	private final File folder;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Console console;

	StandInServer(File folder) throws IOException {
		this.folder = folder;
		write("stand-in.yml", "profiles:\n  Alice: " + ALICE + "\n  Bob: " + BOB + "\nresources:\n  4822: '1.0'\n");
	}

	StandInServer start() throws Exception {
		int mark = out.size();
		boolean optedOut = read("plugins/PluginMetrics/config.yml").contains("opt-out: true");
		console = Console.start(folder, new PrintStream(out, true, StandardCharsets.UTF_8), new File("target/classes"));
		// The start's async update check and stats report print before the lines run.
		await(mark, "\\[Updater\\] (No updates found|Update availible|Error whilst)");
		if (!optedOut) await(mark, "\\[stats\\] ");
		return this;
	}

	/** Stops the server and starts it again in the same folder. */
	StandInServer restart() throws Exception {
		close();
		return start();
	}

	/** Runs console lines and returns what they printed, their sync tasks included. */
	String run(String... lines) {
		int mark = out.size();
		for (String line : lines)
			console.line(line);
		return text().substring(mark);
	}

	String text() {
		return out.toString(StandardCharsets.UTF_8);
	}

	/** Waits up to ten seconds for the output to match, for what async tasks print. */
	String await(String regex) throws InterruptedException {
		return await(0, regex);
	}

	private String await(int from, String regex) throws InterruptedException {
		Pattern pattern = Pattern.compile(regex);
		for (int i = 0; i < 200; i++) {
			Matcher m = pattern.matcher(text().substring(from));
			if (m.find()) return m.group();
			Thread.sleep(50);
		}
		return fail("No output matched " + regex + " in:\n" + text());
	}

	String read(String path) throws IOException {
		File file = new File(folder, path);
		return file.exists() ? Files.readString(file.toPath()) : "";
	}

	void write(String path, String text) throws IOException {
		File file = new File(folder, path);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
	}

	@Override
	public void close() {
		if (console != null && !console.isStopped()) console.line("stop");
	}
}
