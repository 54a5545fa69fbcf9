package com.zenrifen.sdk.bt.callback;

import com.zenrifen.sdk.bt.base.Result;
import com.zenrifen.sdk.bt.exception.ResponseException;

import java.util.List;

/**
 * 回调接口
 */
public interface CQCallback<T> {

    /**
     * 成功
     *
     * @param entity 数据
     */
    void onSuccess(Result<List<T>> entity);

    /**
     * 失败
     *
     * @param error 错误信息
     */
    void onFailure(ResponseException error);

}
