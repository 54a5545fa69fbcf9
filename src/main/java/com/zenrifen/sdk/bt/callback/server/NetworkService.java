/*
 * Package-private contract for the SDK's network requests, each reporting its result through a
 * callback rather than a return value.
 */
package com.zenrifen.sdk.bt.callback.server;

import com.zenrifen.sdk.bt.vo.BuildingHouseQueryVO;

interface NetworkService {
    void buildingHouseQuery(BuildingHouseQueryVO vo, CQBuildingHouseCallback callback);

    void makeRequestA(CQEntityCallback callback);

    void makeRequestB(CQRoomEntityCallback callback);

    void makeRequestC(CQEntityCallback callback);

    void makeRequestD(CQBuildingHouseCallback singleCallback);
}
