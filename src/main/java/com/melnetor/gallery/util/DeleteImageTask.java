/*
 * Deletes a set of image files from both the MediaStore and the disk, run as a Runnable. run
 * builds a SQL selection with one placeholder per path, so the path array itself serves as the
 * selection arguments for a single ContentResolver delete, and then removes each file directly. A
 * null array makes it do nothing.
 */
package com.melnetor.gallery.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

class DeleteImageTask implements Runnable {
    DeleteImageTask(String[] paths, Activity activity) {
        this.paths = paths;
        this.activity = activity;
    }

    final String[] paths;
    final Activity activity;

    @Override
    public void run() {
        if(null == paths)
            return;

        String selection = null;
        // The placeholder count matches the number of paths. For example, three paths give "DATA
        // in(?,?,?)": the first "?" is written with "in(" and the loop adds the other two. A
        // single path uses "=?".
        int numToDelete = paths.length;
        if(numToDelete > 1) {
            selection = MediaStore.Images.Media.DATA + " in(?";
            numToDelete--;
            while (numToDelete > 0) {
                selection += ",?";
                --numToDelete;
            }
            selection += ")";
        }else {
            selection = MediaStore.Images.Media.DATA + " =?";
        }

        ContentResolver resolver = activity.getContentResolver();
        // The number of rows removed is kept only for the log line below.
        int deleteImage = resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, paths);

        // Failures deleting the files on disk are logged, and the rows stay deleted even if a
        // file remains.
        try{
            for (String path:paths
                 ) {
                File file = new File(path);
                file.delete();
            }

        }catch (Exception ex){
            Log.e("del", "StorageUtil.Class deleteImage failed", ex);
        }
        Log.e("del", "StorageUtil.Class deleteImage deleteImage.size=" + deleteImage);

    }
}
