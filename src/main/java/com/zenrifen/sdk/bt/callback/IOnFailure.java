/*
 * Declares the single failure method shared by the SDK's callback interfaces.
 */
package com.zenrifen.sdk.bt.callback;

import com.zenrifen.sdk.bt.exception.ResponseException;

public interface IOnFailure {
    /**
     * 失败
     *
     * @param error 错误信息
     */
    void onFailure(ResponseException error);
}
