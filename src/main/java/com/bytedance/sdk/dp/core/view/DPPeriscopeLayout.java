/*
 * Spawns music-note images that float up across this layout along a curve, fading, growing and
 * tilting as they go. start stores the duration and schedules a ticker on a main-looper handler,
 * which calls addNote every interval milliseconds. addNote takes a pooled or new ImageView, cycles
 * through three drawables and starts a ValueAnimator whose NoteUpdateListener moves and styles the
 * view. When a note's animation ends, or on pause or stop, recycleView cancels the animator,
 * resets the view and queues it for reuse. Pooled views stay attached as children, so the child
 * count grows to the largest number of notes shown at once.
 */
package com.bytedance.sdk.dp.core.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.proguard.util.ScreenUtils;
import com.bytedance.sdk.dp.proguard.util.WeakHandler;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Random;

/**
 * 音符容器，在这个 ViewGroup 中添加音符。
 */
public class DPPeriscopeLayout extends FrameLayout implements WeakHandler.Callback {

    private Random random = new Random();
    private WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);

    /**
     * 缓存的音符View对象。
     */
    private Queue<ImageView> recycledViews;

    /**
     * 音符的三种图片。
     */
    private Drawable[] noteDrawables;

    /**
     * Animator length in milliseconds. start sets it and createAnimator reads it; before any start
     * it is 0.
     */
    private int duration;
    /**
     * Delay in milliseconds between ticker runs after the first one.
     */
    private int interval;

    /**
     * 音符宽高、音符布局参数。
     */
    private int noteHeight;
    private int noteWidth;
    private LayoutParams noteLayoutParams;

    /**
     * 容器的宽高。
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * 是否为从右到左布局。
     */
    private boolean isRtl;

    public DPPeriscopeLayout(Context context) {
        super(context);
        init();
    }

    public DPPeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DPPeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DPPeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * 初始化。
     */
    private void init() {
        recycledViews = new LinkedList<ImageView>();
        noteDrawables = new Drawable[3];
        Drawable drawable1 = getResources().getDrawable(R.drawable.ttdp_music_note1);
        Drawable drawable2 = getResources().getDrawable(R.drawable.ttdp_music_note2);
        Drawable drawable3 = getResources().getDrawable(R.drawable.ttdp_music_note3);
        noteDrawables[0] = drawable1;
        noteDrawables[1] = drawable2;
        noteDrawables[2] = drawable3;
        // Note size comes from the first drawable only. Each note view's layout params are twice
        // that width and twice that height.
        noteHeight = drawable1.getIntrinsicHeight();
        noteWidth = drawable1.getIntrinsicWidth();
        noteLayoutParams = new LayoutParams(noteWidth * 2, noteHeight * 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = getMeasuredWidth();
        // createAnimator builds its paths from these, so a note added before the first measure
        // uses a zero-size box.
        viewHeight = getMeasuredHeight();

        // 是否为从右到左布局。
        isRtl = ViewCompat.getLayoutDirection(this) == LAYOUT_DIRECTION_RTL;
    }

    /**
     * 获取音符 View 对象，如果在 cache 中有，那么使用缓存。
     */
    private ImageView obtainNoteView() {
        ImageView imageView;
        // Only a brand-new view is added as a child; a pooled one is already attached and hidden
        // by its reset.
        if (recycledViews.isEmpty()) {
            imageView = new ImageView(getContext());
            imageView.setLayoutParams(noteLayoutParams);
            addView(imageView);
        } else {
            imageView = recycledViews.poll();
        }
        return imageView;
    }

    /**
     * 回收 View 到 cache 和 tag 缓存。
     */
    private void recycleView(View view) {
        // The tag holds the running animator, so a null tag means the view is idle and already
        // queued. This check keeps recycleAllViews from queueing the same view twice.
        if (view == null || view.getTag() == null) {
            return;
        }
        recycledViews.add((ImageView) view);

        ValueAnimator valueAnimator = (ValueAnimator) view.getTag();
        if (valueAnimator != null) {
            // The animator is stripped before the view is reused, so the old animation can no
            // longer move or style it.
            valueAnimator.setTarget(null);
            valueAnimator.cancel();
            valueAnimator.removeAllListeners();
            valueAnimator.removeAllUpdateListeners();
        }

        Object tagObj = view.getTag(R.id.ttdp_id_draw_video_music);
        if (tagObj instanceof NoteUpdateListener) {
            NoteUpdateListener listener = (NoteUpdateListener) tagObj;
            if (listener != null) {
                // With its target cleared, any update still delivered to the listener returns at
                // once.
                listener.setTarget(null);
            }
        }

        // Alpha 0 hides the idle view. Scale 0.3 with no rotation matches the first frame of the
        // next animation.
        view.setAlpha(0);
        view.setScaleX(0.3f);
        view.setScaleY(0.3f);
        view.setRotation(0);
        view.setTag(null);
    }

    /**
     * 回收所有的音符View。
     */
    private void recycleAllViews() {
        int lenChild = getChildCount();
        for (int i = 0; i < lenChild; i++) {
            recycleView(getChildAt(i));
        }
    }

    private int noteIndex = 0; // 轮询的图标index
    public void addNote() {
        ImageView imageView = obtainNoteView();
        // Drawables cycle 0, 1, 2, 0 and so on from note to note.
        imageView.setImageDrawable(noteDrawables[noteIndex++ % 3]);
        Animator animator = createAnimator(imageView);
        imageView.setTag(animator);
        animator.start();
    }

    public void start(int interval, int duration) {
        this.duration = duration;
        scheduleTicks(interval);
    }

    /**
     * pause and stop do the same work in a different order: they clear the pending ticker and
     * recycle every animating note.
     */
    public void pause() {
        cancelTicks();
        handler.removeCallbacks(ticker);
        recycleAllViews();
    }

    public void stop() {
        recycleAllViews();
        cancelTicks();
        handler.removeCallbacks(ticker);
    }

    /**
     * 开始添加动画
     */
    private void scheduleTicks(int interval) {
        this.interval = interval;
        // Clearing pending posts first keeps a repeated start from running two tickers. The first
        // note then waits 0, 100, 200 or 300 ms.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(ticker, random.nextInt(4) * 100); // Random initial delay.
    }

    private void cancelTicks() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 定时器，按间隔不断添加音符。
     */
    private Runnable ticker = new Runnable() {
        @Override
        public void run() {
            addNote();
            if (handler != null) {
                // The ticker reposts itself after interval, so notes keep coming until a cancel
                // removes the pending post.
                handler.postDelayed(this, interval);
            }
        }
    };


    /**
     * 核心代码，音符整个动画
     */
    private ValueAnimator createAnimator(View target) {
        // 起点和控制点的 x 坐标以及边距，从右到左时镜像
        float xStart = ScreenUtils.dpToPx(48);
        // In left-to-right layouts a note starts at (viewWidth - noteWidth, viewHeight -
        // noteHeight - 2 dp) and ends at y 0 with a random x of 12 to 41 dp. The control points
        // sit at x 48 dp and 20 dp.
        float yStart = ScreenUtils.dpToPx(20);

        float xEnd = ScreenUtils.dpToPx(20);
        float yEnd = ScreenUtils.dpToPx(20);
        // Right-to-left example: the control points move to x viewWidth - 68 dp and viewWidth - 40
        // dp. The start moves to x noteWidth - 20 dp, and the end to viewWidth - 20 dp minus 12 to
        // 41 dp.
        if (isRtl) {
            xStart = viewWidth - xStart - xEnd;
            xEnd = viewWidth - yStart - yEnd;
        }

        // 贝塞尔曲线：两个控制点交给估值器，起点和终点作为动画值
        ValueAnimator valueAnimator = ValueAnimator.ofObject(
                new BezierEvaluator(new PointF(xStart, viewHeight - noteHeight - ScreenUtils.dpToPx(8)),
                        new PointF(xEnd, ScreenUtils.dpToPx(51))),
                new PointF(
                        isRtl ? noteWidth - yEnd : viewWidth - noteWidth,
                        viewHeight - noteHeight - ScreenUtils.dpToPx(2)),
                new PointF(
                        isRtl ? viewWidth - yEnd - ScreenUtils.dpToPx(12 + random.nextInt(30)) : ScreenUtils.dpToPx(12 + random.nextInt(30)),
                        0));    // 末尾y坐标为0

        NoteUpdateListener updateListener = new NoteUpdateListener(target);
        valueAnimator.addUpdateListener(updateListener);
        valueAnimator.setTarget(target);
        target.setTag(R.id.ttdp_id_draw_video_music, updateListener);
        valueAnimator.setDuration(this.duration);
        return valueAnimator;
    }

    private class NoteUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        private View target;
        /**
         * rotationSign sets the direction of the first-half tilt and swingSign the direction of
         * the second-half swing; each note draws both at random.
         */
        private int rotationSign;
        private int swingSign;

        private final float startFraction = 0.6f;
        private final float maxAlpha = 0.9f;

        public NoteUpdateListener(View v) {
            target = v;
            rotationSign = random.nextBoolean() ? 1 : -1;
            swingSign = random.nextBoolean() ? 1 : -1;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {

            try {
                // A recycled view has a null tag, so an update arriving after recycling leaves it
                // alone.
                if (target == null || target.getTag() == null) {
                    return;
                }

                PointF pointF = (PointF) animation.getAnimatedValue();
                target.setX(pointF.x);
                target.setY(pointF.y);

                float fraction = animation.getAnimatedFraction();
                float fadeInEnd = 0.7f;
                float holdEnd = 0.8f;
                float fadeOutEnd = 1.0f;
                // Example, fraction 0.35: alpha 0.35 / 0.7 * 0.9 = 0.45 and scale 0.3 + 0.15 =
                // 0.45.
                if (fraction <= fadeInEnd) {     // 0.0   -> 0.7
                    target.setAlpha(fraction / fadeInEnd * maxAlpha);
                    target.setScaleX(0.3f + fraction / fadeInEnd * 0.3f);
                    target.setScaleY(0.3f + fraction / fadeInEnd * 0.3f);
                } else if (fraction <= 0.8) {    // 0.70  -> 0.8
                    target.setAlpha(maxAlpha);
                    target.setScaleX(0.6f);
                    target.setScaleY(0.6f);
                } else if (fraction <= fadeOutEnd) {   // 0.80  -> 1.0
                    // Example, fraction 0.9: newFraction 0.5, alpha 0.45, scale 0.65.
                    float newFraction = (fraction - holdEnd) / 0.2f;
                    target.setAlpha((1 - newFraction) * maxAlpha);
                    target.setScaleX(0.6f + newFraction * 0.1f);
                    target.setScaleY(0.6f + newFraction * 0.1f);
                    // This holds only on the final update, where fraction is 1. The view is
                    // recycled there and the rotation step is skipped.
                    if (fadeOutEnd - fraction < 0.0000000001) {
                        recycleView(target);
                        return;
                    }
                }

                // The tilt reaches 20 degrees in rotationSign's direction at the midpoint, then
                // adds up to 20 more in swingSign's direction, so a note ends at 0 or ±40 degrees.
                // Example: fraction 0.75 with both signs 1 gives 10 + 20 = 30.
                int rotationDegree = 20;
                if (fraction <= 0.5f) {   // 0.0 -> 0.5
                    target.setRotation(rotationDegree * fraction / 0.5f * rotationSign);
                } else {    // 0.5 -> 1
                    target.setRotation(rotationDegree * (fraction - 0.5f) / 0.5f * swingSign + rotationDegree * rotationSign);
                }
            } catch (Throwable e) {
                // ignore.
            }
        }

        public void setTarget(View target) {
            this.target = target;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending ticker posts are dropped so no notes are added while detached; animators already
        // running are not touched here.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onMessage(Message msg) {

    }
}
