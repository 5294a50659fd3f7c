package com.selmeria.foogyc.contact;

/**
 * Receives a string result.
 */
public interface StringCallback {
    void onResult(String result);
}
