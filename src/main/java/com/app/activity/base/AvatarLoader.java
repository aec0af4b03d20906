/*
 * Binds image views to picture urls. The default resource shows at once, and a background task
 * fetches and decodes the url. The result is set only if the view is still bound to that url when
 * the task ends.
 */
package com.app.activity.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows the default image at once, then the picture from the url when it has arrived. A view
 * that was bound to another url meanwhile keeps the newer one.
 */
public class AvatarLoader {
    private final int defaultRes;
    /**
     * Holds the latest url for each view, with weak keys so a discarded view drops out.
     * onPostExecute checks it so that a slow, older download cannot overwrite a newer binding.
     */
    private final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();

    public AvatarLoader(int defaultRes) {
        this.defaultRes = defaultRes;
    }

    public void displayImage(final String url, final ImageView imageView) {
        imageView.setImageResource(defaultRes);
        // Recorded even for an empty url, so a download still running for this view is ignored
        // when it ends.
        pending.put(imageView, url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                try (InputStream in = new URL(url).openStream()) {
                    return BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    // Any failure to open, read or decode yields null, which leaves the default
                    // image in place.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null && url.equals(pending.get(imageView))) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }.execute();
    }
}
