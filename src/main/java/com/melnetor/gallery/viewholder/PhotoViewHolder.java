/*
 * Holder for a photo or video tile. It sizes its item view to a width-by-width square and looks up
 * its child views once, so they are held in public fields for whoever binds the tile. It does no
 * binding itself and extends RecyclerView.ViewHolder directly, not BaseViewHolder.
 */
package com.melnetor.gallery.viewholder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnetor.gallery.widget.PhotoView;
import com.cydelor.gallery.R;

/**
 * A square photo or video tile, width pixels on a side.
 */
public class PhotoViewHolder extends RecyclerView.ViewHolder {
    public PhotoView photoView;
    public View ivCheck;
    public View mViewCheckBg;
    public View mVideoLayout;
    public TextView mTvDuration;
    public View mRlCameraLayout;

    public PhotoViewHolder(View itemView, int width, Activity activity) {
        super(itemView);
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // As in CameraViewHolder, missing layout params are created so the square width and height
        // can be set.
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, width);
        }
        params.width = width;
        params.height = width;
        itemView.setLayoutParams(params);
        photoView = itemView.findViewById(R.id.gallery_photo);
        ivCheck = itemView.findViewById(R.id.gallery_photo_check);
        mViewCheckBg = itemView.findViewById(R.id.gallery_photo_check_bg);
        mVideoLayout = itemView.findViewById(R.id.gallery_photo_video_layout);
        mTvDuration = itemView.findViewById(R.id.gallery_photo_duration);
        mRlCameraLayout = itemView.findViewById(R.id.gallery_photo_camera_layout);
    }
}
