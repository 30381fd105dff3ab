/*
 * A user-center page inflates its named layout into itself and finds views and strings by resource
 * name through ResUtil. PageRequest ties a server call to the container: execute clears the
 * cancelled flag, shows the waiting dialog and starts the task. onResult closes the dialog and,
 * unless a cancel came meanwhile, sends the answer to a toast or to onAnswer.
 */
package com.cyvalio.sdk.core.container;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvalio.sdk.common.utils.RequestTask;
import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.core.data.BaseResponse;

/**
 * A page of the user center, on its own layout, shown by its container. A page that asks the
 * server shows the container's waiting dialog meanwhile; cancelling that dialog marks the page
 * cancelled, and the late answer is dropped.
 */
public abstract class BaseView extends LinearLayout {
    protected final ViewContainer container;
    /**
     * Volatile so that a cancel set on the UI thread is seen by onResult even if the task answers
     * on another thread.
     */
    private volatile boolean cancelled;

    public BaseView(Context context, ViewContainer container, String layoutName) {
        super(context);
        this.container = container;
        setOrientation(VERTICAL);
        inflate(context, ResUtil.getLayoutId(context, layoutName), this);
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    protected View find(String idName) {
        return findViewById(ResUtil.getId(getContext(), idName));
    }

    protected String text(String stringName) {
        return getContext().getString(ResUtil.getStringId(getContext(), stringName));
    }

    /**
     * One server call behind the waiting dialog. Unless the wait was cancelled, a good answer goes
     * to onAnswer, and a refusal or no answer to a toast.
     */
    protected abstract class PageRequest<T extends BaseResponse> extends RequestTask<T> {
        public abstract void onAnswer(T result);

        @Override
        public void execute() {
            // Cleared first so that a cancel left over from an earlier request does not drop this
            // one's answer.
            cancelled = false;
            container.showWaitingDialog();
            super.execute();
        }

        @Override
        public void onResult(T result) {
            // Closed on every answer, whether the wait was cancelled or not.
            container.cancelWaitingDialog();
            if (cancelled) {
                return;
            }
            if (result == null) {
                container.showToastMsg(text("mqaw_netwrok_error"));
            } else if (result.code != 0) {
                container.showToastMsg(result.message);
            } else {
                onAnswer(result);
            }
        }
    }
}
