/*
 * Backs a ViewPager with one ImageView per page, built when the pager asks for it and filled by
 * Glide from the item's file path. Call setSize before pages are built: the size is read only in
 * instantiateItem, so pages built earlier are decoded without an override. Page changes update the
 * current position, which initPosition seeds. The lifecycle hooks hold no work.
 */
package com.melnetor.gallery.imgbrowse;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.melnetor.gallery.data.PhotoInfo;
import com.cydelor.gallery.R;

import java.util.List;

/**
 * One full-screen page per photo (a video shows its first frame), decoded at the pager's size.
 */
public class ImgViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    private final Context mContext;
    private final List<PhotoInfo> mList;
    private int mWidth = 0;
    private int mHeight = 0;
    private int mPosition = 0;

    public ImgViewPagerAdapter(Context context, List<PhotoInfo> list) {
        // Glide requests made with the application context are not tied to an activity's
        // lifecycle, so destroyItem clears them itself.
        mContext = context.getApplicationContext();
        mList = list;
    }

    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void initPosition(int position) {
        mPosition = position;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page object is the ImageView that instantiateItem returns.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        RequestOptions options = new RequestOptions().fitCenter()
                .error(R.mipmap.gallery_img_picture_failed)
                .placeholder(R.mipmap.gallery_image_loding_cover);
        // A zero width or height means the size is still unknown, so no override is set.
        if (mWidth > 0 && mHeight > 0) {
            options = options.override(mWidth, mHeight);
        }
        // position must lie within the list, which is read as it stands when the page is built.
        Glide.with(mContext).load(mList.get(position)._data).apply(options).into(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Clearing the request first keeps a pending load from writing into a view that is being
        // removed.
        Glide.with(mContext).clear((View) object);
        container.removeView((View) object);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the position in step with swipes.
        mPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    // The pages are still pictures: nothing plays while the browser is hidden or gone.
    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
