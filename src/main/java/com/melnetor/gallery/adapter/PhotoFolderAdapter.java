/*
 * Shows each bucket as a row with a square thumbnail of the given size, its name and its item
 * count. Tapping a row posts that BucketInfo on the default EventBus. updateData swaps in a whole
 * new list and redraws every row.
 */
package com.melnetor.gallery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.melnetor.gallery.GalleryUtil;
import com.cydelor.gallery.R;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The folder list: thumbnail, name and count of each bucket. A tap posts the bucket on EventBus.
 */
public class PhotoFolderAdapter extends RecyclerView.Adapter<PhotoFolderAdapter.FolderHolder> {
    private final Context mContext;
    private List<GalleryUtil.BucketInfo> mList;
    private final int mThumbSize;

    /**
     * The list may be null, in which case getItemCount reports 0 rows. The list is kept by
     * reference, not copied.
     */
    public PhotoFolderAdapter(Context context, List<GalleryUtil.BucketInfo> list, int thumbSize) {
        mContext = context;
        mList = list;
        mThumbSize = thumbSize;
    }

    public void updateData(List<GalleryUtil.BucketInfo> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FolderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.gallery_item_photo_folder, parent, false);
        return new FolderHolder(view, mThumbSize);
    }

    @Override
    public void onBindViewHolder(@NonNull FolderHolder holder, int position) {
        final GalleryUtil.BucketInfo bucket = mList.get(position);
        holder.tvName.setText(bucket.bucket_display_name);
        holder.tvCount.setText(String.valueOf(bucket.count));
        // Loads the bucket's newest file path, center-cropped and scaled to a thumbSize square. A
        // placeholder shows while it loads and an error image shows if the load fails.
        Glide.with(mContext).load(bucket.thumb_data)
                .apply(new RequestOptions().centerCrop().override(mThumbSize, mThumbSize)
                        .error(R.mipmap.gallery_img_picture_failed)
                        .placeholder(R.mipmap.gallery_image_loding_cover))
                .into(holder.ivThumb);
        // A new listener is made on each bind, so a recycled row posts the bucket it now shows.
        holder.itemView.setOnClickListener(new FolderClickListener(bucket));
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class FolderHolder extends RecyclerView.ViewHolder {
        final ImageView ivThumb;
        final TextView tvName;
        final TextView tvCount;

        FolderHolder(View itemView, int thumbSize) {
            super(itemView);
            ivThumb = itemView.findViewById(R.id.gallery_folder_thumb);
            tvName = itemView.findViewById(R.id.gallery_folder_name);
            tvCount = itemView.findViewById(R.id.gallery_folder_count);
            // Each holder fixes the thumbnail view at the same square size that Glide is told to
            // load.
            ViewGroup.LayoutParams params = ivThumb.getLayoutParams();
            params.width = thumbSize;
            params.height = thumbSize;
            ivThumb.setLayoutParams(params);
        }
    }

    static class FolderClickListener implements View.OnClickListener {
        final GalleryUtil.BucketInfo bucket;

        FolderClickListener(GalleryUtil.BucketInfo bucket) {
            this.bucket = bucket;
        }

        @Override
        public void onClick(View v) {
            EventBus.getDefault().post(bucket);
        }
    }
}
