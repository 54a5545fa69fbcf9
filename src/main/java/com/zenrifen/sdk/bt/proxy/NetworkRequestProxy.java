/*
 * Guards building and house queries before handing them to QiHouseManager. Each rejected case is
 * reported to the callback as a ResponseException built from an ErrorCodeManager code and its
 * message. A single eagerly created instance is shared through instance().
 */
package com.zenrifen.sdk.bt.proxy;

import android.text.TextUtils;

import com.zenrifen.sdk.bt.callback.server.CQBuildingHouseCallback;
import com.zenrifen.sdk.bt.callback.server.CQEntityCallback;
import com.zenrifen.sdk.bt.callback.server.INetWorkService;
import com.zenrifen.sdk.bt.exception.ResponseException;
import com.zenrifen.sdk.bt.manage.ErrorCodeManager;
import com.zenrifen.sdk.bt.manage.QiHouseManager;
import com.zenrifen.sdk.bt.vo.BuildingHouseQueryVO;

public class NetworkRequestProxy extends INetWorkService {

    /**
     * Created when the class loads, so instance() needs no locking, and every caller gets the same
     * object and the same isHasPermission flag.
     */
    private static final NetworkRequestProxy instance = new NetworkRequestProxy();

    public static NetworkRequestProxy instance() {
        return instance;
    }

    // 全局开关
    private boolean isHasPermission = true;

    @Override
    public void makeRequestC(CQEntityCallback callback) {
        super.makeRequestC(callback);
    }

    @Override
    public void buildingHouseQuery(BuildingHouseQueryVO query, CQBuildingHouseCallback callback) {
        // Checks run in a fixed order: permission first, then a null query, then an empty
        // djrCyzjdm, and the first failure wins. TextUtils.isEmpty treats both null and "" as
        // empty.
        if (isHasPermission) {
            if (query != null) {
                if (!TextUtils.isEmpty(query.getDjrCyzjdm())) {
                    QiHouseManager.getInst(NetworkRequestProxy.class).create(query, callback);
                } else {
                    callback.onFailure(new ResponseException(ErrorCodeManager.ERROR_CODE_EMPTY_DJR_CYZJDM, ErrorCodeManager.getErrorMessage(ErrorCodeManager.ERROR_CODE_EMPTY_DJR_CYZJDM)));
                }
            } else {
                callback.onFailure(new ResponseException(ErrorCodeManager.ERROR_CODE_EMPTY_DATA, ErrorCodeManager.getErrorMessage(ErrorCodeManager.ERROR_CODE_EMPTY_DATA)));
            }
        } else {
            callback.onFailure(new ResponseException(ErrorCodeManager.ERROR_CODE_NO_PERMISSION, ErrorCodeManager.getErrorMessage(ErrorCodeManager.ERROR_CODE_NO_PERMISSION)));
        }
    }
}
