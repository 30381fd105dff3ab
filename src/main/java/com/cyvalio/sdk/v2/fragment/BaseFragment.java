/*
 * Gives user-center fragments a shared start-up. onCreateView records the host activity, inflates
 * the subclass's layout, titles the bar and wires its back button, then passes the view to
 * initView. Every later lookup, through findViewByName or showToast, goes through the stored
 * activity and content view, so those methods work only after onCreateView has run. The name
 * helper strips code-style prefixes before ResUtil resolves a name.
 */
package com.cyvalio.sdk.v2.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.v2.view.MqawTitleBar;

/**
 * A screen of the user center that its caller adds to an activity: the layout getLayoutName()
 * names, with its title bar (mqaw_title_bar) showing getTitleName(), whose back
 * (mqaw_title_back) is the activity's back. Clicks that go through
 * clickListener reach onClick(view id). Resources are named the way code names them ("R.id.x").
 */
public abstract class BaseFragment extends Fragment {
    public Activity hostActivity;
    public MqawTitleBar titleBar;
    private View contentView;

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The view's id is passed on, so a subclass's onClick tells views apart by comparing
            // ids.
            BaseFragment.this.onClick(view.getId());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set first, because every resource lookup below resolves through it.
        hostActivity = getActivity();
        contentView = inflater.inflate(ResUtil.getLayoutId(hostActivity, name(getLayoutName())), container, false);
        titleBar = (MqawTitleBar) findViewByName("R.id.mqaw_title_bar");
        titleBar.setTitle(hostActivity.getString(ResUtil.getStringId(hostActivity, name(getTitleName()))));
        findViewByName("R.id.mqaw_title_back").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hostActivity.onBackPressed();
            }
        });
        // Runs after the title bar is set up, so subclasses can find views and attach
        // clickListener here.
        initView(contentView);
        return contentView;
    }

    public View findViewByName(String name) {
        return contentView.findViewById(ResUtil.getId(hostActivity, name(name)));
    }

    /** Shows the text, or the string that "R.string.x" names. */
    public void showToast(String text) {
        // Any other text is shown as given; only the prefix marks a resource name in place of
        // words.
        if (text.startsWith("R.string.")) {
            text = hostActivity.getString(ResUtil.getStringId(hostActivity, name(text)));
        }
        Toast.makeText(hostActivity, text, Toast.LENGTH_LONG).show();
    }

    private static String name(String name) {
        // Keeps the text after the last dot, or the whole string if there is none:
        // "R.id.mqaw_title_bar" gives "mqaw_title_bar", and "mqaw_title_bar" stays as it is.
        return name.substring(name.lastIndexOf('.') + 1);
    }

    public abstract void initView(View contentView);

    public abstract String getLayoutName();

    public abstract String getTitleName();

    public abstract void onClick(int vId);
}
