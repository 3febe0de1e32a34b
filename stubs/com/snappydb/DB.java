// Stand-in for SnappyDB's DB (com.snappydb), as the app calls it: a sorted string store kept in one append-only file per database.
package com.snappydb;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.TreeMap;

public class DB {

    /** One lock for every database file, so that two open handles never interleave. */
    private static final Object LOCK = new Object();

    private final File file;

    DB(File file) {
        this.file = file;
    }

    public String get(String key) throws SnappydbException {
        String value = load().get(key);
        if (value == null) {
            throw new SnappydbException("No key " + key);
        }
        return value;
    }

    public void put(String key, String value) throws SnappydbException {
        append('P', key, value);
    }

    public void del(String key) throws SnappydbException {
        append('D', key, "");
    }

    /** The keys in sorted order, as they are now. */
    public KeyIterator allKeysIterator() throws SnappydbException {
        // Copies every key up front, while SnappyDB walks the store lazily.
        return new KeyIterator(new ArrayList<>(load().keySet()).iterator());
    }

    /**
     * Does nothing here, while SnappyDB's close releases the open database.
     */
    public void close() throws SnappydbException {
        // nothing is held open between calls
    }

    /** Each record: a byte 'P' (put) or 'D' (delete), the key, the value. */
    private void append(char op, String key, String value) throws SnappydbException {
        synchronized (LOCK) {
            try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file, true)))) {
                out.writeByte(op);
                out.writeUTF(key);
                out.writeUTF(value);
            } catch (IOException e) {
                throw new SnappydbException("Cannot write " + file + ": " + e);
            }
        }
    }

    private TreeMap<String, String> load() throws SnappydbException {
        TreeMap<String, String> map = new TreeMap<>();
        synchronized (LOCK) {
            if (!file.exists()) {
                return map;
            }
            try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
                while (true) {
                    int op;
                    try {
                        op = in.readByte();
                    } catch (EOFException end) {
                        break;
                    }
                    String key = in.readUTF();
                    String value = in.readUTF();
                    if (op == 'P') {
                        map.put(key, value);
                    } else {
                        map.remove(key);
                    }
                }
            } catch (IOException e) {
                throw new SnappydbException("Cannot read " + file + ": " + e);
            }
        }
        return map;
    }
}
