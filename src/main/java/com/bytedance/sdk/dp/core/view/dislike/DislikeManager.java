/*
 * Creates and places the single open dislike dialog. show wraps a plain listener into a
 * DislikeCallback whose bounds keep the card between the status bar plus a bar margin and the
 * screen bottom minus that margin; showDialog then dismisses any showing dialog and opens a new
 * one. When the new dialog gets window focus, its result callback calls positionDialog.
 * positionDialog compares the free space above and below the anchor, chooses the arrow and reveal
 * direction, and shows the card at the computed y. positionPage repeats the space test for a new
 * page height but only updates DislikeState.
 */
package com.bytedance.sdk.dp.core.view.dislike;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.proguard.app.AppContext;
import com.bytedance.sdk.dp.proguard.util.ScreenUtils;

import java.lang.ref.WeakReference;

public class DislikeManager {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static DislikeManager instance;

    private DislikeManager() {
    }

    public static DislikeManager getInstance() {
        if (instance == null) {
            instance = new DislikeManager();
        }
        return instance;
    }

    /**
     * Weak, so the manager does not keep a closed dialog alive; showDialog uses it to find a
     * showing dialog to replace.
     */
    WeakReference<DislikeDialog> dialogRef;

    /**
     * Placement needs the anchor's context, so the result callback captures the anchor, and the
     * dislike is forwarded only when a listener was given.
     */
    public void show(Activity activity, final View anchor, final DPDislikeRelativeLayout.OnDislikeListener listener) {
        getInstance().showDialog(activity, anchor, new DislikeContainer.ResultCallback() {
            @Override
            public void onResult(Object object) {
                getInstance().positionDialogIfPresent(anchor.getContext(), (DislikeContainer) object, anchor);
            }
        }, new DislikeDialog.DislikeCallback() {
            @Override
            public void onDislike() {
                if (listener != null) {
                    listener.onDislike();
                }
            }

            @Override
            public DislikeDialog.DislikeCallback.DislikeBounds getBounds() {
                return buildBounds();
            }
        });
    }

    /**
     * initial stays true until positionDialog first runs; position is the card's last y; above and
     * fits record the last placement choice.
     */
    public static class DislikeState {
        public boolean initial = true;
        public int position;
        public boolean above;
        public boolean fits;
    }

    /**
     * Leaves topBar and bottomBar at 0, so DislikeManager uses minY and maxY. Example: status bar
     * 72, bar 120, screen 2340 give minY 192 and maxY 2220.
     */
    private DislikeDialog.DislikeCallback.DislikeBounds buildBounds() {
        final DislikeDialog.DislikeCallback.DislikeBounds dislikeBounds = new DislikeDialog.DislikeCallback.DislikeBounds();
        int barHeight = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.ttdp_dislike_detail_default_bar_height);
        int displayHeight = ScreenUtils.getScreenHeight(AppContext.getContext());
        dislikeBounds.minY = ScreenUtils.getStatusBarHeight(AppContext.getContext()) + barHeight;
        dislikeBounds.maxY = displayHeight - barHeight;
        return dislikeBounds;
    }

    /**
     * Any dialog that is still showing is dismissed before the new one is created, so only one
     * stays open.
     */
    public void showDialog(Activity activity, View anchor, DislikeContainer.ResultCallback resultCallback, DislikeDialog.DislikeCallback callback) {
        DislikeDialog dialog;
        if (dialogRef != null) {
            dialog = dialogRef.get();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        dialog = new DislikeDialog(activity, callback, anchor);
        dialogRef = new WeakReference<DislikeDialog>(dialog);
        dialog.setResultListener(resultCallback);
        dialog.show();
    }

    /**
     * Returns without change for containers that are not a DislikeDialog; both branches pass the
     * same arguments to positionDetail.
     */
    public void positionPage(Context context, DislikeContainer menu, View anchor, boolean top, int height) {
        if (!(menu instanceof DislikeDialog)) {
            return;
        }
        if (top) {
            positionDetail(context, menu, anchor, top, height);
        } else {
            positionDetail(context, menu, anchor, top, height);
        }
    }

    /**
     * Works out where a card of the given height would go, without moving any view; it writes
     * state.position, state.above and state.fits and sets the reveal direction. It uses the
     * anchor's position on screen and only ever clears state.fits.
     */
    public void positionDetail(Context context, DislikeContainer menuBase, View anchor, boolean top, int height) {
        if (menuBase == null || anchor == null || context == null) {
            return;
        }
        if (!(menuBase instanceof DislikeDialog)) {
            return;
        }
        DislikeDialog menu = (DislikeDialog) menuBase;
        DislikeDialog.DislikeCallback callback = menu.getCallback();
        if (callback == null) {
            return;
        }
        DislikeDialog.DislikeCallback.DislikeBounds bounds = callback.getBounds();
        if (bounds == null) {
            return;
        }
        DislikeState state = menu.getState();
        if (state == null) {
            return;
        }
        menuBase.setResultListener(null);
        int[] positions = new int[2];
        anchor.getLocationOnScreen(positions);
        final int widthPixels = ScreenUtils.getScreenWidth(context);
        final int heightPixels = ScreenUtils.getScreenHeight(context);
        int statusBarHeight = ScreenUtils.getStatusBarHeight(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statusBarHeight = 0;
        }
        final int offset = (widthPixels
                - (anchor.getWidth() + anchor.getPaddingLeft() - anchor.getPaddingRight()) / 2
                - positions[0]) + (int) context.getResources().getDimension(R.dimen.ttdp_dislike_dialog_arrow_shift);
        final int yPos = positions[1];
        int anchorHeight = anchor.getHeight();
        final int lowerSpace;
        int upperSpace;
        // Free space is measured between the anchor and the limits: explicit bars when both are
        // set, otherwise the callback's minY and maxY narrowed by the status bar and the screen
        // height.
        if (bounds.topBar > 0 && bounds.bottomBar > 0) {
            lowerSpace = bounds.topBar + bounds.bottomBar - yPos - anchorHeight;
            upperSpace = yPos - bounds.topBar;
        } else {
            // If the narrowed limits cross, the whole screen below the status bar is used instead.
            int businessTopBound = Math.max(bounds.minY, statusBarHeight);
            int businessBottomBound = Math.min(heightPixels, bounds.maxY);
            if (businessTopBound < businessBottomBound) {
                lowerSpace = businessBottomBound - yPos - anchorHeight;
                upperSpace = yPos - businessTopBound;
            } else {
                lowerSpace = heightPixels - yPos - anchorHeight;
                upperSpace = yPos - statusBarHeight;
            }
        }
        final int POSITION_MIN_HEIGHT = context.getResources().getDimensionPixelSize(R.dimen.ttdp_dislike_dialog_tobar_space);
        int newYPos;
        // Goes above only when the space above is at least as large and the card was not already
        // placed below, so a card that started below stays below across page changes.
        if (lowerSpace <= upperSpace && (state.initial || state.above)) {
            menu.setShowFromBottom(false);
            int arrowOffset = menu.getTopArrowHeight() > 0 ? menu.getTopArrowHeight() :
                    menu.getBottomArrowHeight();
            newYPos = yPos - height;
            if (upperSpace <= height + POSITION_MIN_HEIGHT) {
                state.fits = false;
                // Pushes the card down when it would cross the top limit. Example: yPos 500,
                // height 400 give y 100; with upperSpace 380 and a margin of 20 the overflow is
                // 40, plus a 10 px arrow, so y becomes 150.
                newYPos += height + POSITION_MIN_HEIGHT - upperSpace + arrowOffset;
            }
            state.above = true;
        } else {
            newYPos = yPos + anchorHeight;
            int arrowOffset = menu.getTopArrowHeight() > 0 ? menu.getTopArrowHeight() :
                    menu.getBottomArrowHeight();
            if (lowerSpace <= height + POSITION_MIN_HEIGHT) {
                // Mirrors the case above: the card moves up by its overflow past the bottom limit
                // plus the arrow height.
                newYPos -= height + POSITION_MIN_HEIGHT - lowerSpace + arrowOffset;
                state.fits = false;
            }
            menu.setShowFromBottom(true);
            state.above = false;
        }
        state.position = newYPos;
    }

    public void positionDialogIfPresent(Context context, DislikeContainer dialog, View anchor) {
        if (!(dialog instanceof DislikeDialog)) {
            return;
        }
        positionDialog(context, (DislikeDialog) dialog, anchor);
    }

    /**
     * Performs the first real placement and shows the card. It reads measured heights, so the
     * content must have been laid out; it is reached from onWindowFocusChanged after show(). The
     * anchor position is taken relative to the window.
     */
    public void positionDialog(Context context, DislikeDialog menu, View anchor) {
        if (menu == null || anchor == null || context == null) {
            return;
        }
        DislikeDialog.DislikeCallback callback = menu.getCallback();
        if (callback == null) {
            return;
        }
        DislikeDialog.DislikeCallback.DislikeBounds bounds = callback.getBounds();
        if (bounds == null) {
            return;
        }
        DislikeState state = menu.getState();
        if (state == null) {
            return;
        }
        menu.setResultListener(null);
        int[] positions = new int[2];
        anchor.getLocationInWindow(positions);
        final int widthPixels = ScreenUtils.getScreenWidth(context);
        final int heightPixels = ScreenUtils.getScreenHeight(context);
        int statusBarHeight = ScreenUtils.getStatusBarHeight(context);
        // On Lollipop and later the constructor makes the status bar translucent, so the window
        // starts at the screen top and no status bar height is subtracted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statusBarHeight = 0;
        }

        // Distance from the screen's right edge to the anchor's center, plus a fixed arrow shift;
        // the arrow setters take it as a right margin. Example: screen 1080, anchor at x 900, 60
        // wide, no padding gives 1080 - 30 - 900 = 150 before the shift.
        final int offset = (widthPixels - (anchor.getWidth() + anchor.getPaddingLeft() - anchor.getPaddingRight()) / 2 - positions[0])
                + (int) context.getResources().getDimension(R.dimen.ttdp_dislike_dialog_arrow_shift);
        final int yPos = positions[1];
        int anchorHeight = anchor.getHeight();
        final int lowerSpace;
        int upperSpace;
        if (bounds.topBar > 0 && bounds.bottomBar > 0) {
            lowerSpace = bounds.topBar + bounds.bottomBar - yPos - anchorHeight;
            upperSpace = yPos - bounds.topBar;
        } else {
            int businessTopBound = Math.max(bounds.minY, statusBarHeight);
            int businessBottomBound = Math.min(heightPixels, bounds.maxY);
            if (businessTopBound < businessBottomBound) {
                lowerSpace = businessBottomBound - yPos - anchorHeight;
                upperSpace = yPos - businessTopBound;
            } else {
                lowerSpace = heightPixels - yPos - anchorHeight;
                upperSpace = yPos - statusBarHeight;
            }
        }
        final int POSITION_MIN_HEIGHT = context.getResources().getDimensionPixelSize(R.dimen.ttdp_dislike_dialog_tobar_space);
        int newYPos;
        // The card goes below only when there is strictly more space there; a tie puts it above
        // with the bottom arrow.
        if (lowerSpace > upperSpace) {
            menu.setArrowVisibility(true);
            newYPos = yPos + anchorHeight - statusBarHeight;
            menu.setTopArrowPosition(offset);
            int arrowOffset = menu.getTopArrowHeight() > 0 ? menu.getTopArrowHeight() :
                    menu.getBottomArrowHeight();
            if (lowerSpace > menu.getContentHeight() + POSITION_MIN_HEIGHT) {
                state.fits = true;
            } else {
                menu.hideArrows();
                // Overflow past the bottom limit moves the card up. Example: lowerSpace 300,
                // content 400, margin 20 gives 120, plus a 10 px arrow, so the card moves 130 px
                // up. The arrows are hidden because the card is no longer beside the anchor.
                newYPos -= menu.getContentHeight() + POSITION_MIN_HEIGHT - lowerSpace + arrowOffset;
                state.fits = false;
            }
            menu.setShowFromBottom(true);
            state.above = false;
        } else {
            menu.setBottomArrowPosition(offset);
            menu.setArrowVisibility(false);
            menu.setShowFromBottom(false);
            int desiredHeight = menu.getContentHeight();
            int arrowOffset = menu.getTopArrowHeight() > 0 ? menu.getTopArrowHeight() :
                    menu.getBottomArrowHeight();
            newYPos = yPos - desiredHeight - statusBarHeight;
            if (upperSpace > desiredHeight + POSITION_MIN_HEIGHT) {
                state.fits = true;
            } else {
                state.fits = false;
                menu.hideArrows();
                newYPos += desiredHeight + POSITION_MIN_HEIGHT - upperSpace + arrowOffset;
            }
            state.above = true;
        }
        // The first placement shows with the reveal animation. A later placement moves the card
        // only when it is above the anchor. The y is stored afterwards for page changes.
        menu.updateLayoutWidth();
        if (state.initial) {
            menu.showAt(0, newYPos);
        } else if (state.above) {
            menu.showAtWithOffset(0, newYPos, state.position);
        }
        state.position = newYPos;
        state.initial = false;
    }
}
