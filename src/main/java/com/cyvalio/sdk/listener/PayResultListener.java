/*
 * Callback for a payment: onSuccess with a result string, or onFailed with a message.
 */
package com.cyvalio.sdk.listener;


public interface PayResultListener {
    void onSuccess(String result);

    void onFailed(String message);
}
