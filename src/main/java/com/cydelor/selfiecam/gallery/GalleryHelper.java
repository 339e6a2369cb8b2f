/*
 * Builds the gallery configuration used by the gallery screen, and the intent that opens a chosen
 * photo in PicEditActivity.
 */
package com.cydelor.selfiecam.gallery;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melnetor.gallery.Gallery;
import com.melnetor.gallery.Property;
import com.melnetor.gallery.data.PhotoInfo;
import com.cydelor.selfiecam.R;
import com.cydelor.selfiecam.edit.PicEditActivity;

public class GalleryHelper {
    public static Gallery<PhotoInfo> buildGallery(Context context) {
        // Sharing gets a listener that returns no intent, and the browse-confirm action uses the
        // common_roi_use label. Picked photos go to PhotoEditResultListener, which turns them into
        // an edit intent.
        return Gallery.build(17)
                .enableShare(new Property.Action<>(new NullResultListener()))
                .overrideBrowseConfirm(new Property.Action<>(R.string.common_roi_use))
                .listen(new PhotoEditResultListener(context));
    }

    public static Intent buildEditIntent(Context context, Uri uri) {
        // A null Uri yields a null intent instead of an editor launch.
        if (uri != null) {
            Intent intent = new Intent(context, PicEditActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setData(uri);
            // The editor gets the location twice: as the intent data and as the plain "path" extra
            // taken from uri.getPath().
            intent.putExtra("path", uri.getPath());
            return intent;
        }
        return null;
    }
}
