package org.brivarix.ttoa.interfaces;

import org.brivarix.ttoa.APImodel.CheckVersionResponse;
import org.brivarix.ttoa.APImodel.UpdateInfoModel;

/**
 * Callbacks for update info and app version checks; errCode carries the result.
 */
public interface APITradeNameInterface {
    public void APICallBack(int errCode, UpdateInfoModel model);
    public void checkUpdateCallBack(int errCode, CheckVersionResponse response);
}
