/*
 * UploadServer.submitRoleData calls this from its HTTP worker thread.
 */
package com.drarinor.integrate.callback;

/** The result of CXYSDK.setData. */
public interface GameSetDataBack {

    void setDataSuccess();

    void setDataFail();
}
