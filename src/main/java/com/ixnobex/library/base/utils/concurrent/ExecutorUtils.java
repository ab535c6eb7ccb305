/*
 * Sends work to three places: a cached thread pool, one background HandlerThread that runs what is
 * posted to it one task at a time in post order, and the main looper's Handler, with or without a
 * delay. The tagged variants wrap the task in a TagRunnable and register it in both the flat
 * runnables list and tagHashMap. The wrapper unregisters itself through removeRunnable when it
 * runs, and removeTag flags every wrapper under a tag as cancelled. The backToMain overloads run a
 * task on the pool and then post a follow-up to the main thread. Each shared collection is guarded
 * by synchronizing on itself.
 */
package com.ixnobex.library.base.utils.concurrent;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorUtils {

    /**
     * Maps each tag to the wrappers registered under it. An entry is created on first use and
     * dropped when removeRunnable empties its list or removeTag takes it.
     */
    public static final HashMap<String, List<TagRunnable>> tagHashMap = new HashMap<>();
    /**
     * Holds every registered wrapper whatever its tag; isCancel searches it by inner runnable.
     */
    public static final List<TagRunnable> runnables = new ArrayList<>();
    /**
     * Creates threads on demand and reuses idle ones, so pool tasks may run concurrently and in no
     * fixed order.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Its looper serialises everything posted through backHandler, unlike the pool.
     */
    public static final HandlerThread backThread = new HandlerThread("back_queue_thread");
    public static final Handler backHandler;

    static {
        // The thread must be started before getLooper is called, because getLooper returns null
        // for a thread that is not running.
        backThread.start();
        backHandler = new Handler(backThread.getLooper());
    }

    /**
     * Adds a wrapper to both collections and skips duplicates by equals. The two locks are taken
     * one after the other, not nested, so the collections can briefly disagree.
     */
    public static void addTagRunnable(String tag, TagRunnable tagRunnable) {
        synchronized (runnables) {
            if (!runnables.contains(tagRunnable)) {
                runnables.add(tagRunnable);
            }
        }
        synchronized (tagHashMap) {
            if (tagHashMap.containsKey(tag)) {
                List<TagRunnable> tagRunnables = tagHashMap.get(tag);
                // A present key with a null list is treated the same as a missing key.
                if (tagRunnables != null) {
                    if (!tagRunnables.contains(tagRunnable)) {
                        tagRunnables.add(tagRunnable);
                    }
                } else {
                    tagRunnables = new ArrayList<>();
                    tagRunnables.add(tagRunnable);
                    tagHashMap.put(tag, tagRunnables);
                }
            } else {
                List<TagRunnable> tagRunnables = new ArrayList<>();
                tagRunnables.add(tagRunnable);
                tagHashMap.put(tag, tagRunnables);
            }
        }
    }

    public static Handler backHandler() {
        return backHandler;
    }

    public static Handler mainHandler() {
        return mainHandler;
    }

    public static ExecutorService executorService() {
        return executor;
    }

    /**
     * Tasks posted here run one by one on backThread in post order, unlike backRun.
     */
    public static void backQueueRun(Runnable runnable) {
        backHandler.post(runnable);
    }

    public static void backRun(Runnable runnable) {
        executor.execute(runnable);
    }

    public static void backRun(ParamRunnable runnable) {
        executor.execute(runnable);
    }

    /**
     * The wrapper is registered before execute because it removes itself when it finishes.
     * Registering it afterwards could leave a stale entry if the pool ran it first.
     */
    public static void backRun(String tag, Runnable runnable) {
        TagRunnable tagRunnable = new TagRunnable(tag, runnable);
        addTagRunnable(tag, tagRunnable);
        executor.execute(tagRunnable);
    }

    public static void backRun(String tag, ParamRunnable runnable) {
        TagRunnable tagRunnable = new TagRunnable(tag, runnable);
        addTagRunnable(tag, tagRunnable);
        executor.execute(tagRunnable);
    }

    /**
     * Nothing is registered until the delay on the main handler expires. Only then is the wrapper
     * built, registered and sent to the pool, so the tag covers the task from that point.
     */
    public static void backRunDelay(final String tag, final Runnable task, long delay) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TagRunnable tagRunnable = new TagRunnable(tag, task);
                addTagRunnable(tag, tagRunnable);
                executor.execute(tagRunnable);
            }
        }, delay);
    }

    /**
     * task runs on a pool thread, and next is posted to the main thread only after task returns.
     * If task throws, next is never posted.
     */
    public static void backToMain(final Runnable task, final Runnable next) {
        // next travels as this wrapper's argument and arrives as the parameter of run(Runnable).
        executor.execute(new ParamRunnable<Runnable>(next) {
            @Override
            public void run(Runnable runnable) {
                task.run();
                mainHandler.post(runnable);
            }
        });
    }

    /**
     * After task runs, its argument, which it may have replaced through setArg, is copied into
     * next before next is posted. For example, a task that calls setArg(42) makes next run with 42
     * on the main thread.
     */
    public static <T> void backToMain(final ParamRunnable<T> task, final ParamRunnable<T> next) {
        executor.execute(new ParamRunnable<ParamRunnable>(next) {
            @Override
            public void run(ParamRunnable runnable) {
                task.run();
                runnable.setArg(task.getArg());
                mainHandler.post(runnable);
            }
        });
    }

    /**
     * task is wrapped and registered before it reaches the pool. next is wrapped and registered
     * under the same tag too, so removeTag can still take it off the main queue.
     */
    public static void backToMain(final String tag, final Runnable task, final Runnable next) {
        final TagRunnable tagRunnable = new TagRunnable(tag, task);
        addTagRunnable(tag, tagRunnable);
        executor.execute(new ParamRunnable<Runnable>(next) {
            @Override
            public void run(Runnable runnable) {
                tagRunnable.run();
                // The check comes after the run, so a cancel that arrives while task is executing
                // still keeps next from being posted.
                if (tagRunnable.isCancel()) {
                    return;
                }
                TagRunnable tagRunnable1 = new TagRunnable(tag, runnable);
                addTagRunnable(tag, tagRunnable1);
                mainHandler.post(tagRunnable1);
            }
        });
    }

    public static <T> void backToMain(final String tag, final ParamRunnable<T> task, final ParamRunnable<T> next) {
        final TagRunnable tagRunnable = new TagRunnable(tag, task);
        addTagRunnable(tag, tagRunnable);
        executor.execute(new ParamRunnable<ParamRunnable>(next) {
            @Override
            public void run(ParamRunnable runnable) {
                tagRunnable.run();
                // The argument is copied before the cancel check, so it reaches next even when
                // next is then not posted.
                runnable.setArg(task.getArg());
                if (tagRunnable.isCancel()) {
                    return;
                }
                TagRunnable tagRunnable1 = new TagRunnable(tag, runnable);
                addTagRunnable(tag, tagRunnable1);
                mainHandler.post(tagRunnable1);
            }
        });
    }

    public static void mainRun(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void mainRun(ParamRunnable runnable) {
        mainHandler.post(runnable);
    }

    public static void mainRun(String tag, Runnable runnable) {
        TagRunnable tagRunnable = new TagRunnable(tag, runnable);
        addTagRunnable(tag, tagRunnable);
        mainHandler.post(tagRunnable);
    }

    public static void mainRun(String tag, ParamRunnable runnable) {
        TagRunnable tagRunnable = new TagRunnable(tag, runnable);
        addTagRunnable(tag, tagRunnable);
        mainHandler.post(tagRunnable);
    }

    public static void mainRunDelay(Runnable runnable, long delay) {
        mainHandler.postDelayed(runnable, delay);
    }

    public static void mainRunDelay(String tag, Runnable runnable, long delay) {
        TagRunnable tagRunnable = new TagRunnable(tag, runnable);
        addTagRunnable(tag, tagRunnable);
        mainHandler.postDelayed(tagRunnable, delay);
    }

    /**
     * The tag's list is detached under the map lock. Each wrapper is then flagged and removed from
     * the main handler's queue. Wrappers already handed to the pool are only flagged, so they skip
     * their inner runnable if they have not started yet.
     */
    public static void removeTag(String tag) {
        List<TagRunnable> tagRunnables;
        synchronized (tagHashMap) {
            if (!tagHashMap.containsKey(tag)) {
                return;
            }
            tagRunnables = tagHashMap.remove(tag);
            // A null or empty list leaves nothing to cancel. The key has already been removed in
            // either case.
            if (tagRunnables == null || tagRunnables.size() == 0) {
                return;
            }
        }
        synchronized (runnables) {
            final int size = tagRunnables.size();
            for (int i = 0; i < size; i++) {
                TagRunnable runnable = tagRunnables.get(i);
                runnable.cancel();
                mainHandler.removeCallbacks(runnable);
            }
        }
    }

    /**
     * Called by each wrapper after it runs or is skipped. It removes the wrapper from the flat
     * list, then scans the tag lists for the first equal entry, removes it, and drops the tag if
     * its list is now empty.
     */
    public static void removeRunnable(TagRunnable runnable) {
        synchronized (runnables) {
            if (runnables.contains(runnable)) {
                runnables.remove(runnable);
            }
        }
        synchronized (tagHashMap) {
            for (Map.Entry<String, List<TagRunnable>> entry :
                    tagHashMap.entrySet()) {
                List<TagRunnable> tagRunnables = entry.getValue();
                if (tagRunnables == null || tagRunnables.isEmpty()) {
                    continue;
                }
                int size = tagRunnables.size();
                for (int i = 0; i < size; i++) {
                    TagRunnable currentRunnable = tagRunnables.get(i);
                    if (currentRunnable != null && currentRunnable.equals(runnable)) {
                        tagRunnables.remove(i);
                        if (tagRunnables.isEmpty()) {
                            tagHashMap.remove(entry.getKey());
                        }
                        // Returning at once stops the loop from indexing past the shortened list.
                        // It also keeps the entry-set iteration from continuing after the map was
                        // changed.
                        return;
                    }
                }
            }
        }
    }

    /**
     * Finds the first registered wrapper whose inner runnable is this exact instance, compared by
     * identity, and returns its flag. A runnable that is not registered returns false, including
     * one whose wrapper already ran and removed itself.
     */
    public static boolean isCancel(Runnable runnable) {
        synchronized (runnables) {
            int size = runnables.size();
            for (int i = 0; i < size; i++) {
                TagRunnable tagRunnable = runnables.get(i);
                if (tagRunnable != null && tagRunnable.getExcRunnable() == runnable) {
                    return tagRunnable.isCancel();
                }
            }
            return false;
        }
    }
}
