/*
 * Adapts the library's gallery screen for this app. On create it colours the navigation bar white
 * (API 21 and up), swaps one image resource and turns off the ad-toolbar setting, and each resume
 * records an "album_show" event. Start requests pass through a one-second throttle, so quick
 * repeated taps launch only one activity. The gallery type is saved into the instance state. On
 * restore, a nonzero type rebuilds the configuration through GalleryHelper and reloads its
 * property under the new key.
 */
package com.cydelor.selfiecam.gallery;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.melnetor.gallery.data.PhotoInfo;
import com.cydelor.common.eventcollector.EventStat;
import com.cydelor.common.utils.Logger;
import com.cydelor.common.utils.SettingsHelper;
import com.cydelor.selfiecam.R;
import com.cydelor.selfiecam.share.ShareHelper;

public class GalleryActivity extends com.melnetor.gallery.version2.GalleryActivity {

    /**
     * -1 means nothing has started yet, so the first request passes: any real clock value minus -1
     * exceeds 1000.
     */
    private long lastStartTime = -1;
    private ShareHelper shareHelper;

    // Lets at most one start request through per second.
    synchronized private boolean tryStartActivity() {
        // Example: after a start at 4500 ms, a call at 5000 gives 500 and is refused. A call at
        // 6001 gives 1501, passes and becomes the new base. Being synchronized, the check and the
        // update happen as one step per instance.
        long cur = System.currentTimeMillis();
        if (cur - lastStartTime > 1000) {
            lastStartTime = cur;
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result is not handed to the parent; it only resets the index to 0 and clears
        // mRefreshASync. Every other result goes to super.
        if (resultCode == RESULT_OK) {
        	mRefreshASync = false;
            mCurrIndex = 0;
            Log.e("GalleryActivity", "On activity result!");
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onBrowseShareImg() {
    	// Takes the photo at mCurrIndex only if the list is non-empty, the index is in range and
    	// the path is non-empty; otherwise nothing is shown.
    	PhotoInfo info = mImgList != null && mImgList.size() > 0
                && mCurrIndex >= 0 && mCurrIndex < mImgList.size() &&
                !TextUtils.isEmpty(mImgList.get(mCurrIndex)._data)
                ? mImgList.get(mCurrIndex) : null;
    	if (info == null) {
    		return;
    	}
    	// Each share creates a new helper, replacing the one held from the last call.
    	shareHelper = new ShareHelper(this);
        shareHelper.setPath(info._data);
        shareHelper.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyNavigationBarColor();
        ImageView imageView = (ImageView) findViewById(R.id.iv_roi_photo);
        imageView.setImageResource(R.drawable.ic_list_photo);

        SettingsHelper.setHasAdToolbar(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventStat.onEvent(getApplicationContext(), "album_show");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key is the simple class name, and tryRestoreState reads the same key with 0 as its
        // default.
        outState.putInt(GalleryActivity.class.getSimpleName(), mProperty.type);
    }

    protected void applyNavigationBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        	getWindow().setNavigationBarColor(Color.WHITE);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // A refused request is only logged, so the caller never gets an activity result for it.
        if (tryStartActivity())
            super.startActivityForResult(intent, requestCode);
        else {
            Log.e("GalleryActivity", "Ignore this start activity request!");
        }
    }

    @Override
    protected boolean tryRestoreState(Bundle savedInstanceState) {
        super.tryRestoreState(savedInstanceState);
        // Missing state or a saved type of 0 returns false; the parent's restore has still run,
        // but its return value is not used.
        if (savedInstanceState != null && savedInstanceState.getInt(GalleryActivity.class.getSimpleName(), 0) != 0) {
            // commit() yields the key under which Gallery stores the new property, which the next
            // line reads back.
            mUniqueKey = GalleryHelper.buildGallery(this).commit();
            mProperty = com.melnetor.gallery.Gallery.getProperty(mUniqueKey);
            Logger.log("GalleryActivity", "Restore state success!");
            return true;
        }
        return false;
    }
}
