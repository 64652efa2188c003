/*
 * Turns taps and long presses on a separate anchor view into repeated like bursts with a running
 * count. The owner forwards the anchor's touch events to onDiggTouch. handleDigg counts taps that
 * come within changeInterval of the previous one. A long press found by the GestureDetector starts
 * a handler loop in onMessage that adds one to the count every 100 ms until release. Each count
 * places the number view over the anchor and fires splashView.setNumber, and both child views
 * share one LikeResourceManager. The fields lastClickTime, clickCount, isUp and longPressing are
 * shared by the touch path and the handler messages.
 */
package com.bytedance.sdk.dp.core.view.digg;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.proguard.util.WeakHandler;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多点赞View
 */
public class MultiDiggView extends FrameLayout implements WeakHandler.Callback {
    /**
     * Zero means no tap streak is open; changeInterval is the longest gap that still continues a
     * streak.
     */
    private long lastClickTime = 0;
    private long changeInterval = 500;
    private long duration = 550;
    private int clickCount = 0;
    private WeakHandler handler;
    private int clickMessageId = 1;
    /**
     * Weak reference, so the anchor view is not kept alive by this overlay.
     */
    private WeakReference<View> anchorRef;
    /**
     * The handler loop checks this flag to know when the finger has lifted.
     */
    private boolean isUp = false;

    private MultiDiggNumberView numberView;
    private MultiDiggSplashView splashView;
    private LikeResourceManager resourceManager;
    private int anchorX, anchorY;
    /**
     * Static, so all instances share it, and each init overwrites it with twice the platform's
     * scaled touch slop.
     */
    private static int touchSlop = 20;
    private boolean longPressing = false;
    private boolean hapticEnabled = false;

    /**
     * Closes the number view once the anchor's center drifts more than touchSlop from where the
     * number was placed, for example when a list scrolls.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if (MultiDiggView.this.anchorRef != null) {
                View view = MultiDiggView.this.anchorRef.get();
                if (view != null) {
                    Rect rect = new Rect();
                    view.getGlobalVisibleRect(rect);
                    Rect bounds = new Rect();
                    MultiDiggView.this.getGlobalVisibleRect(bounds);
                    int y = rect.centerY() - bounds.top;
                    int diffX = Math.abs(rect.centerX() - bounds.left - anchorX);
                    if (diffX > touchSlop || Math.abs(y - anchorY) > touchSlop) {
                        numberView.dismiss();
                    }
                }
            }
        }
    };

    private final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
        @Override
        public void onLongPress(MotionEvent e) {
            // Removes any pending message so only one repeat loop runs. It then re-anchors to the
            // same view, which keeps the count, and starts the loop after 10 ms.
            longPressing = true;
            handler.removeMessages(clickMessageId);
            setAnchorView(anchorRef.get());
            updateNumberPosition();
            DiggConfig.getInstance().setTriggerType(4);
            handler.sendEmptyMessageDelayed(clickMessageId, 10);
        }
    });

    public MultiDiggView(@NonNull Context context) {
        this(context, null);
    }

    public MultiDiggView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiDiggView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        resourceManager = new LikeResourceManager();
        numberView = new MultiDiggNumberView(context);
        numberView.setLikeResourceManager(resourceManager);
        splashView = new MultiDiggSplashView(context);
        splashView.setDuration(duration);
        splashView.setLikeResourceManager(resourceManager);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(splashView, params);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(numberView, params);
        handler = new WeakHandler(this);
        touchSlop = 2 * ViewConfiguration.get(context).getScaledTouchSlop();
        hapticEnabled = DiggConfig.getInstance().isHapticEnabled();
        // A positive interval from DiggConfig replaces the 500 ms default.
        long interval = DiggConfig.getInstance().getChangeInterval();
        if (interval > 0) {
            changeInterval = interval;
        }
    }

    /**
     * 外部可设置触发下次点击的时间间隔
     */
    public void setChangeInterval(long interval) {
        if (interval > 0) {
            this.changeInterval = interval;
        }
    }

    public void setDuration(long duration) {
        if (duration > 0) {
            this.duration = duration;
            if (splashView != null) {
                splashView.setDuration(duration);
            }
        }
    }

    /**
     * Swapping to a different anchor, or to any view after the old one was cleared, ends the
     * streak by zeroing the count and time.
     */
    private void setAnchorView(View view) {
        View old = null;
        if (anchorRef != null) {
            old = anchorRef.get();
        }
        anchorRef = new WeakReference<>(view);
        if (old != view) {
            lastClickTime = 0;
            clickCount = 0;
        }
    }

    /**
     * Turns the anchor's global center into this view's coordinates. Example: anchor center at
     * global y 1200 with this view's top at 100 gives anchorY 1100. The number view and the burst
     * origin both follow this point.
     */
    private void updateNumberPosition() {
        View view = anchorRef != null ? anchorRef.get():null;
        if (view != null) {
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            Rect bounds = new Rect();
            getGlobalVisibleRect(bounds);
            anchorY = rect.centerY() - bounds.top;
            anchorX = rect.centerX() - bounds.left;
            layoutNumberView();
            splashView.setTouchPosition(anchorX, anchorY);
        }
    }

    /**
     * Only the current anchor's events reach the GestureDetector. Any other view is treated as
     * already released, which also stops a long press loop.
     */
    private boolean handleAnchorTouch(View v, MotionEvent event) {
        if (anchorRef != null && anchorRef.get() == v) {
            isUp = event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL;
            gestureDetector.onTouchEvent(event);
            if (isUp) longPressing = false;
            return isUp;
        }
        isUp = true;
        longPressing = false;
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
    }

    /**
     * Before this view has a size, the call only records the anchor and touch state and returns
     * false without a burst.
     */
    public boolean onDiggTouch(View v, boolean containsChildClick, MotionEvent event) {
        if (getMeasuredWidth() <= 0 || getMeasuredHeight() <= 0) {
            ViewTreeObserver observer = getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        observer.removeGlobalOnLayoutListener(this);
                    } else {
                        observer.removeOnGlobalLayoutListener(this);
                    }
                }
            });
            setAnchorView(v);
            handleAnchorTouch(v, event);
            return false;
        }
        // Once the view is measured, events go through the normal tap and long press handling.
        return handleDigg(v, containsChildClick, event);
    }

    private boolean handleDigg(View v, boolean containsChildClick, MotionEvent event) {
        setAnchorView(v);
        boolean lastLongPressState = longPressing;
        if (anchorRef == null || anchorRef.get() == null) {
            return false;
        }
        // 处理锚点View
        boolean handled = handleAnchorTouch(v, event);

        // 处理抬手事件
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The return value tells the caller whether this lift was taken as a repeat like.
            long now = System.currentTimeMillis();
            boolean result;
            if (containsChildClick) {
                // Example with changeInterval 500 and the last like at t=1000: a lift at 1400 adds
                // to the count and returns true, but a lift at 1600 resets the streak and returns
                // false.
                if (now - lastClickTime > changeInterval) {
                    clickCount = 0;
                    lastClickTime = 0;
                    updateNumberPosition();
                    result = false;
                } else {
                    if (!DiggConfig.getInstance().hasTriggerType()) {
                        DiggConfig.getInstance().setTriggerType(3);
                    }
                    clickCount++;
                    updateNumberPosition();
                    performDigg(v);
                    result = true;
                }
            } else {
                // A lift with no child click always starts a new streak at count 1 with a single
                // burst.
                DiggConfig.getInstance().setTriggerType(3);
                clickCount = 1;
                lastClickTime = now;
                updateNumberPosition();
                if (hapticEnabled) {
                    v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }
                splashView.setNumber(clickCount);
                result = false;
            }
            // Every lift ends the current like in DiggConfig, whichever branch ran.
            DiggConfig.getInstance().endDigg();
            return result;
        }
        return handled;
    }

    /**
     * Refreshes lastClickTime, so each burst, including long press repeats, extends the window for
     * the next tap.
     */
    private void performDigg(View v) {
        if (hapticEnabled) {
            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        lastClickTime = System.currentTimeMillis();
        splashView.setNumber(clickCount);
    }

    @Override
    public void onMessage(Message msg) {
        if (msg.what == clickMessageId) {
            if (anchorRef != null) {
                View v = anchorRef.get();
                if (v == null) {
                    return;
                }
                clickCount++;
                performDigg(v);
                // Reposts itself every 100 ms while the finger is down. After the first message at
                // about 10 ms, holding for one second adds roughly ten more counts.
                if (!isUp) {
                    handler.sendEmptyMessageDelayed(clickMessageId, 100);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("sendMessage_is_up", isUp);
                        jsonObject.put("sendMessage_time", System.currentTimeMillis());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("MultiDiggView clicked", String.valueOf(clickCount));
                    Bundle bundle = new Bundle();
                    bundle.putInt("click_num", clickCount);

                    DiggConfig.getInstance().endDigg();
                }
            }
        }
    }

    /**
     * Clamps the number position to at least 0 and at most half the number's width inside the
     * right and bottom edges. If the view is too small for that, it uses the clamped anchor
     * instead. Example: width 1080, number width 200, anchorX 1050 gives x = 980.
     */
    private void layoutNumberView() {
        int x = Math.max(0, anchorX);
        int width = numberView.measureWidth(clickCount);
        int height = numberView.getExpectedHeight();
        int rightX = getMeasuredWidth() - width / 2;
        rightX = rightX > 0 ? rightX : x;
        x = Math.min(rightX, Math.max(x, anchorX));
        int y = Math.max(0, anchorY);
        int bottomY = getMeasuredHeight() - height / 2;
        bottomY = bottomY > 0 ? bottomY : y;
        y = Math.min(bottomY, Math.max(y, anchorY));
        numberView.showAt(x, y);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Swallows moves during a long press so they don't disturb the repeat loop.
        if (longPressing && ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }

        // Release or cancel during a long press sets isUp, so the next handler message stops the
        // loop.
        if (longPressing && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)) {
            longPressing = false;
            isUp = true;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("is_up", isUp);
                jsonObject.put("time", System.currentTimeMillis());
                jsonObject.put("action", ev.getAction());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Returns false without calling super, so this overlay does not consume the event and its
        // children get no dispatched touches.
        return false;
    }
}
