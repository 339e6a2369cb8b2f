/*
 * Builds the gallery's bucket list from MediaStore on the caller's thread or on one worker thread,
 * then publishes it by replacing the whole list and calling every registered client. In async mode
 * the worker's result is posted to the main looper, so publish and the callbacks run on the main
 * thread. The getters read the last published list, which is empty before the first refresh. The
 * instance holds the application context.
 */
package com.melnetor.gallery;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.data.VideoInfo;
import com.cydelor.gallery.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads the MediaStore images and/or videos (media mode 1, 16 or 17) into buckets, newest first,
 * and tells its clients on the main thread when a refresh is done. The first bucket, the custom
 * one, holds all media.
 */
public class GalleryDataServer {
    /**
     * Called by publish once for each finished refresh, with the server itself, so the client can
     * read the new buckets.
     */
    public interface OnRefreshCompleteListener {
        void OnRefreshCompleted(GalleryDataServer dataServer);
    }

    /**
     * The id of the all-media bucket; query always puts it first, even when it holds nothing.
     */
    private static final String CUSTOM_BUCKET_ID = "gallery_all";
    private static GalleryDataServer sInstance = null;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * With one worker, async refreshes run in call order and post in that order, so the last
     * refresh requested is the last one published.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final List<OnRefreshCompleteListener> mClients = new ArrayList<>();
    /**
     * Bit 1 queries images and bit 16 queries videos, so 17 queries both. It is volatile so a mode
     * set on one thread is seen by refreshData on another.
     */
    private volatile int mMediaMode = 17;
    private List<GalleryUtil.BucketInfo> mDataBuckets = new ArrayList<>();

    private GalleryDataServer(Context context) {
        mContext = context;
    }

    public static synchronized GalleryDataServer getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GalleryDataServer(context.getApplicationContext());
        }
        return sInstance;
    }

    public void setMediaMode(int mode) {
        mMediaMode = mode;
    }

    public void refreshData() {
        refreshData(true);
    }

    /**
     * async reads on a worker thread and reports later on the main thread; otherwise it reads and
     * reports at once.
     */
    public void refreshData(boolean async) {
        // The mode is read now, so a setMediaMode after this call cannot change a refresh that is
        // already queued.
        final int mode = mMediaMode;
        if (!async) {
            publish(query(mode));
            return;
        }
        mExecutor.execute(() -> {
            final List<GalleryUtil.BucketInfo> buckets = query(mode);
            mMainHandler.post(() -> publish(buckets));
        });
    }

    public void addClientListener(OnRefreshCompleteListener listener) {
        // Null listeners and listeners already registered are ignored.
        if (listener != null && !mClients.contains(listener)) {
            mClients.add(listener);
        }
    }

    public void removeClient(OnRefreshCompleteListener listener) {
        mClients.remove(listener);
    }

    public void removeAllClients() {
        mClients.clear();
    }

    public List<GalleryUtil.BucketInfo> getDataBuckets() {
        return mDataBuckets;
    }

    /**
     * A linear search by id; it returns null when no bucket matches, and always before the first
     * publish.
     */
    public GalleryUtil.BucketInfo getBucket(String bucketId) {
        for (GalleryUtil.BucketInfo bucket : mDataBuckets) {
            if (TextUtils.equals(bucket.bucket_id, bucketId)) {
                return bucket;
            }
        }
        return null;
    }

    public GalleryUtil.BucketInfo getCustomBucket() {
        return getBucket(CUSTOM_BUCKET_ID);
    }

    private void publish(List<GalleryUtil.BucketInfo> buckets) {
        mDataBuckets = buckets;
        // Iterates a copy, so a client may add or remove clients inside its callback.
        for (OnRefreshCompleteListener client : new ArrayList<>(mClients)) {
            client.OnRefreshCompleted(this);
        }
    }

    private List<GalleryUtil.BucketInfo> query(int mode) {
        List<PhotoInfo> all = new ArrayList<>();
        Map<String, String> bucketNames = new HashMap<>();
        // Mode 17 (1 | 16) runs both queries. Mode 0 runs neither and gives only the empty custom
        // bucket, with a count of 0 and a null thumbnail.
        if ((mode & 1) != 0) {
            queryMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, all, bucketNames);
        }
        if ((mode & 16) != 0) {
            queryMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, all, bucketNames);
        }
        // Each query comes back newest first, but images and videos must be merged. The sort is
        // stable, so at equal date_added images stay ahead of videos.
        Collections.sort(all, new Comparator<PhotoInfo>() {
            @Override
            public int compare(PhotoInfo a, PhotoInfo b) {
                return Long.compare(b.date_added, a.date_added);
            }
        });

        GalleryUtil.BucketInfo custom = new GalleryUtil.BucketInfo();
        custom.bucket_id = CUSTOM_BUCKET_ID;
        custom.bucket_display_name = mContext.getString(R.string.gallery_all_bucket);
        // Insertion order keeps the custom bucket first, then the other buckets in the order their
        // newest item appears.
        Map<String, GalleryUtil.BucketInfo> buckets = new LinkedHashMap<>();
        buckets.put(CUSTOM_BUCKET_ID, custom);
        for (PhotoInfo info : all) {
            custom.innerItem.add(info);
            GalleryUtil.BucketInfo bucket = buckets.get(info._bucket_id);
            if (bucket == null) {
                bucket = new GalleryUtil.BucketInfo();
                bucket.bucket_id = info._bucket_id;
                // This is the name from the last row read for this bucket id, because queryMedia
                // overwrites the entry on each row.
                bucket.bucket_display_name = bucketNames.get(info._bucket_id);
                buckets.put(info._bucket_id, bucket);
            }
            bucket.innerItem.add(info);
        }
        for (GalleryUtil.BucketInfo bucket : buckets.values()) {
            bucket.count = bucket.innerItem.size();
            // Items are newest first, so the thumbnail is the path of the bucket's newest item.
            bucket.thumb_data = bucket.count > 0 ? bucket.innerItem.get(0)._data : null;
        }
        return new ArrayList<>(buckets.values());
    }

    private void queryMedia(Uri contentUri, boolean video, List<PhotoInfo> out, Map<String, String> bucketNames) {
        // Only the video projection includes duration.
        String[] projection = video
                ? new String[]{"_id", "_data", "bucket_id", "bucket_display_name", "date_added", "duration"}
                : new String[]{"_id", "_data", "bucket_id", "bucket_display_name", "date_added"};
        ContentResolver resolver = mContext.getContentResolver();
        Cursor cursor = resolver.query(contentUri, projection, null, null, "date_added DESC");
        // No MediaStore to ask: nothing to list.
        if (cursor == null) {
            return;
        }
        try {
            int idIndex = cursor.getColumnIndex("_id");
            int dataIndex = cursor.getColumnIndex("_data");
            int bucketIndex = cursor.getColumnIndex("bucket_id");
            int bucketNameIndex = cursor.getColumnIndex("bucket_display_name");
            int dateIndex = cursor.getColumnIndex("date_added");
            // For images this index is -1, since duration is not in the projection; hence the
            // check before reading it.
            int durationIndex = cursor.getColumnIndex("duration");
            Calendar calendar = Calendar.getInstance();
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataIndex);
                // Rows without a file path are skipped, so they appear in no bucket and no count.
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                PhotoInfo info;
                if (video) {
                    VideoInfo videoInfo = new VideoInfo();
                    videoInfo.duration = durationIndex < 0 ? 0 : cursor.getLong(durationIndex);
                    info = videoInfo;
                } else {
                    info = new PhotoInfo();
                }
                info._id = cursor.getLong(idIndex);
                info._data = path;
                info._bucket_id = cursor.getString(bucketIndex);
                info.date_added = cursor.getLong(dateIndex);
                info.uri = ContentUris.withAppendedId(contentUri, info._id);
                // date_added is in seconds, so it is scaled to milliseconds for the Calendar.
                calendar.setTimeInMillis(info.date_added * 1000L);
                // The day is packed as year * 10000 + month * 100 + day. Calendar months start at
                // 0, so month index 2 with day 5 ends in 0305. GalleryUtil compares these values
                // to group rows under date headers.
                info.toDay = calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100
                        + calendar.get(Calendar.DAY_OF_MONTH);
                out.add(info);
                bucketNames.put(info._bucket_id, cursor.getString(bucketNameIndex));
            }
        } finally {
            // The cursor is closed in every case, even when a read throws.
            cursor.close();
        }
    }
}
