/*
 * Reads and writes single Java-serialized objects at file paths, reporting outcomes through
 * listener callbacks rather than return values. Each call wraps its file I/O in a Runnable handed
 * to ThreadManager.execute. The listener call is then wrapped in a second Runnable passed to
 * ThreadManager.post, so the listener is not invoked from inside the I/O code. A file written by
 * write can be read back by readFile with a matching type parameter. Instances hold no state, so
 * one instance can serve any number of calls.
 */
package com.ixnobex.library.base.file;

import com.ixnobex.library.base.utils.concurrent.ThreadManager;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class FileStorage {

    /**
     * Returns a new instance on each call; since the class has no fields, any instance behaves
     * like any other.
     */
    public static FileStorage newFileStorage() {
        return new FileStorage();
    }

    /**
     * Callback for readFile: onReadComplete is posted with the deserialized object when the read
     * succeeds, onError with the exception that ended it otherwise.
     */
    public interface OnFileReadListener<T> {
        void onReadComplete(T t);
        void onError(Exception e);
    }

    public interface OnFileWriteListener {
        void onWriteComplete();
        void onError(Exception e);
    }

    public <T> void readFile(final String path, final OnFileReadListener<T> listener) {
        ThreadManager.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // t and the caught e are final so the anonymous Runnables posted below can
                    // capture them.
                    final T t;
                    ObjectInputStream readStream = null;
                    FileInputStream fileStream = null;
                    try {
                        fileStream = new FileInputStream(path);
                        readStream = new ObjectInputStream(fileStream);
                        // The cast is unchecked because T is erased, so an object of another type
                        // passes here and a mismatch only shows where the listener uses the value,
                        // outside this try.
                        @SuppressWarnings("unchecked")
                        T read = (T) readStream.readObject();
                        t = read;
                    } finally {
                        // Closing the ObjectInputStream also closes the FileInputStream beneath
                        // it. The file stream is closed on its own only when the ObjectInputStream
                        // constructor failed, for example on a file without a serialization
                        // header. An exception thrown while closing replaces any earlier one and
                        // goes to onError.
                        if (readStream != null) {
                            readStream.close();
                        } else if (fileStream != null) {
                            fileStream.close();
                        }
                    }

                    // With a null listener the file is still read and the result is dropped.
                    if (listener != null) {
                        ThreadManager.post(2, new Runnable() {
                            @Override
                            public void run() {
                                listener.onReadComplete(t);
                            }
                        });
                    }
                } catch (final Exception e) {
                    // Catching Exception routes FileNotFoundException, other I/O errors and
                    // ClassNotFoundException for an unknown stored class to onError; Errors are
                    // not caught.
                    if (listener != null) {
                        ThreadManager.post(2, new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(e);
                            }
                        });
                    }
                }
            }
        });
    }

    public void write(final String path, final Serializable object, final OnFileWriteListener listener) {
        ThreadManager.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    ObjectOutputStream writeStream = null;
                    FileOutputStream fileStream = null;
                    try {
                        // Opening the FileOutputStream creates or truncates the file. If
                        // writeObject then fails, for instance on a field that is not
                        // Serializable, the file is left holding a partial stream.
                        fileStream = new FileOutputStream(path);
                        writeStream = new ObjectOutputStream(fileStream);
                        writeStream.writeObject(object);
                        // A failure here or while closing reaches the catch below and is posted to
                        // onError instead of onWriteComplete.
                        writeStream.flush();
                    } finally {
                        if (writeStream != null) {
                            writeStream.close();
                        } else if (fileStream != null) {
                            fileStream.close();
                        }
                    }
                    if (listener != null) {
                        ThreadManager.post(2, new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onWriteComplete();
                                }
                            }
                        });
                    }
                } catch (final Exception e) {
                    if (listener != null) {
                        ThreadManager.post(2, new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onError(e);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

}
