/*
 * A draggable float button that positions itself through its own margin layout params. Dragging
 * moves the margins with the finger, and releasing animates the view to the nearest screen edge. A
 * tap that stays within the touch slop opens an EnvPopupWindow on the SDK context instead. The
 * screen size in pixels is read once in the constructor, and the edge targets use those values.
 */
package com.drarinor.integrate.redpacket.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drarinor.integrate.api.SDKCXY;
import com.drarinor.integrate.redpacket.common.RedPacketUtils;
import com.drarinor.integrate.util.DeviceUtil;
import com.drarinor.integrate.util.LogUtil;
import com.drarinor.integrate.util.ResourceUtil;

/**
 * @Description 悬浮按钮，默认贴边
 */
public class FloatWindowView extends LinearLayout {



    /**
     * Raw screen position of the last DOWN or MOVE event; each MOVE shifts the view by the change
     * since this point, and closeToBound snaps from it.
     */
    private float currentX;
    private float currentY;
    /**
     * Raw position of the press, used only to measure the move against the touch slop.
     */
    private float downX;
    private float downY;

    private boolean isDragging;
    private EnvPopupWindow popupView;

    private final int MOVE_LEFT = 0;
    private final int MOVE_RIGHT = 1;
    private final int MOVE_TOP = 2;
    private final int MOVE_BOTTOM = 3;

    /**
     * This 45dp is used as both the width and the height of the button when computing the right
     * and bottom snap targets.
     */
    private final int WIDTH_OF_VIEW = 45;
    /**
     * Last snap direction, one of the MOVE_ constants, written by moveTranslation.
     */
    private int location = 0;
    private final long animTime = 600;
    private ImageView floatImgBtn;
    private int screenWidth;
    private int screenHeight;
    private int viewWidth;

    public EnvPopupWindow getPopupView() {
        return popupView;
    }

    /**
     * The context must be an Activity, because its window manager gives the display size.
     */
    public FloatWindowView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "cxy_redpacket_float_window"), this);
        floatImgBtn = (ImageView) findViewById(ResourceUtil.getId(context, "btn_img_float_window"));
        floatImgBtn.setOnTouchListener(onTouchListener);
        floatImgBtn.setOnClickListener(onClickListener);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        LogUtil.i("screenWidth=" + screenWidth + ",screenHeight=" + screenHeight);

        viewWidth = DeviceUtil.dip2px(WIDTH_OF_VIEW);
        LogUtil.i("viewWidth=" + viewWidth);

    }

    /**
     * Each click builds a new EnvPopupWindow, which replaces the one getPopupView returns.
     */
    private void startDlg() {
        popupView = new EnvPopupWindow(SDKCXY.getInstance().getContext());
        popupView.show();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startDlg();
        }
    };


    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            int action = event.getAction();
            // The parent must give this view MarginLayoutParams, because dragging and snapping
            // both work by changing margins.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
            switch (action) {
                // Each press starts as a non-drag, and both the press point and the last point are
                // reset to it.
                case MotionEvent.ACTION_DOWN:
                    isDragging = false;
                    currentX = event.getRawX();
                    currentY = event.getRawY();
                    downX = currentX;
                    downY = currentY;
                    floatImgBtn.setAlpha(1.0f);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A move past the touch slop makes it a drag: onTouch then returns true, so the
                    // view's own click handling gets neither the rest of the moves nor the UP.
                    int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    isDragging = isDragging || Math.abs(event.getRawX() - downX) > slop
                            || Math.abs(event.getRawY() - downY) > slop;
                    // 每次手指移动的距离
                    float xDistance = event.getRawX() - currentX;
                    float yDistance = event.getRawY() - currentY;
                    // 根据手指移动的距离，重新设置控件的 leftMargin 和 topMargin
                    params.leftMargin = FloatWindowView.this.getLeft() + (int) xDistance;
                    params.topMargin = FloatWindowView.this.getTop() + (int) yDistance;
                    setLayoutParams(params);
                    currentX = event.getRawX();
                    currentY = event.getRawY();

                    break;
                case MotionEvent.ACTION_UP:
                    // A drag consumes the UP, so the click listener does not fire. A press that
                    // stayed within the slop falls through to onClickListener, however long it was.
                    closeToBound();
                    break;
            }
            // On DOWN this returns false, so the view's own click handling still tracks the
            // gesture.
            return isDragging;
        }
    };

    /**
     * The finger's last recorded point picks the edge. y < x and y < screenWidth - x place it in
     * the top triangle between the two corner diagonals, and the other tests mark the left, right
     * and bottom regions the same way. In portrait at 1080x1920, (540, 100) snaps to the top.
     * (100, 900) meets y >= x, x <= 540 and y <= 1820, so it snaps left. If no branch matches, the
     * view stays where it was dropped.
     */
    private void closeToBound() {
        float x = currentX;
        float y = currentY;
        LogUtil.i("x=" + x + ",y=" + y);

        // In landscape the top and bottom regions are also split at half the screen height; in
        // portrait the left and right regions are split at half the width.
        if (RedPacketUtils.isScreenLandscape(getContext())) {
            if (y < x && y < screenWidth - x && y < screenHeight / 2) {
                moveTranslation(MOVE_TOP, getTop(), 0);
            } else if (y >= x && y <= screenHeight - x) {
                moveTranslation(MOVE_LEFT, getLeft(), 0);
            } else if (y >= (screenWidth - x) && y <= x - screenWidth + screenHeight) {
                // The right and bottom targets subtract viewWidth so the whole view stays on
                // screen.
                moveTranslation(MOVE_RIGHT, getLeft(), screenWidth - viewWidth);
            } else if (y > screenHeight - x && y > x - screenWidth + screenHeight && y > screenHeight / 2) {
                moveTranslation(MOVE_BOTTOM, getTop(), screenHeight - viewWidth);
            }
        } else {
            if (y < x && y < screenWidth - x) {
                moveTranslation(MOVE_TOP, getTop(), 0);
            } else if (y >= x && x <= screenWidth / 2 && y <= screenHeight - x) {
                moveTranslation(MOVE_LEFT, getLeft(), 0);
            } else if (y >= (screenWidth - x) && x >= screenWidth / 2 && y <= x - screenWidth + screenHeight) {
                moveTranslation(MOVE_RIGHT, getLeft(), screenWidth - viewWidth);
            } else if (y > screenHeight - x && y > x - screenWidth + screenHeight) {
                moveTranslation(MOVE_BOTTOM, getTop(), screenHeight - viewWidth);
            }
        }

    }

    /**
     * values are the start and end margins. direction picks whether the left or the top margin is
     * animated, and the other margin keeps its dragged value.
     */
    private void moveTranslation(final int direction, int... values) {
        location = direction;
        final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(values);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int margin = (int) animation.getAnimatedValue();
                if (direction == MOVE_LEFT || direction == MOVE_RIGHT) {
                    lp.leftMargin = margin;
                } else if (direction == MOVE_TOP || direction == MOVE_BOTTOM) {
                    lp.topMargin = margin;
                }
                setLayoutParams(lp);
            }
        });
        valueAnimator.setDuration(animTime);
        valueAnimator.start();
    }


}
