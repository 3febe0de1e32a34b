// Stand-in for SnappyDB's SnappydbException (com.snappydb), as the app calls it.
package com.snappydb;

public class SnappydbException extends Exception {

    public SnappydbException(String message) {
        super(message);
    }
}
