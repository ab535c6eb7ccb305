/*
 * Persists cache entries as one file per key, written and read with Data streams in a fixed field
 * order. put and readEntry must stay in step, because readEntry reads back exactly the fields put
 * writes. Methods that touch files are synchronized on the instance, and fetch and transfer simply
 * delegate to get and put. put does not create the root directory itself, so initialize has to run
 * first; otherwise the write fails and the error is caught.
 */
package com.ixnobex.feature.network.okhttp.chache;

import com.ixnobex.library.base.utils.EncryptUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps each entry in its own file under the root directory, named by the MD5 of the key. A file
 * holds the etag, serverDate, ttl, softTtl and the data.
 */
public class DiskCache implements Cache {

    private final File mRootDirectory;

    public DiskCache(File rootDirectory) {
        mRootDirectory = rootDirectory;
    }

    /**
     * Returns the entry even when it has expired; callers check expiry themselves. An unreadable
     * file is deleted and reported as a miss.
     */
    @Override
    public synchronized Entry get(String key) {
        // A missing file is a plain miss, and no read is tried.
        File file = getFileForKey(key);
        if (!file.exists()) {
            return null;
        }
        try {
            return readEntry(file, true);
        } catch (IOException e) {
            e.printStackTrace();
            // Deleting the unreadable file keeps later gets from failing on it again.
            file.delete();
            return null;
        }
    }

    @Override
    public Entry fetch(String key) {
        return get(key);
    }

    @Override
    public synchronized void put(String key, Entry entry) {
        File file = getFileForKey(key);
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            // writeUTF cannot take null, so a null etag is stored as "" and readEntry turns ""
            // back into null.
            out.writeUTF(entry.etag != null ? entry.etag : "");
            out.writeLong(entry.serverDate);
            out.writeLong(entry.ttl);
            out.writeLong(entry.softTtl);
            // The length goes before the bytes so readEntry can size its array. Null data is
            // stored as zero bytes and reads back as an empty array, not as null.
            byte[] data = entry.data != null ? entry.data : new byte[0];
            out.writeInt(data.length);
            out.write(data);
            // Closing inside the try makes a failed final flush count as a write error. Setting
            // out to null keeps finally from closing it a second time.
            out.close();
            out = null;
        } catch (IOException e) {
            e.printStackTrace();
            // A half-written file would fail to parse later, so it is removed.
            file.delete();
        } finally {
            closeQuietly(out);
        }
    }

    @Override
    public synchronized void initialize() {
        if (!mRootDirectory.exists()) {
            mRootDirectory.mkdirs();
        }
    }

    /**
     * Marks the entry as needing a refresh; a full invalidation also expires it.
     */
    @Override
    public synchronized void invalidate(String key, boolean fullyInvalidate) {
        Entry entry = get(key);
        if (entry != null) {
            // The entry is read with its data and written back whole, because put rewrites the
            // entire file.
            entry.softTtl = 0;
            if (fullyInvalidate) {
                entry.ttl = 0;
            }
            put(key, entry);
        }
    }

    @Override
    public void transfer(String key, Entry entry) {
        put(key, entry);
    }

    @Override
    public synchronized void remove(String key) {
        getFileForKey(key).delete();
    }

    @Override
    public synchronized void clear() {
        // Only files directly under the root are deleted. listFiles gives null when the directory
        // is missing, and then nothing happens.
        File[] files = mRootDirectory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Deletes the entries whose ttl has passed, and files that cannot be read.
     */
    @Override
    public synchronized void shrink() {
        File[] files = mRootDirectory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            try {
                // Reading without data parses only the header, so large payloads are not loaded
                // just to check the entry.
                if (!readEntry(file, false).isTTL()) {
                    file.delete();
                }
            } catch (IOException e) {
                file.delete();
            }
        }
    }

    private File getFileForKey(String key) {
        // Equal keys always map to the same file name. getBytes uses the platform default charset.
        return new File(mRootDirectory, EncryptUtils.encodeByMD5(key.getBytes()));
    }

    private Entry readEntry(File file, boolean withData) throws IOException {
        DataInputStream in = null;
        try {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
            Entry entry = new Entry();
            String etag = in.readUTF();
            entry.etag = etag.isEmpty() ? null : etag;
            entry.serverDate = in.readLong();
            entry.ttl = in.readLong();
            entry.softTtl = in.readLong();
            int length = in.readInt();
            // size holds the stored data length even when the bytes themselves are skipped.
            entry.size = length;
            if (withData) {
                entry.data = new byte[length];
                // readFully throws EOFException when the file is shorter than its recorded length,
                // and callers treat that as an unreadable entry.
                in.readFully(entry.data);
            }
            return entry;
        } finally {
            closeQuietly(in);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
