/*
 * Lists the signed-in account's gift bags: ItemListView's constructor starts the request, and load
 * supplies it by calling AccountService.giftBags with the account's stored token.
 */
package com.cyvalio.sdk.managementCenter.views;

import android.content.Context;

import com.cyvalio.sdk.core.account.AccountService;
import com.cyvalio.sdk.core.container.ViewContainer;
import com.cyvalio.sdk.core.data.ListResponse;

/**
 * The gift bags of the signed-in account, with their codes.
 */
public class GiftBagView extends ItemListView {

    public GiftBagView(Context context, ViewContainer container) {
        super(context, container);
    }

    @Override
    protected ListResponse load(AccountService service, String token) {
        return service.giftBags(token);
    }
}
