/*
 * Wraps one RecyclerView row view and gives chained setters that find views by id through a cache
 * kept per holder. setImage downloads with the shared OkHttp client off the main thread, decodes a
 * downsampled bitmap, and posts it to the main thread. The url is kept as a view tag keyed by the
 * view id, so a recycled row that has a newer url ignores a late, older image.
 */
package com.bytedance.sdk.dp.proguard.binder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.dp.proguard.http.HttpManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Row holder of BaseRecyclerAdapter, with shortcuts to set the row's views by id.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Handler on the main looper, shared by all holders: OkHttp callbacks run on a background
     * thread, and views may only be changed on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Cache of findViewById results by id; a missing view is looked up again next time. */
    private final SparseArray<View> views = new SparseArray<>();

    public ItemViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public static ItemViewHolder fromView(Context context, View itemView) {
        return new ItemViewHolder(itemView);
    }

    public static ItemViewHolder fromLayout(Context context, ViewGroup parent, int layoutId) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ItemViewHolder(itemView);
    }

    public View getItemView() {
        return itemView;
    }

    public <T extends View> T findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        // The cast is unchecked, so a wrong T for the id fails with ClassCastException at the
        // caller's assignment.
        return (T) view;
    }

    public ItemViewHolder setText(int id, CharSequence text) {
        TextView view = findView(id);
        view.setText(text);
        return this;
    }

    public ItemViewHolder setText(int id, int stringRes) {
        TextView view = findView(id);
        view.setText(stringRes);
        return this;
    }

    public ItemViewHolder setTextColor(int id, int color) {
        TextView view = findView(id);
        view.setTextColor(color);
        return this;
    }

    public ItemViewHolder setImageResource(int id, int drawableRes) {
        ImageView view = findView(id);
        view.setImageResource(drawableRes);
        return this;
    }

    public ItemViewHolder setOnClickListener(int id, View.OnClickListener listener) {
        findView(id).setOnClickListener(listener);
        return this;
    }

    /**
     * Loads the image at url into the ImageView, decoded down to about width x height pixels.
     * The view is cleared at once; the image is set when it arrives, unless the row has been
     * given another url meanwhile. A failed load leaves the view empty.
     */
    public ItemViewHolder setImage(int id, String url, final int width, final int height) {
        final ImageView view = findView(id);
        // Clearing the view first stops a recycled row from showing the previous item's image
        // while this one loads.
        view.setImageDrawable(null);
        // The tag is updated even for an empty url, so a pending load for the old url is dropped
        // when it arrives.
        view.setTag(id, url);
        if (TextUtils.isEmpty(url)) {
            return this;
        }
        Request request;
        try {
            // OkHttp's builder throws IllegalArgumentException on a url it cannot parse, and such
            // a url leaves the view empty.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            return this;
        }
        HttpManager.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final Bitmap bitmap;
                try {
                    // Replies that are not successful or have no body are dropped; the finally
                    // block closes the response on every path.
                    if (!response.isSuccessful() || response.body() == null) {
                        return;
                    }
                    bitmap = decode(response.body().bytes(), width, height);
                } finally {
                    response.close();
                }
                if (bitmap == null) {
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // The tag is read as it is now, on the main thread, not as it was when the
                        // request started.
                        if (url.equals(view.getTag(id))) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
        return this;
    }

    public void onItemClick(int position, Object data) {
    }

    /** True consumes the long click. */
    public boolean onItemLongClick(int position, Object data) {
        return false;
    }

    /** Decodes with the largest power-of-two sample size that keeps both sides at least w x h. */
    private static Bitmap decode(byte[] data, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        // A zero or negative size skips downsampling and decodes at full size.
        if (width > 0 && height > 0) {
            // For example, a 1600x1200 image for 300x300: 800x600 fits, so sample becomes 2;
            // 400x300 fits, so it becomes 4; 200 is below 300, so the loop stops and the decode is
            // 400x300.
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // Bytes that are not a decodable image give null, and onResponse then leaves the view
        // empty.
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
