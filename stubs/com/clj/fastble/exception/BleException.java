// Stand-in for FastBle's BleException (com.clj.fastble.exception), as the app calls it.
package com.clj.fastble.exception;

public class BleException extends Exception {

    public BleException(String message) {
        super(message);
    }
}
