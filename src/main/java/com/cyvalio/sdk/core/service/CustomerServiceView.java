/*
 * Fills the hotline and QQ labels. Every "x" in each label's string resource is replaced with the
 * value ContactInfo holds. That value is empty until a config has been saved, so the label then
 * shows its text with the x simply removed.
 */
package com.cyvalio.sdk.core.service;

import android.content.Context;
import android.widget.TextView;

import com.cyvalio.sdk.core.container.BaseView;
import com.cyvalio.sdk.core.container.ViewContainer;
import com.cyvalio.sdk.core.data.ContactInfo;

/**
 * The customer-service page: the hotline and QQ of the channel's config.
 */
public class CustomerServiceView extends BaseView {

    public CustomerServiceView(Context context, ViewContainer container) {
        super(context, container, "mqaw_customer_service_view");
        ((TextView) find("mqaw_service_hotline")).setText(text("mqaw_hotline").replace("x", ContactInfo.getHotline(context)));
        ((TextView) find("mqaw_service_qq")).setText(text("mqaw_qq").replace("x", ContactInfo.getQq(context)));
    }
}
