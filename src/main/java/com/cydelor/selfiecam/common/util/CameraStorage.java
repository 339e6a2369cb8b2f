/*
 * Registers a saved JPEG with the Android media store so that gallery apps can list it. A static
 * block resolves the public DCIM directory, its Camera subfolder and a bucket id for that folder
 * once, when the class loads. insertImage builds a media row from the caller's file path, time
 * taken, orientation, size and optional location, then inserts it through the given
 * ContentResolver.
 */
package com.cydelor.selfiecam.common.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.cydelor.common.utils.Logger;

public class CameraStorage {

    public static final String dcimPath;
    public static final String cameraPath;
    public static final String bucketId;

    static {
        dcimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
        cameraPath = dcimPath + "/Camera";
        // The bucket id is the decimal text of the lower-cased Camera path's String hash code, so
        // it can begin with a minus sign.
        bucketId = String.valueOf(cameraPath.toLowerCase().hashCode());
    }

    /**
     * Returns the content Uri of the new row, or null when the provider rejects the insert.
     */
    public static Uri insertImage(String image, long taken, int angleDegree, long imgSize,
                                  Location loc, ContentResolver cr) {
        // The path needs a '/' followed later by a '.'. The name starts after the last slash:
        // "/a/IMG_1.jpg" gives "IMG_1", and the display name becomes "IMG_1.jpg".
        String storeName = image.substring(image.lastIndexOf("/") + 1, image.lastIndexOf("."));
        ContentValues values = new ContentValues(9);
        values.put(MediaStore.Images.ImageColumns.TITLE, storeName);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, storeName + ".jpg");
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, taken);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, angleDegree);
        values.put(MediaStore.Images.ImageColumns.DATA, image);
        values.put(MediaStore.Images.ImageColumns.SIZE, imgSize);
        // The query reads every row of the image table only to see which columns the provider
        // exposes. The cursor is closed at once, and path_type is set to 1 only when that column
        // exists.
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            int pathTypeIndex = cursor.getColumnIndex("path_type");
            cursor.close();
            if (pathTypeIndex != -1) {
                values.put("path_type", 1);
            }
        }

        // With no location, no latitude or longitude is written.
        if (loc != null) {
            values.put(MediaStore.Images.ImageColumns.LATITUDE, loc.getLatitude());
            values.put(MediaStore.Images.ImageColumns.LONGITUDE, loc.getLongitude());
        }
        Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // A null Uri is logged and returned as is, so callers must check for null.
        if (uri == null) {
            Logger.log("CameraStorage", "Failed to write MediaStore");
            uri = null;
        }
        return uri;
    }
}
