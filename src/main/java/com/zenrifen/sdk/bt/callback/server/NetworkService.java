package com.zenrifen.sdk.bt.callback.server;

import com.zenrifen.sdk.bt.vo.BuildingHouseQueryVO;

/**
 * Package-private, so code outside this package reaches it only through INetWorkService.
 */
interface NetworkService {
    void buildingHouseQuery(BuildingHouseQueryVO vo, CQCallback0 callback);

    void makeRequestA(CQCallback2 callback);

    void makeRequestB(CQCallback3 callback);

    void makeRequestC(CQCallback2 callback);

    void makeRequestD(CQCallback0 singleCallback);
}
