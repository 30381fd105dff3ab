/*
 * Shows a list the server holds for the signed-in account as plain text rows. The constructor
 * inflates the shared layout and reads the stored token once. It then starts a PageRequest whose
 * request step calls the subclass's load and whose answer step fills the rows container.
 */
package com.cyvalio.sdk.managementCenter.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvalio.sdk.core.account.AccountService;
import com.cyvalio.sdk.core.container.BaseView;
import com.cyvalio.sdk.core.container.ViewContainer;
import com.cyvalio.sdk.core.data.ListResponse;
import com.cyvalio.sdk.core.model.UserInfo;

/**
 * A page with a list that the server holds for the signed-in account, one row each ("title：content"),
 * asked for as the page opens.
 */
public abstract class ItemListView extends BaseView {

    public ItemListView(Context context, ViewContainer container) {
        super(context, container, "mqaw_item_list_view");
        final LinearLayout rows = (LinearLayout) find("mqaw_item_rows");
        // Read here, in the constructor, so load always gets the token stored when the page
        // opened.
        final String token = UserInfo.getToken(context);
        new PageRequest<ListResponse>() {
            @Override
            public ListResponse request() {
                return load(AccountService.getInstance(getContext()), token);
            }

            @Override
            public void onAnswer(ListResponse result) {
                // The empty note shows only for an empty list; otherwise one row per item follows,
                // e.g. title "Code" and content "AB12" give the row "Code：AB12".
                find("mqaw_item_empty").setVisibility(result.data.isEmpty() ? View.VISIBLE : View.GONE);
                for (ListResponse.Item item : result.data) {
                    TextView row = new TextView(getContext());
                    row.setText(item.title + "：" + item.content);
                    row.setPadding(0, 16, 0, 16);
                    rows.addView(row);
                }
            }
        }.execute();
    }

    /**
     * Runs in the PageRequest's request step, and must return a response with a non-null data
     * list, since onAnswer reads it directly.
     */
    protected abstract ListResponse load(AccountService service, String token);
}
