/*
 * A Runnable that carries one mutable argument: run() passes the stored object to run(T), and
 * getArg and setArg read or replace it between runs.
 */
package com.ixnobex.library.base.utils.concurrent;

public abstract class ParamRunnable<T> implements Runnable {
    public T object;

    public ParamRunnable() {

    }

    public ParamRunnable(T obj) {
        object = obj;
    }

    public abstract void run(T object);

    @Override
    public void run() {
        run(object);
    }

    public T getArg() {
        return object;
    }

    public void setArg(T t) {
        this.object = t;
    }
}
