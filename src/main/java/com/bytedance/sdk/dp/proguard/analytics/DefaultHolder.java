/*
 * Plays one feed item in the draw pager and reports its playback and likes. getPlayerContainer and
 * getVideoItem give the base video holder its container and item. onRenderStart, onProgress and
 * onCompletion turn playback into cover, progress-bar and listener updates. attach, release, pause
 * and resume wrap the base calls with play-start, play-over, pause and continue reports. A like
 * toggles locally, is stored through DiggCache and is sent as a DiggEvent.
 */
package com.bytedance.sdk.dp.proguard.analytics;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.proguard.events.DiggEvent;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.network.VideoPlayer;

/**
 * The video page of the draw feed (view type 1000): the cover until the first frame, the title and
 * author, and the like, comment and more buttons. The draw page's scene type and source type are
 * what the event reporter calls source type and category.
 */
public class DefaultHolder extends VideoPageHolder {

    private static final int AVATAR_SIZE = 120;

    private final int sceneType;
    private final FeedAdapter.FeedListener listener;
    private final DPWidgetDrawParams drawParams;
    private final int sourceType;
    private final DetailEventReporter reporter = new DetailEventReporter();
    /**
     * Binds the cover, title, author and more button, which are shared with other draw pages; its
     * rebind result is the item this holder plays.
     */
    private final DrawItemViews itemViews;

    private FeedItem item;
    private ViewGroup playerFrame;
    private View coverView;
    private TextView likeView;
    private TextView commentView;
    private ProgressBar progressBar;

    public DefaultHolder(int sceneType, FeedAdapter.FeedListener listener, DPWidgetDrawParams drawParams,
                         int sourceType, String scene, String category) {
        this.sceneType = sceneType;
        this.listener = listener;
        this.drawParams = drawParams;
        this.sourceType = sourceType;
        reporter.setSourceInfo(scene, category);
        this.itemViews = new DrawItemViews(listener);
    }

    @Override
    protected Object resolveLayout() {
        return R.layout.ttdp_item_draw_video;
    }

    @Override
    protected void onBind(Object data, int position, @NonNull View rootView) {
        itemViews.bind(rootView, drawParams);
        playerFrame = rootView.findViewById(R.id.ttdp_draw_item_player);
        coverView = rootView.findViewById(R.id.ttdp_draw_item_cover);
        likeView = rootView.findViewById(R.id.ttdp_draw_item_like);
        commentView = rootView.findViewById(R.id.ttdp_draw_item_comment);
        progressBar = rootView.findViewById(R.id.ttdp_draw_item_progress);

        likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLike();
            }
        });
        commentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && item != null) {
                    listener.onCommentClick(v, item);
                }
            }
        });
    }

    @Override
    protected void onRebind(boolean reuse, Object data, int position, @NonNull View rootView) {
        // rebind returns null for data that is no FeedItem. The cover and progress are still reset
        // then, but the avatar, comment count and likes keep their old values.
        item = itemViews.rebind(data);
        // A reused holder shows the cover and an empty progress bar again until the new video
        // renders its first frame.
        coverView.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        if (item == null) {
            return;
        }
        itemViews.views.setImage(R.id.ttdp_draw_item_avatar, item.getUserInfo() == null ? null : item.getUserInfo().getAvatar(),
                AVATAR_SIZE, AVATAR_SIZE);
        commentView.setText(String.valueOf(item.getCommentCount()));
        // A like stored earlier in DiggCache overrides the item's own flag, here or from another
        // page; an unlike stored there does not clear the flag.
        if (DiggCache.isDigged(item.getGroupId())) {
            item.setLiked(true);
        }
        updateLike();
    }

    @Override
    protected ViewGroup getPlayerContainer() {
        return playerFrame;
    }

    @Override
    protected FeedItem getVideoItem() {
        return item;
    }

    @Override
    public void attach() {
        super.attach();
        // Play start is reported only when the base attach left a player.
        if (getPlayer() != null) {
            reporter.resetPlaying();
            reporter.reportPlayStart(item, sceneType, 0, sourceType);
        }
    }

    @Override
    public void release() {
        VideoPlayer player = getPlayer();
        if (player != null) {
            long duration = player.getDuration();
            long watched = player.getWatchedDuration();
            // Percent watched, capped at 100. 5000 ms of 20000 gives 25, 30000 of 20000 gives 100,
            // and a zero duration gives 0 rather than dividing by zero.
            int percent = duration > 0 ? (int) Math.min(100, watched * 100 / duration) : 0;
            reporter.reportPlayOver(item, sceneType, 0, watched, percent, sourceType);
        }
        // The watched figures are read before super.release. Afterwards the cover is shown, so the
        // page looks unplayed if it becomes current again.
        super.release();
        if (coverView != null) {
            coverView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void pause() {
        // Reported only for a player that is not already paused, so repeated pause calls send a
        // single report.
        if (getPlayer() != null && !isPaused()) {
            reporter.reportPause(item, sceneType, sourceType);
        }
        super.pause();
    }

    @Override
    public void resume() {
        // The mirror of pause: continue is reported only when a paused player resumes.
        if (getPlayer() != null && isPaused()) {
            reporter.reportContinue(item, sceneType, sourceType);
        }
        super.resume();
    }

    @Override
    protected void onRenderStart() {
        // The cover stays until the first video frame renders.
        coverView.setVisibility(View.GONE);
        if (listener != null) {
            listener.onVideoShow();
        }
    }

    @Override
    protected void onProgress(long position, long duration) {
        if (duration > 0) {
            // Scales the position to the bar's maximum: 3000 of 12000 with a max of 100 sets 25. A
            // zero duration leaves the bar unchanged.
            progressBar.setProgress((int) (position * progressBar.getMax() / duration));
        }
    }

    /**
     * The page asks the feed to move on; while it stays, the video starts over.
     */
    @Override
    protected void onCompletion() {
        if (listener != null) {
            // false marks a finished video; the ad page passes true when it has no ad to show.
            listener.onPlayComplete(false);
        }
        replay();
    }

    private void toggleLike() {
        if (item == null) {
            return;
        }
        boolean liked = !item.isLiked();
        item.setLiked(liked);
        // The count moves by one with the new state and never drops below zero, so unliking at 0
        // stays at 0.
        item.setDiggCount(Math.max(0, item.getDiggCount() + (liked ? 1 : -1)));
        // Stored so that onRebind restores the like for this group id when the item is shown
        // again.
        DiggCache.setDigged(item.getGroupId(), liked);
        updateLike();
        reporter.reportLike(liked, item, sceneType, 0, sourceType);
        new DiggEvent().setGroupId(item.getGroupId()).setLiked(liked).setDiggCount(item.getDiggCount()).send();
    }

    private void updateLike() {
        likeView.setText(String.valueOf(item.getDiggCount()));
        // item is non-null here, because both callers return early on null.
        likeView.setTextColor(likeView.getResources().getColor(item.isLiked() ? R.color.ttdp_draw_liked : R.color.ttdp_draw_text));
    }
}
