// Stand-in for Bukkit's BukkitScheduler: a main thread ticking every 50 ms for sync tasks, workers for async ones.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private static final class Task implements BukkitTask {
        private final Plugin plugin;
        private final Runnable work;
        private final long period;
        private long due;

        private Task(Plugin plugin, Runnable work, long due, long period) {
            this.plugin = plugin;
            this.work = work;
            this.due = due;
            this.period = period;
        }
    }

    private static boolean live(Task task) {
        return task.plugin == null || task.plugin.isEnabled();
    }

    private final List<Task> tasks = new ArrayList<>();
    private final ExecutorService workers = Executors.newCachedThreadPool(work -> {
        Thread thread = new Thread(work, "Async worker");
        thread.setDaemon(true);
        return thread;
    });
    private final Thread mainThread = new Thread(this::loop, "Server thread");
    private volatile boolean running = true;
    private long tick;
    private int asyncRunning;
    private boolean busy;

    public BukkitScheduler() {
        mainThread.setDaemon(true);
        mainThread.start();
    }

    public BukkitTask runTask(Plugin plugin, Runnable work) {
        return runTaskLater(plugin, work, 0);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable work, long delay) {
        return runTaskTimer(plugin, work, delay, -1);
    }

    /**
     * No check that the plugin is enabled; Bukkit throws when a disabled plugin schedules. A
     * plugin disabled later only has its tasks skipped when due.
     */
    public synchronized BukkitTask runTaskTimer(Plugin plugin, Runnable work, long delay, long period) {
        Task task = new Task(plugin, work, tick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    public synchronized BukkitTask runTaskAsynchronously(Plugin plugin, Runnable work) {
        Task task = new Task(plugin, work, 0, -1);
        asyncRunning++;
        workers.execute(() -> {
            try {
                if (live(task)) work.run();
            } catch (Throwable e) {
                Logger.getLogger("Server").log(Level.WARNING, "Async task threw an exception", e);
            } finally {
                synchronized (this) {
                    asyncRunning--;
                }
            }
        });
        return task;
    }

    private void loop() {
        while (running) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
            List<Task> due = new ArrayList<>();
            synchronized (this) {
                tick++;
                for (Task task : tasks) if (task.due <= tick) due.add(task);
                busy = true;
            }
            for (Task task : due) {
                if (live(task)) {
                    try {
                        task.work.run();
                    } catch (Throwable e) {
                        Logger.getLogger("Server").log(Level.WARNING, "Task threw an exception", e);
                    }
                }
                synchronized (this) {
                    // A period of 0 ends the task after one run, where Bukkit treats 0 as 1 and
                    // repeats each tick.
                    if (task.period > 0 && live(task)) task.due = tick + task.period;
                    else tasks.remove(task);
                }
            }
            synchronized (this) {
                busy = false;
            }
        }
    }

    /** Runs work on the main thread and waits for it, handing back what it threw. */
    public void callSync(Runnable work) {
        if (Thread.currentThread() == mainThread) {
            work.run();
            return;
        }
        CompletableFuture<Void> done = new CompletableFuture<>();
        synchronized (this) {
            tasks.add(new Task(null, () -> {
                try {
                    work.run();
                    done.complete(null);
                } catch (Throwable e) {
                    done.completeExceptionally(e);
                }
            }, tick + 1, -1));
        }
        try {
            done.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            if (e.getCause() instanceof RuntimeException cause) throw cause;
            if (e.getCause() instanceof Error cause) throw cause;
            throw new IllegalStateException(e.getCause());
        }
    }

    /** No async task running, no main-thread work in progress, and no sync task due by the next tick. */
    public synchronized boolean isIdle() {
        if (asyncRunning > 0 || busy) return false;
        for (Task task : tasks) if (task.due <= tick + 1 && live(task)) return false;
        return true;
    }

    public void shutdown() {
        running = false;
        mainThread.interrupt();
        workers.shutdownNow();
    }
}
