/*
 * Checked exception whose message always states that the data is empty.
 */
package com.zenrifen.sdk.bt.exception;

public class NetworkDataEmptyException extends Exception {
    public NetworkDataEmptyException() {
        super("数据为空");
    }
}
