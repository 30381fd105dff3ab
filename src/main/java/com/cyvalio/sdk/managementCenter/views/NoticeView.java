/*
 * Lists the signed-in account's notices: ItemListView's constructor starts the request, and load
 * supplies it by calling AccountService.notices with the account's stored token.
 */
package com.cyvalio.sdk.managementCenter.views;

import android.content.Context;

import com.cyvalio.sdk.core.account.AccountService;
import com.cyvalio.sdk.core.container.ViewContainer;
import com.cyvalio.sdk.core.data.ListResponse;

/**
 * The notices for the signed-in account.
 */
public class NoticeView extends ItemListView {

    public NoticeView(Context context, ViewContainer container) {
        super(context, container);
    }

    @Override
    protected ListResponse load(AccountService service, String token) {
        return service.notices(token);
    }
}
