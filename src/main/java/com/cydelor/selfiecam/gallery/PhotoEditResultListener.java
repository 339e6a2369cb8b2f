/*
 * Turns a picked photo into an intent for the editor. A null photo returns null before the
 * "album_click" event is recorded; otherwise the event is logged and the intent built.
 */
package com.cydelor.selfiecam.gallery;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melnetor.gallery.OnResultListener;
import com.melnetor.gallery.data.PhotoInfo;
import com.cydelor.common.eventcollector.EventStat;

import java.io.File;

class PhotoEditResultListener implements OnResultListener<PhotoInfo> {
    final Context context;

    PhotoEditResultListener(Context context) {
        this.context = context;
    }

    @Override
    public Intent onResultAttached(PhotoInfo info) {
        if (info == null) {
            return null;
        }
        EventStat.onEvent(context.getApplicationContext(), "album_click");
        // Uri.fromFile wraps the photo's file path, so buildEditIntent receives a non-null Uri
        // here.
        return GalleryHelper.buildEditIntent(context, Uri.fromFile(new File(info._data)));
    }
}
