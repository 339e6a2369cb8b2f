/*
 * A filter or style item tile built from an inflated layout holding an icon, a text label used for
 * progress and activation, a check mark, a badge and a Lottie animation view, each looked up once
 * by every constructor. Callers blank the tile with reset, then fill it through the setIcon
 * overloads (a bitmap, a path loaded by Glide, or a resource placed on the badge) and setProgress.
 * The setActivated, updateAnimation and updateBadge methods then switch child views between
 * VISIBLE and GONE. Several of these methods drive the same text and check views, so whichever
 * call runs last decides their state.
 */
package com.cydelor.selfiecam.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.cydelor.mediabridgelib.R;

public class FilterStyleItemLayout extends FrameLayout {

    private ImageView icon;
    private TextView textView;
    private ImageView checkView;
    private ImageView badge;
    private LottieAnimationView animationView;

    public FilterStyleItemLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    /**
     * Inflates with attachToRoot true so the children sit directly under this FrameLayout. The
     * findViewById lookups must follow it, and every other method assumes these fields are
     * non-null.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(2131492956, this, true);
        icon = findViewById(R.id.iv_icon);
        textView = findViewById(R.id.item_filter_style_tv);
        checkView = findViewById(R.id.item_filter_style_check);
        badge = findViewById(R.id.iv_ad_tag);
        animationView = findViewById(R.id.item_filter_style_lottie);
    }

    /**
     * Blanks the icon and text and sets every overlay view to GONE, so a reused tile shows nothing
     * from its previous item.
     */
    public void reset() {
        icon.setImageDrawable(null);
        textView.setText("");
        textView.setVisibility(GONE);
        animationView.setVisibility(GONE);
        badge.setVisibility(GONE);
        checkView.setVisibility(GONE);
    }

    /**
     * Shorthand for the three-argument form with the check view also updated.
     */
    public void setActivated(boolean activated, int progressColor) {
        setActivated(activated, progressColor, true);
    }

    public void setIcon(Bitmap bitmap) {
        icon.setImageBitmap(bitmap);
    }

    /**
     * A progress of 75 shows as "75"; visibility is left to setActivated or updateBadge.
     */
    public void setProgress(int progress) {
        textView.setText(String.valueOf(progress));
    }

    /**
     * When showCheckIcon is false, the check view keeps its current visibility and image, and only
     * the label follows activated.
     */
    public void setActivated(boolean activated, int progressColor, boolean showCheckIcon) {
        textView.setActivated(activated);
        textView.setVisibility(activated ? VISIBLE : GONE);
        textView.setBackgroundColor(progressColor);
        if (showCheckIcon) {
            checkView.setVisibility(activated ? VISIBLE : GONE);
            checkView.setImageResource(2131558635);
        }
    }

    public void setIcon(String path) {
        Glide.with(getContext())
                .load(path)
                .into(icon);
    }

    public FilterStyleItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FilterStyleItemLayout(@NonNull Context context,
                                 @Nullable AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The same options object goes both to Glide and to IconLoadListener, which is registered
     * before into so it is attached to this request.
     */
    public void setIcon(String path, RequestOptions options) {
        RequestBuilder<Drawable> builder = Glide.with(getContext()).load(path);
        builder = builder.apply(options);
        builder = builder.listener(new IconLoadListener(this, options));
        builder.into(icon);
    }

    /**
     * The three states exclude each other, and selected takes precedence over ing. Selected shows
     * only the animation, ing hides both views, and otherwise the check view shows iconRes.
     */
    public void updateAnimation(boolean selected, boolean ing, @DrawableRes int iconRes) {
        if (selected) {
            animationView.setVisibility(VISIBLE);
            checkView.setVisibility(GONE);
        } else if (ing) {
            animationView.setVisibility(GONE);
            checkView.setVisibility(GONE);
        } else {
            animationView.setVisibility(GONE);
            checkView.setImageResource(iconRes);
            checkView.setVisibility(VISIBLE);
        }
    }

    /**
     * Despite the name, this overload writes to the badge view, not the icon, and always makes the
     * badge visible.
     */
    public void setIcon(@DrawableRes int iconRes, @ColorInt int progressColor) {
        badge.setImageResource(iconRes);
        badge.setBackgroundColor(progressColor);
        badge.setVisibility(VISIBLE);
    }

    /**
     * Badge and label share one visibility, and progressColor is applied to the label even when it
     * is hidden.
     */
    public void updateBadge(boolean show, int progressColor) {
        badge.setVisibility(show ? VISIBLE : GONE);
        textView.setVisibility(show ? VISIBLE : GONE);
        textView.setBackgroundColor(progressColor);
    }
}
