/*
 * Implements SharedPreferences over one in-memory HashMap guarded by the instance lock. Each
 * editor gathers changes privately. commitToMemory merges them into the map while holding both
 * locks. save then snapshots the map and serialises it, either directly from commit or on
 * mHandler's thread after apply. save takes the file lock before the instance lock, and
 * commitToMemory takes the instance lock before the editor lock; no path here takes them in
 * reverse.
 */
package com.ixnobex.library.base.sp;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.ixnobex.library.base.utils.concurrent.ExecutorUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * SharedPreferences kept in memory and stored in one file as a serialized HashMap. The file is
 * read when the store is created. apply() saves on the shared background thread (queued as
 * message MSG_SAVE on mHandler, so back-to-back applies save once); commit() saves at once. Change
 * listeners are called on the thread that applies or commits.
 */
public class SharedPreferencesNewImpl implements SharedPreferences {

    /**
     * The callback saves whatever the message is, so this code only marks the messages apply
     * queues and removes.
     */
    private static final int MSG_SAVE = 0x533E;

    private final File mFile;
    private final HashMap<String, Object> mMap;
    /**
     * Weak keys let a registered listener be collected once nothing else holds it; the value is
     * only a placeholder.
     */
    private final WeakHashMap<OnSharedPreferenceChangeListener, Object> mListeners = new WeakHashMap<>();

    /**
     * True while the file is being written.
     */
    volatile boolean mIsSaving;

    /**
     * Saves queued by apply run on the looper of the shared background handler, not on the
     * caller's thread.
     */
    final Handler mHandler = new Handler(ExecutorUtils.backHandler().getLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            save();
            return true;
        }
    });

    public SharedPreferencesNewImpl(File file) {
        mFile = file;
        mMap = load(file);
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, Object> load(File file) {
        if (file.exists()) {
            // try-with-resources closes the stream whether or not the read succeeds.
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                return (HashMap<String, Object>) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        // A missing or unreadable file yields an empty store, and the next save then replaces the
        // file with the new content.
        return new HashMap<>();
    }

    /**
     * Writes the current content to the file. Writers take turns, and each writes the newest
     * content, so an older snapshot never overwrites a newer one.
     */
    private boolean save() {
        synchronized (mFile) {
            HashMap<String, Object> copy;
            synchronized (this) {
                // Copying under the instance lock lets readers and editors continue while the slow
                // write works on the copy.
                copy = new HashMap<>(mMap);
            }
            mIsSaving = true;
            try {
                mFile.getParentFile().mkdirs();
                try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(mFile))) {
                    // The whole map is rewritten each time. The put methods only store strings,
                    // boxed primitives and HashSet, all of which are Serializable.
                    out.writeObject(copy);
                }
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                mIsSaving = false;
            }
        }
    }

    /**
     * Number of entries in the store.
     */
    public synchronized int getDataSize() {
        return mMap.size();
    }

    @Override
    public synchronized Map<String, ?> getAll() {
        // This is a shallow copy: later edits do not show in it, but a stored string set is the
        // same object as the one in the store.
        return new HashMap<>(mMap);
    }

    @Override
    public synchronized String getString(String key, String defValue) {
        // The cast assumes the key was written with the matching put method; a value of another
        // type throws ClassCastException.
        String v = (String) mMap.get(key);
        return v != null ? v : defValue;
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized Set<String> getStringSet(String key, Set<String> defValues) {
        Set<String> v = (Set<String>) mMap.get(key);
        return v != null ? v : defValues;
    }

    @Override
    public synchronized int getInt(String key, int defValue) {
        Integer v = (Integer) mMap.get(key);
        // Unboxing happens only after the null check, so a missing key returns defValue instead of
        // throwing.
        return v != null ? v : defValue;
    }

    @Override
    public synchronized long getLong(String key, long defValue) {
        Long v = (Long) mMap.get(key);
        return v != null ? v : defValue;
    }

    @Override
    public synchronized float getFloat(String key, float defValue) {
        Float v = (Float) mMap.get(key);
        return v != null ? v : defValue;
    }

    @Override
    public synchronized boolean getBoolean(String key, boolean defValue) {
        Boolean v = (Boolean) mMap.get(key);
        return v != null ? v : defValue;
    }

    @Override
    public synchronized boolean contains(String key) {
        return mMap.containsKey(key);
    }

    @Override
    public Editor edit() {
        // Each editor has its own pending map, so its edits stay invisible to readers until commit
        // or apply.
        return new EditorImpl();
    }

    @Override
    public synchronized void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        mListeners.put(listener, this);
    }

    @Override
    public synchronized void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        mListeners.remove(listener);
    }

    private final class EditorImpl implements Editor {
        /**
         * Pending changes; a null value removes the key.
         */
        private final HashMap<String, Object> mModified = new HashMap<>();
        private boolean mClear;

        /**
         * Synchronized on the editor, so puts from several threads do not race with commitToMemory
         * reading mModified.
         */
        private synchronized Editor put(String key, Object value) {
            mModified.put(key, value);
            return this;
        }

        @Override
        public Editor putString(String key, String value) {
            return put(key, value);
        }

        @Override
        public Editor putStringSet(String key, Set<String> values) {
            // The set is copied, so later changes to the caller's set do not reach the store.
            return put(key, values == null ? null : new HashSet<>(values));
        }

        @Override
        public Editor putInt(String key, int value) {
            return put(key, value);
        }

        @Override
        public Editor putLong(String key, long value) {
            return put(key, value);
        }

        @Override
        public Editor putFloat(String key, float value) {
            return put(key, value);
        }

        @Override
        public Editor putBoolean(String key, boolean value) {
            return put(key, value);
        }

        @Override
        public Editor remove(String key) {
            // Null marks a removal; commitToMemory then deletes the key instead of storing null.
            return put(key, null);
        }

        @Override
        public synchronized Editor clear() {
            // The clear is applied before the pending puts, so clear().putInt("a", 1) leaves only
            // "a" in the store.
            mClear = true;
            return this;
        }

        @Override
        public boolean commit() {
            List<String> changed = commitToMemory();
            // Saves on the calling thread and returns whether the file write succeeded. Listeners
            // are notified either way, because memory has already changed.
            boolean result = save();
            notifyListeners(changed);
            return result;
        }

        @Override
        public void apply() {
            List<String> changed = commitToMemory();
            // Dropping a queued save before sending a new one folds a burst of applies into one
            // write. That write still sees every change, because save copies the map when it runs.
            mHandler.removeMessages(MSG_SAVE);
            mHandler.sendEmptyMessage(MSG_SAVE);
            notifyListeners(changed);
        }

        /**
         * Moves the pending changes into the store and returns the changed keys.
         */
        private List<String> commitToMemory() {
            List<String> changed = new ArrayList<>();
            synchronized (SharedPreferencesNewImpl.this) {
                synchronized (this) {
                    if (mClear) {
                        mMap.clear();
                        mClear = false;
                    }
                    for (Map.Entry<String, Object> entry : mModified.entrySet()) {
                        // Every key in the edit is reported as changed, even when its new value
                        // equals the old one. Keys removed only by clear are not reported.
                        if (entry.getValue() == null) {
                            mMap.remove(entry.getKey());
                        } else {
                            mMap.put(entry.getKey(), entry.getValue());
                        }
                        changed.add(entry.getKey());
                    }
                    mModified.clear();
                }
            }
            return changed;
        }

        private void notifyListeners(List<String> changed) {
            List<OnSharedPreferenceChangeListener> listeners;
            synchronized (SharedPreferencesNewImpl.this) {
                // The listeners are copied under the lock, so callbacks can register or unregister
                // without disturbing this loop.
                listeners = new ArrayList<>(mListeners.keySet());
            }
            for (String key : changed) {
                for (OnSharedPreferenceChangeListener listener : listeners) {
                    // Callbacks run outside the store lock, so a listener may read the store. Each
                    // changed key goes to every listener in turn.
                    listener.onSharedPreferenceChanged(SharedPreferencesNewImpl.this, key);
                }
            }
        }
    }
}
