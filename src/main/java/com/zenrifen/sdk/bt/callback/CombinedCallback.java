/*
 * Receives the results of three query kinds, building houses, entities and room entities, each
 * through its own success method, plus the shared onFailure.
 */
package com.zenrifen.sdk.bt.callback;

import com.zenrifen.sdk.bt.base.Result;
import com.zenrifen.sdk.bt.vo.BuildingHouseResultVO;
import com.zenrifen.sdk.bt.vo.Entity;
import com.zenrifen.sdk.bt.vo.RoomEntity;

import java.util.List;

public interface CombinedCallback extends IOnFailure {
    void onSuccessBuildingHouse(Result<List<BuildingHouseResultVO>> entity);

    void onSuccessEntity(Result<List<Entity>> entity);

    void onSuccessRoomEntity(Result<List<RoomEntity>> entity);
}
