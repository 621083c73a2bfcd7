// Stand-in for React Native's NoSuchKeyException (the host program's API): a map has no such key.
package com.facebook.react.bridge;

public class NoSuchKeyException extends RuntimeException {

    public NoSuchKeyException(String name) {
        super(name);
    }
}
