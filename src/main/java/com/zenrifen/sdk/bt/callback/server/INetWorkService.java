package com.zenrifen.sdk.bt.callback.server;

import com.zenrifen.sdk.bt.vo.BuildingHouseQueryVO;

/**
 * Every method is an empty no-op, so subclasses override only the requests they need. A method
 * left as is never invokes its callback.
 */
public abstract class INetWorkService implements NetworkService {
    @Override
    public void buildingHouseQuery(BuildingHouseQueryVO vo, CQCallback0 callback) {
    }

    @Override
    public void makeRequestA(CQCallback2 callback) {

    }

    @Override
    public void makeRequestB(CQCallback3 callback) {
    }

    @Override
    public void makeRequestC(CQCallback2 callback) {

    }

    @Override
    public void makeRequestD(CQCallback0 singleCallback) {
    }
}
