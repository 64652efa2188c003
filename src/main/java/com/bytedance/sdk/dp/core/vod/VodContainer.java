/*
 * A FrameLayout that is itself a VodItemView and passes every player callback it receives on to
 * the child VodItemViews added to it. The children are called in the order they were added.
 * addChild hands each child the player and dispatcher stored by bind, so bind has to come first. A
 * later bind call does not reach children that were already added.
 */
package com.bytedance.sdk.dp.core.vod;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.proguard.event.BaseEvent;
import com.bytedance.sdk.dp.proguard.event.EventDispatcher;
import com.bytedance.sdk.dp.proguard.network.VideoPlayer;

import java.util.LinkedList;
import java.util.List;

public class VodContainer extends FrameLayout implements VodItemView {

    /**
     * A LinkedList that keeps insertion order, which is the order in which callbacks reach the
     * children.
     */
    private List<VodItemView> children = new LinkedList<>();

    private VideoPlayer player;
    private EventDispatcher dispatcher;

    public VodContainer(@NonNull Context context) {
        super(context);
        init(context);
    }

    /**
     * This empty hook runs from the constructor after children has been created, so a subclass can
     * call addChild here. The subclass's own fields are not yet initialized at that point.
     */
    protected void init(Context context) {
    }

    @Override
    public void bind(@NonNull VideoPlayer player, @NonNull EventDispatcher dispatcher) {
        this.player = player;
        this.dispatcher = dispatcher;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * A null child is ignored. A child whose getView returns null is still bound and still
     * receives callbacks, but it is not attached to the layout.
     */
    public void addChild(VodItemView child) {
        if (child != null) {
            children.add(child);
            child.bind(player, dispatcher);
            if (child.getView() != null) {
                // MATCH_PARENT stacks every child view over the whole container. In a FrameLayout,
                // later children draw above earlier ones.
                this.addView(child.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
    }

    @Override
    public void onEvent(BaseEvent event) {
        if (children != null) {
            for (VodItemView child: children) {
                if (child != null) {
                    child.onEvent(event);
                }
            }
        }
    }

    @Override
    public void start() {
        if (children != null) {
            for (VodItemView child: children) {
                if (child != null) {
                    child.start();
                }
            }
        }
    }

    @Override
    public void stop() {
        if (children != null) {
            for (VodItemView child: children) {
                if (child != null) {
                    child.stop();
                }
            }
        }
    }

    @Override
    public void onError(int code, String msg, Throwable throwable) {
        if (children != null) {
            for (VodItemView child: children) {
                if (child != null) {
                    child.onError(code, msg, throwable);
                }
            }
        }
    }

    /**
     * Releases every child but keeps them in the list and keeps them attached as views.
     */
    @Override
    public void release() {
        if (children != null) {
            for (VodItemView child: children) {
                if (child != null) {
                    child.release();
                }
            }
        }
    }

    @Override
    public void onSizeChanged(int width, int height) {
        if (children != null) {
            for (VodItemView child: children) {
                if (child != null) {
                    child.onSizeChanged(width, height);
                }
            }
        }
    }

    @Override
    public void onBufferUpdate(int percent, int localCacheSize) {
        if (children != null) {
            for (VodItemView child: children) {
                if (child != null) {
                    child.onBufferUpdate(percent, localCacheSize);
                }
            }
        }
    }

    @Override
    public void seekTo(long position) {
        if (children != null) {
            for (VodItemView child: children) {
                if (child != null) {
                    child.seekTo(position);
                }
            }
        }
    }
}
