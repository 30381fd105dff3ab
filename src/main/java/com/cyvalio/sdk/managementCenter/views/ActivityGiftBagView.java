/*
 * A list page whose own code is only load: it asks AccountService for the activity gift bags of
 * the given token and hands back the ListResponse as it comes.
 */
package com.cyvalio.sdk.managementCenter.views;

import android.content.Context;

import com.cyvalio.sdk.core.account.AccountService;
import com.cyvalio.sdk.core.container.ViewContainer;
import com.cyvalio.sdk.core.data.ListResponse;

/**
 * The activity gift bags of the signed-in account, with their codes.
 */
public class ActivityGiftBagView extends ItemListView {

    public ActivityGiftBagView(Context context, ViewContainer container) {
        super(context, container);
    }

    @Override
    protected ListResponse load(AccountService service, String token) {
        return service.activityGiftBags(token);
    }
}
