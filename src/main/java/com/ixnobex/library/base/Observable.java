package com.ixnobex.library.base;

import java.util.ArrayList;

/**
 * Base class that keeps a list of observers of type T. Register and unregister ignore null and
 * lock on the list itself, and an observer is kept at most once, judged by equals.
 */
public abstract class Observable<T> {

    public final ArrayList<T> observers = new ArrayList<T>();

    public void registerObserver(T t) {
        if (t == null) {
            return;
        }

        synchronized (observers) {
            if (!observers.contains(t)) {
                observers.add(t);
            }
        }
    }

    public void unregisterObserver(T t) {
        if (t == null) {
            return;
        }
        synchronized (observers) {
            // Removing by index deletes only the first entry that equals t.
            int index = observers.indexOf(t);
            if (index > -1) {
                observers.remove(index);
            }

        }
    }

    public void unregisterAll() {
        synchronized (observers) {
            observers.clear();
        }
    }
}
