package com.melnetor.gallery;

import android.app.Activity;
import android.content.Context;

import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.data.Type;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GalleryUtil {
    private static GalleryUtil sInstance = null;
    private final DateFormat mDateFormat;

    private GalleryUtil(Context context) {
        mDateFormat = android.text.format.DateFormat.getMediumDateFormat(context);
    }

    public static synchronized GalleryUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GalleryUtil(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * The day of a time in milliseconds, in the user's date format.
     */
    public synchronized String getDateStrFromTime(long time) {
        return mDateFormat.format(new Date(time));
    }

    public static boolean isTypeCamera(PhotoInfo info) {
        return info != null && info.getType() == Type.CAMERA;
    }

    /**
     * The grid rows for photos sorted newest first: the camera tile when the property enables it,
     * then each day's header followed by that day's photos.
     */
    public static ArrayList<PhotoInfo> collectPhotoInfos(Property property, Activity activity, List<PhotoInfo> photos) {
        ArrayList<PhotoInfo> rows = new ArrayList<>();
        if (property != null && property.enableCamera) {
            rows.add(new PhotoInfo(Type.CAMERA));
        }
        if (photos == null) {
            return rows;
        }
        PhotoInfo header = null;
        for (PhotoInfo photo : photos) {
            if (header == null || header.toDay != photo.toDay) {
                header = new PhotoInfo(Type.DATE);
                header.toDay = photo.toDay;
                header.date_added = photo.date_added;
                rows.add(header);
            }
            rows.add(photo);
        }
        return rows;
    }

    /**
     * A folder of media; the gallery also posts it on EventBus when a folder is picked.
     */
    public static class BucketInfo {
        public String bucket_id;
        public String bucket_display_name = "";
        public String thumb_data;
        public int count;
        public List<PhotoInfo> innerItem = new ArrayList<>();
    }
}
