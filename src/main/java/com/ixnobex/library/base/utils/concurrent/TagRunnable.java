/*
 * Wraps a runnable with a tag and a cancel flag. run() runs the inner runnable only if the wrapper
 * is not cancelled and the runnable is non-null, and after a skip or a normal return it
 * unregisters itself through ExecutorUtils.removeRunnable. cancel() only sets the flag, so it
 * matters only if it comes before run checks it.
 */
package com.ixnobex.library.base.utils.concurrent;

/**
 * 具有tag和支持取消
 */
public class TagRunnable implements Runnable {

    public String tag;
    public Runnable excRunnable;
    public boolean isCancel = false;

    public TagRunnable(String tag, Runnable excRunnable) {
        this.tag = tag;
        this.excRunnable = excRunnable;
    }

    @Override
    public void run() {
        if (isCancel || excRunnable == null) {
            ExecutorUtils.removeRunnable(this);
            return;
        }
        excRunnable.run();
        ExecutorUtils.removeRunnable(this);
    }

    public String getTag() {
        return tag;
    }

    public Runnable getExcRunnable() {
        return excRunnable;
    }

    public void cancel() {
        isCancel = true;
    }

    public boolean isCancel() {
        return isCancel;
    }
}
