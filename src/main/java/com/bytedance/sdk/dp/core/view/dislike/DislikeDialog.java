/*
 * Shows a full-screen, dimmed dialog whose content card floats beside an anchor view; the card
 * holds an up arrow, a down arrow and a page flipper. The constructor inflates the layout, wires
 * outside touches to cancel, and makes the window fill the screen with top-right gravity. On a
 * window focus change, the result listener hands the dialog to DislikeManager, which measures free
 * space and calls showAt or showAtWithOffset with the card's y. Page switches go through showPage
 * and animateToPage, which resize the flipper while DislikeManager.positionPage updates the shared
 * DislikeState. show registers the dialog with DislikeSafeDismissHandler, and every dismiss
 * removes it.
 */
package com.bytedance.sdk.dp.core.view.dislike;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.proguard.app.AppContext;
import com.bytedance.sdk.dp.proguard.util.ScreenUtils;

public class DislikeDialog extends DislikeDialogBase implements DislikeContainer, PageFlipper.PageChangeListener {

    /**
     * Window attributes are set once in the constructor: full screen, zero offsets, no window
     * animation and a 0.3 dim behind.
     */
    WindowManager.LayoutParams windowParams;
    private Resources resources;
    DPDislikeDialogLinear dialogView;
    private DPNewDPDislikeRelativeLayout contentLayout;
    private DPPageFlipper pageFlipper;

    private ImageView topArrow;
    private ImageView bottomArrow;
    /**
     * Placement shared with DislikeManager: whether the card sits above the anchor, whether it fit
     * without being pushed, its last y, and whether it has been placed yet.
     */
    DislikeManager.DislikeState state;
    /**
     * Set by DislikeManager.showDialog and cleared at the start of positioning, so placement from
     * onWindowFocusChanged runs once per dialog.
     */
    @Nullable
    private DislikeContainer.ResultCallback resultListener;
    private DislikeCallback callback;
    /**
     * Wraps the callback so pages built in initPages reach the same DislikeCallback.
     */
    private DislikeCallbackHolder callbacks;
    View anchorView;
    boolean anchorOnTop;
    /**
     * Chooses the reveal direction in animateContent; DislikeManager sets it to true when the card
     * goes below the anchor.
     */
    private boolean animateUp;
    private boolean dismissing;
    private boolean pendingShow = false;

    /**
     * Returns 0 before the arrow has been laid out; DislikeManager then falls back to the bottom
     * arrow's height.
     */
    public int getTopArrowHeight() {
        return topArrow.getHeight();
    }

    public int getBottomArrowHeight() {
        return bottomArrow.getHeight();
    }

    public DislikeManager.DislikeState getState() {
        return state;
    }

    public DislikeCallback getCallback() {
        return callback;
    }

    /**
     * Uses the measured height, which stays 0 until contentLayout has been through a measure pass.
     */
    public int getContentHeight() {
        return contentLayout.getMeasuredHeight();
    }

    /**
     * Places the top arrow so its center sits centerOffset px from the right edge of the
     * full-screen window, expressed as a right margin inside the content after removing the
     * content's own right margin. An arrow with no width yet is measured unspecified first.
     * Example: centerOffset 150, arrow 24 wide, content right margin 12 gives 150 - 12 - 12 = 126.
     * A margin below the corner radius becomes radius / 2, so with radius 16 a result of 10
     * becomes 8.
     */
    public void setTopArrowPosition(int centerOffset) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) topArrow.getLayoutParams();
        if (topArrow.getWidth() == 0) {
            topArrow.measure(0, 0);
            params.rightMargin = centerOffset - topArrow.getMeasuredWidth() / 2 - getContentRightMargin();
        } else {
            params.rightMargin = centerOffset - topArrow.getWidth() / 2 - getContentRightMargin();
        }
        int radius = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.ttdp_dislike_dialog_radius);
        if (params.rightMargin < radius) {
            params.rightMargin = radius / 2;
        }
        topArrow.setLayoutParams(params);
    }

    /**
     * Same computation as setTopArrowPosition, applied to the bottom arrow.
     */
    public void setBottomArrowPosition(int centerOffset) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bottomArrow.getLayoutParams();
        if (bottomArrow.getWidth() == 0) {
            bottomArrow.measure(0, 0);
            params.rightMargin = centerOffset - bottomArrow.getMeasuredWidth() / 2 - getContentRightMargin();
        } else {
            params.rightMargin = centerOffset - bottomArrow.getWidth() / 2 - getContentRightMargin();
        }
        int radius = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.ttdp_dislike_dialog_radius);
        if (params.rightMargin < radius) {
            params.rightMargin = radius / 2;
        }
        bottomArrow.setLayoutParams(params);
    }

    public int getContentRightMargin() {
        return ((ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams()).rightMargin;
    }

    /**
     * Uses a fixed-width card pinned right when the screen is wider than the maximum width plus
     * both outside paddings; otherwise the card stretches edge to edge. Example: max width 600 and
     * padding 20 give 640, so a 1080 px screen gets a 600 px card pinned right, while a 600 px
     * screen gets MATCH_PARENT.
     */
    public void updateLayoutWidth() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pageFlipper.getLayoutParams();
        int maxWidth = resources.getDimensionPixelSize(R.dimen.ttdp_dislike_dialog_max_width);
        int defaultPadding = resources.getDimensionPixelSize(R.dimen.ttdp_dislike_list_item_horizontal_outside_padding);
        int newWidth = maxWidth + 2 * defaultPadding;
        if (ScreenUtils.getScreenWidth(AppContext.getContext()) > newWidth) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.width = maxWidth;
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        pageFlipper.setLayoutParams(params);
    }

    /**
     * Builds every view before any positioning happens. The window fills the screen with no
     * animation, so the card can be placed by absolute x and y. Translucent status on Lollipop and
     * later is the same condition under which DislikeManager counts the status bar height as 0.
     */
    public DislikeDialog(@NonNull Activity context, DislikeCallback callback, View anchorView) {
        super(context, R.style.ttdp_dislike_dialog_style);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        this.callback = callback;
        this.anchorView = anchorView;
        callbacks = new DislikeCallbackHolder(callback);
        resources = AppContext.getContext().getResources();
        LayoutInflater inflater = (LayoutInflater) AppContext.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogView = (DPDislikeDialogLinear) inflater.inflate(R.layout.ttdp_dislike_dialog_layout, null);
        contentLayout = dialogView.findViewById(R.id.ttdp_dislike_content_view);
        initViews();
        dialogView.setListenerView(contentLayout);
        // Touches outside contentLayout cancel the dialog, and cancel routes to dismiss.
        dialogView.setListener(new DPDislikeDialogLinear.OnOutsideTouchListener() {
            @Override
            public void onOutsideTouch() {
                cancel();
            }
        });
        // Created here so DislikeManager always finds a state with initial = true on the first
        // placement.
        state = new DislikeManager.DislikeState();
        setContentView(dialogView);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = getWindow();
        windowParams = window.getAttributes();
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        windowParams.x = 0;
        windowParams.y = 0;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.alpha = 1.0f;
        windowParams.windowAnimations = 0;
        windowParams.dimAmount = 0.3f;
        window.setAttributes(windowParams);
        // The content layout's dislike event is routed to onOutsideClick.
        contentLayout.setCallback(new DPDislikeRelativeLayout.OnDislikeListener() {
            @Override
            public void onDislike() {
                onOutsideClick();
            }
        });
    }

    /**
     * The body is empty; both the content layout's dislike callback and NoDislikePage's item click
     * call it.
     */
    public void onOutsideClick() {

    }

    /**
     * Calls the result listener whenever one is set, before recording focus; DislikeManager clears
     * the listener before placing the card, so later focus changes only update the focused flag.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (resultListener != null)
            resultListener.onResult(this);
        setFocused(hasFocus);
    }

    private boolean focused = false;

    @Override
    public void setResultListener(@Nullable ResultCallback listener) {
        this.resultListener = listener;
    }

    /**
     * Shows exactly one arrow, top when the card is below the anchor and bottom when it is above;
     * requestLayout re-lays the content around the arrow that is now visible.
     */
    public void setArrowVisibility(boolean top) {
        ScreenUtils.setVisibilitySafe(topArrow, top ? View.VISIBLE : View.GONE);
        ScreenUtils.setVisibilitySafe(bottomArrow, top ? View.GONE : View.VISIBLE);
        contentLayout.requestLayout();
    }

    /**
     * Returns early if the layout has no content view. The flipper must be bound before initPages,
     * which hands pageFlipper to the pages.
     */
    private void initViews() {
        if (contentLayout == null)
            return;
        topArrow = contentLayout.findViewById(R.id.ttdp_dislike_top_arrow);
        pageFlipper = contentLayout.findViewById(R.id.ttdp_dislike_main_layout);
        bottomArrow = contentLayout.findViewById(R.id.ttdp_dislike_bottom_arrow);
        contentLayout.bindPageFlipper(pageFlipper);

        initPages();
    }

    /**
     * With true, animateContent reveals by growing the drawing clip from 0 to the full height;
     * with false, it shrinks the clip from the full height to 0 with setFromBottomToTop(true).
     */
    public void setShowFromBottom(boolean animUp) {
        this.animateUp = animUp;
    }

    /**
     * Turns (x, y) into content coordinates by adding the dialog's and the content's left and top
     * margins, then shows and starts the reveal. Example: y 300, dialog top margin 0, content top
     * margin 8 put the content at y 308. If the content has not been measured, animateContent
     * returns false and the card appears without the reveal.
     */
    public void showAt(int x, int y) {
        ViewGroup.MarginLayoutParams dialogParams = (ViewGroup.MarginLayoutParams) dialogView.getLayoutParams();
        int dialogXOffset = dialogParams.leftMargin;
        int dialogYOffset = dialogParams.topMargin;
        ViewGroup.MarginLayoutParams contentParams = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
        int contentXOffset = contentParams.leftMargin;
        int contentYOffset = contentParams.topMargin;
        contentLayout.setX(x + dialogXOffset + contentXOffset);
        contentLayout.setY(y + dialogYOffset + contentYOffset);
        show();
        animateContent(true, null);

    }

    /**
     * Sets an absolute position; animateToPage calls it on each animation frame.
     */
    void setContentPosition(float x, float y) {
        contentLayout.setX(x);
        contentLayout.setY(y);
    }

    /**
     * Same placement as showAt but without the reveal animation; DislikeManager uses it for
     * repositioning after the first placement.
     */
    public void showAtWithOffset(int x, int y, int offsetY) {
        ViewGroup.MarginLayoutParams dialogParams = (ViewGroup.MarginLayoutParams) dialogView.getLayoutParams();
        int dialogXOffset = dialogParams.leftMargin;
        int dialogYOffset = dialogParams.topMargin;
        ViewGroup.MarginLayoutParams contentParams = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
        int contentXOffset = contentParams.leftMargin;
        int contentYOffset = contentParams.topMargin;
        contentLayout.setX(x + dialogXOffset + contentXOffset);
        contentLayout.setY(y + dialogYOffset + contentYOffset);
        show();
    }

    /**
     * Calls super.dismiss only while the owner Activity is neither finishing nor, on API 17 and
     * later, destroyed. Either way the dialog leaves DislikeSafeDismissHandler and drops its owner
     * reference, so a later dismiss takes the non-Activity branch straight to dismissDialog.
     */
    @Override
    public void dismiss() {
        if (ownerContext instanceof Activity) {
            if (!ownerContext.isFinishing()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (!ownerContext.isDestroyed()) {
                        dismissDialog();
                    }
                } else {
                    dismissDialog();
                }
            }
        } else {
            dismissDialog();
        }
        DislikeSafeDismissHandler.getInstance().remove(this);
        ownerContext = null;
    }

    /**
     * Any exception from super.dismiss is swallowed, so dismiss never throws from here.
     */
    private void dismissDialog() {
        try {
            super.dismiss();
        } catch (Exception ignore) {
        }
    }

    @Override
    public void show() {
        super.show();
        DislikeSafeDismissHandler.getInstance().add(this);
    }

    /**
     * Both dimensions must be positive; a zero in either means no layout pass has run yet.
     */
    public boolean isContentMeasured() {
        return contentLayout.getMeasuredWidth() > 0 && contentLayout.getMeasuredHeight() > 0;
    }

    /**
     * Returns false without animating when the content is unmeasured. When show is false it only
     * enables clipping and returns true. Otherwise it runs a 300 ms clip animation over the
     * measured height, with the cubic-bezier curve (0.14, 1.0, 0.34, 1), direction taken from
     * animateUp.
     */
    private boolean animateContent(boolean show, Animation.AnimationListener listener) {
        if (!isContentMeasured()) {
            return false;
        }

        contentLayout.setClipAnimationEnable(true);
        int height = contentLayout.getMeasuredHeight();

        if (!show) {
            return true;
        }
        if (animateUp) {
            ValueAnimator revealAnimator = ValueAnimator.ofInt(0, height).setDuration(300);
            contentLayout.setFromBottomToTop(false);
            revealAnimator.setInterpolator(PathInterpolatorCompat.create(0.14f, 1.0f, 0.34f, 1f));
            revealAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame moves the clip edge and forces a redraw and relayout so the
                    // visible part of the card tracks the animated value.
                    int y = (int) animation.getAnimatedValue();
                    contentLayout.setDrawingClip(y);
                    contentLayout.invalidate();
                    contentLayout.requestLayout();
                }
            });
            revealAnimator.start();
        } else {
            ValueAnimator revealAnimator = ValueAnimator.ofInt(height, 0).setDuration(300);
            contentLayout.setFromBottomToTop(true);
            revealAnimator.setInterpolator(PathInterpolatorCompat.create(0.14f, 1.0f, 0.34f, 1f));
            revealAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int y = (int) animation.getAnimatedValue();
                    contentLayout.setDrawingClip(y);
                    contentLayout.invalidate();
                    contentLayout.requestLayout();
                }
            });
            revealAnimator.start();
        }
        return true;
    }

    /**
     * Stores the flag only when it changes.
     */
    public void setFocused(boolean focused) {
        if (this.focused == focused)
            return;
        this.focused = focused;
    }

    public void hideArrows() {
        topArrow.setVisibility(View.GONE);
        bottomArrow.setVisibility(View.GONE);
    }

    /**
     * Records the flag before dismissing, so it is already set when dismiss runs.
     */
    public void dismissAndMark(boolean dismissed) {
        this.dismissing = dismissed;
        dismiss();
    }

    /**
     * Supplied by the caller: a page invokes onDislike when the user confirms, and getBounds gives
     * the vertical area DislikeManager may place the card in.
     */
    public abstract static class DislikeCallback {

        public abstract void onDislike();

        public abstract DislikeBounds getBounds();

        /**
         * When topBar and bottomBar are both above 0 they override minY and maxY: DislikeManager
         * then uses topBar as the top limit and topBar + bottomBar as the bottom limit.
         */
        public static class DislikeBounds {
            public int topBar;
            public int bottomBar;
            public int minY;
            public int maxY;
        }

    }

    /**
     * Cancel, including outside touches, goes through dismiss, so the owner-state checks apply to
     * it too.
     */
    @Override
    public void cancel() {
        dismiss();
    }


    /**
     * Shared by reference, so every page sees the same callback field.
     */
    public static class DislikeCallbackHolder {

        public DislikeCallback callback;

        public DislikeCallbackHolder(DislikeCallback callback) {
            this.callback = callback;
        }
    }

    /**
     * Three slots, but initPages fills only index 0, so getPage returns null for 1 and 2.
     */
    DislikePage[] pages;
    /**
     * Changed only through setCurrentPage; showPage reads it but never writes it.
     */
    int currentPage = 0;
    PageFlipper pager;

    /**
     * Must run after pageFlipper is found, because pager is a second reference to the same
     * flipper.
     */
    private void initPages() {
        pager = pageFlipper;
        pages = new DislikePage[3];
        pages[0] = new NoDislikePage(pager, this, callbacks);
        pager.attach(1, this, true);
    }


    /**
     * Returns null for a missing array, an out-of-range index or an unfilled slot.
     */
    @Nullable
    private DislikePage getPage(int index) {
        if (pages == null || pages.length <= 0 || index >= pages.length || index < 0) {
            return null;
        }
        return pages[index];
    }

    /**
     * Asks the page for a new view on every call; a null page yields a null view.
     */
    @Override
    public View getPageView(int pageIndex) {
        DislikePage page = getPage(pageIndex);
        if (page == null) {
            return null;
        }
        return page.createView();
    }

    /**
     * Resizes the flipper from the current page's height to the target page's height over 300 ms.
     * The start position and the old DislikeState are captured before positionPage recomputes the
     * state for the new height.
     */
    private void animateToPage(final int page) {
        final boolean topPos = state.above;
        final float initialX = contentLayout.getX();
        final float initialY = contentLayout.getY();
        final int fromHeight = pager.getPageHeight(currentPage);
        final int toHeight = pager.getPageHeight(page);
        final boolean oldFits = state.fits;
        final int oldPos = state.position;
        int heightChange = toHeight - fromHeight;

        int height = getContentHeight();
        // Passes the height the card will have after the switch, so state.position, state.fits and
        // state.above describe the target page.
        DislikeManager.getInstance().positionPage(AppContext.getContext(), this, anchorView, anchorOnTop, height + heightChange);
        final int offsetY;
        // When the card fit before but no longer fits, it must slide by the difference between its
        // new and old positions, and the arrows are hidden because the card no longer touches the
        // anchor.
        if (oldFits && !state.fits) {
            offsetY = state.position - oldPos;
            hideArrows();
        } else {
            offsetY = 0;
        }
        ValueAnimator revealAnimator = ValueAnimator
                .ofInt(fromHeight, toHeight)
                .setDuration(300);
        revealAnimator.setInterpolator(PathInterpolatorCompat.create(0.14f, 1f, 0.34f, 1f));
        revealAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = pageFlipper.getLayoutParams();
                params.height = height;
                pageFlipper.setLayoutParams(params);
                if (toHeight == fromHeight) {
                    return;
                }
                // The fraction of the resize done so far. Example: going from 200 to 300, a frame
                // at height 250 gives ratio 0.5, so half of offsetY is applied.
                float ratio = (float) (1.d * Math.abs(height - fromHeight) / Math.abs(toHeight - fromHeight));
                // Above the anchor with no offset, the card moves up by however much it has grown,
                // keeping its bottom edge at the anchor: at height 250 from 200 it sits 50 px
                // higher. Below the anchor the top edge stays put unless there is an offset.
                if (topPos) {
                    if (offsetY != 0) {
                        setContentPosition(initialX, initialY + offsetY * ratio);
                    } else {
                        setContentPosition(initialX, initialY - (height - fromHeight));
                    }
                } else {
                    if (offsetY != 0) {
                        setContentPosition(initialX, initialY + offsetY * ratio);
                    }
                }
            }
        });
        revealAnimator.start();
    }

    /**
     * Tells the current page it is being hidden, turns off the reveal clip that animateContent
     * enabled, then animates to the new page. Indexes with no page are ignored.
     */
    @Override
    public void showPage(int pageIndex) {
        final DislikePage page = getPage(pageIndex);
        if (page != null) {
            DislikePage current = getPage(currentPage);
            if (current != null) {
                current.onPageHidden();
            }
            contentLayout.setClipAnimationEnable(false);
            animateToPage(pageIndex);
        }
    }

    @Override
    public void setCurrentPage(int position) {
        currentPage = position;
    }

    @Override
    public void onPageScrolled(int position, int positionOffset, int positionOffsetPixels) {

    }

}
