package com.melnetor.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melnetor.gallery.data.PhotoInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a gallery launch. The Property is kept here under a unique key, which the started
 * activity reads from its "uniquekey" extra.
 */
public class Gallery<T> {
    private static final Map<Long, Property> sProperties = new HashMap<>();
    private static long sLastKey = 0;

    private final Property mProperty = new Property();
    private long mKey = 0;

    private Gallery(int type) {
        mProperty.type = type;
    }

    public static Gallery<PhotoInfo> build(int type) {
        return new Gallery<>(type);
    }

    @SuppressWarnings("unchecked")
    public Gallery<T> enableShare(Property.Action<T> action) {
        mProperty.enableShare = true;
        mProperty.mapActions.put("browsesharebtn", (Property.Action<PhotoInfo>) (Property.Action<?>) action);
        return this;
    }

    @SuppressWarnings("unchecked")
    public Gallery<T> overrideBrowseConfirm(Property.Action<T> action) {
        mProperty.mapActions.put("browseconfirmbtn", (Property.Action<PhotoInfo>) (Property.Action<?>) action);
        return this;
    }

    public Gallery<T> listen(OnResultListener<T> listener) {
        mProperty.listener = listener;
        return this;
    }

    /**
     * Registers the Property once and returns its key; later calls return the same key.
     */
    public long commit() {
        synchronized (sProperties) {
            if (mKey == 0) {
                // Keys follow the clock, so a key restored after the process was killed does not
                // meet a Property registered by the new process.
                mKey = Math.max(System.currentTimeMillis(), sLastKey + 1);
                sLastKey = mKey;
            }
            sProperties.put(mKey, mProperty);
        }
        return mKey;
    }

    public void exec(Context context, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("uniquekey", commit());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static Property getProperty(long key) {
        synchronized (sProperties) {
            return sProperties.get(key);
        }
    }

    public static void clearPropery(long key) {
        synchronized (sProperties) {
            sProperties.remove(key);
        }
    }
}
