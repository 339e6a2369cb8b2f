package com.melnetor.gallery.data;

import android.net.Uri;
import android.text.TextUtils;

/**
 * One MediaStore image, or a grid row of another type (date header, camera tile).
 */
public class PhotoInfo {
    public String _data;
    public long _id;
    public String _bucket_id;
    /**
     * The local day of date_added, as yyyymmdd.
     */
    public int toDay;
    /**
     * Seconds since the epoch, as MediaStore stores it.
     */
    public long date_added;
    public Uri uri;
    public boolean isEnable = true;
    private boolean isLoading = false;
    private final int type;

    public PhotoInfo() {
        this(Type.IMAGE);
    }

    public PhotoInfo(int type) {
        this.type = type;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public boolean isVideo() {
        return type == Type.VIDEO;
    }

    public String getPath() {
        return _data;
    }

    public int getType() {
        return type;
    }

    /**
     * A date header spans the grid's three columns.
     */
    public int getSpanSize() {
        return type == Type.DATE ? 3 : 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PhotoInfo)) return false;
        PhotoInfo other = (PhotoInfo) o;
        // Only media rows stand for a file; header and camera rows are equal only to themselves.
        if ((type != Type.IMAGE && type != Type.VIDEO) || type != other.type) return false;
        return _id == other._id && TextUtils.equals(_data, other._data);
    }

    @Override
    public int hashCode() {
        return Long.hashCode(_id) * 31 + (_data == null ? 0 : _data.hashCode());
    }
}
