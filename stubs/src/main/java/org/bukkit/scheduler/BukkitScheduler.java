/* Stand-in for the Bukkit API, written for the LockedItems plug-in: not a real Minecraft server. */
package org.bukkit.scheduler;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.Plugin;

/**
 * Sync tasks run on the main thread after the current console line; async tasks run on other
 * threads. A tick is 50 ms.
 */
public class BukkitScheduler {
	private final Queue<Runnable> sync = new ConcurrentLinkedQueue<>();
	private final ScheduledThreadPoolExecutor async = new ScheduledThreadPoolExecutor(4, r -> {
		Thread t = new Thread(r, "async task");
		t.setDaemon(true);
		return t;
	});

	public BukkitScheduler() {
		async.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
	}

	private static Runnable guarded(Runnable task) {
		return () -> {
			try {
				task.run();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		};
	}

	public void runTask(Plugin plugin, Runnable task) {
		sync.add(task);
	}

	public void runTaskAsynchronously(Plugin plugin, Runnable task) {
		async.execute(guarded(task));
	}

	public void scheduleAsyncDelayedTask(Plugin plugin, Runnable task) {
		runTaskAsynchronously(plugin, task);
	}

	public void runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
		async.scheduleAtFixedRate(guarded(task), delay * 50, period * 50, TimeUnit.MILLISECONDS);
	}

	/** Runs the sync tasks, those they add included. */
	public void runSyncTasks() {
		for (Runnable task; (task = sync.poll()) != null;)
			guarded(task).run();
	}

	/** Lets running async tasks finish, a few seconds at most, starts no more and drops the sync tasks not yet run. */
	public void shutdown() throws InterruptedException {
		async.shutdown();
		async.awaitTermination(5, TimeUnit.SECONDS);
		sync.clear();
	}
}
