// Stand-in for SnappyDB's KeyIterator (com.snappydb), as the app calls it.
package com.snappydb;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class KeyIterator {

    private final Iterator<String> keys;

    KeyIterator(Iterator<String> keys) {
        this.keys = keys;
    }

    public boolean hasNext() {
        return keys.hasNext();
    }

    /** Up to n next keys. */
    public String[] next(int n) {
        List<String> batch = new ArrayList<>();
        while (batch.size() < n && keys.hasNext()) {
            batch.add(keys.next());
        }
        return batch.toArray(new String[0]);
    }

    /**
     * Frees nothing here, unlike SnappyDB's iterator.
     */
    public void close() {
        // the keys were copied when the iterator was made
    }
}
