/*
 * Implemented by the screen that hosts the pages. Pages ask it to push and pop pages and dialogs,
 * set the title bar with its step indicator and logo bar, and show toasts. PageRequest also uses
 * it to show and cancel the waiting dialog around every server call.
 */
package com.cyvalio.sdk.core.container;

import android.app.Dialog;

/**
 * The screen that shows the user center's pages (BaseView) from a stack, one at a time, with its
 * title bar, toasts and waiting dialog.
 */
public interface ViewContainer {
    void cancelWaitingDialog();

    void popDialogFromStack();

    void popViewFromStack();

    /** Back from the page on top, to the page beneath it as it is now. */
    void popViewFromStackWithUpdatedContent();

    void pushDialogToStack(Dialog dialog);

    void pushViewToStack(BaseView view);

    void setTitleDesc(int visibility, String text);

    void setTitleStep1Content(String text);

    void setTitleStep2Content(String text);

    void showTitleBar(boolean show);

    void showTitleSteps(int visibility, int step);

    void showToastMsg(String msg);

    void showWaitingDialog();

    void showLogoBar(int visibility);
}
