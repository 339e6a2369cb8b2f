/*
 * Removes video entries from the MediaStore and then deletes their files with FileUtil.deleteFile,
 * logging the number of rows removed. A null path array makes it do nothing. The selection is
 * built with one placeholder per path, so the same array is passed unchanged as the selection
 * arguments against the video content URI.
 */
package com.melnetor.gallery.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.MediaStore;
import android.util.Log;

import com.cydelor.selfiecam.common.util.FileUtil;

class DeleteVideoTask implements Runnable {
    DeleteVideoTask(String[] paths, Activity activity) {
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
        int deleteVideo = 0;
        int numToDelete = paths.length;

        // For example, two paths give "in(?,?)": "in(?" is written first, and the loop appends one
        // ",?" for each path after the first.
        if(numToDelete > 1) {
            selection = MediaStore.Video.Media.DATA + " in(?";
            numToDelete--;
            while (numToDelete > 0) {
                selection += ",?";
                --numToDelete;
            }
            selection += ")";
        }else {
            selection = MediaStore.Images.Media.DATA + " =?";
        }

        // Any failure in the MediaStore delete or the file deletes is logged, and later paths
        // are then skipped.
        try{
            ContentResolver resolver = activity.getContentResolver();
            deleteVideo = resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, selection, paths);

            for (final String path:paths
            ) {
                // The files are deleted only after the resolver delete has returned without
                // throwing.
                FileUtil.deleteFile(path);
            }

            Log.e("del", "StorageUtil.Class deleteVideo deleteVideo.size=" + deleteVideo);

        }catch (Exception ex){
            Log.e("del", "StorageUtil.Class deleteVideo failed", ex);
        }
    }
}
