package org.brivarix.ttoa.interfaces;

import org.brivarix.ttoa.APImodel.CheckVersionResponse;
import org.brivarix.ttoa.APImodel.UpdateInfoModel;

/**
 * Callbacks for update info and app version checks; requestTag names the request.
 */
public interface APITradeNameInterface {
    public void APICallBack(int requestTag, UpdateInfoModel model);
    public void checkUpdateCallBack(int requestTag, CheckVersionResponse response);
}
