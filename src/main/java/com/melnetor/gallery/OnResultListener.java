package com.melnetor.gallery;

import android.content.Intent;

/**
 * Receives what the gallery hands back (a photo, or the list of photos in multi choice) and
 * answers with the Intent to start next, or null.
 */
public interface OnResultListener<T> {
    Intent onResultAttached(T result);
}
