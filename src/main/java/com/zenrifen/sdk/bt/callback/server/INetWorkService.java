/*
 * Implements every NetworkService method with an empty body, so a subclass overrides only the
 * requests it supports; a call left alone returns without invoking its callback.
 */
package com.zenrifen.sdk.bt.callback.server;

import com.zenrifen.sdk.bt.vo.BuildingHouseQueryVO;

public abstract class INetWorkService implements NetworkService {
    @Override
    public void buildingHouseQuery(BuildingHouseQueryVO vo, CQBuildingHouseCallback callback) {
    }

    @Override
    public void makeRequestA(CQEntityCallback callback) {

    }

    @Override
    public void makeRequestB(CQRoomEntityCallback callback) {
    }

    @Override
    public void makeRequestC(CQEntityCallback callback) {

    }

    @Override
    public void makeRequestD(CQBuildingHouseCallback singleCallback) {
    }
}
