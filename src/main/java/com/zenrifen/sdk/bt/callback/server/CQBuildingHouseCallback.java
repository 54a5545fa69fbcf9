/*
 * Callback for the building-house query: success delivers a Result holding a list of
 * BuildingHouseResultVO, and failure handling comes from IOnFailure.
 */
package com.zenrifen.sdk.bt.callback.server;

import com.zenrifen.sdk.bt.base.Result;
import com.zenrifen.sdk.bt.callback.IOnFailure;
import com.zenrifen.sdk.bt.vo.BuildingHouseResultVO;

import java.util.List;

public interface CQBuildingHouseCallback extends IOnFailure {
    /**
     * 成功
     *
     * @param entity 数据
     */
    void onSuccess(Result<List<BuildingHouseResultVO>> entity);
}
