/*
 * SDKHelper.paySuccess calls payTransactionId right after paySuccess when it has an id.
 */
package com.drarinor.integrate.callback;

/** The result of CXYSDK.startPay. */
public interface GameNewPayCallBack {

    void paySuccess();

    void payFail();

    void payCancel();

    void payTransactionId(String transactionId);
}
