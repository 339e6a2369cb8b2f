package com.cydelor.selfiecam.camera.render;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.cydelor.bzmedia.listener.OnRecorderErrorListener;
import com.cydelor.mediabridgelib.bean.watermark.Watermark;
import com.cydelor.mediabridgelib.encoder.IEncodeInterface;
import com.cydelor.mediabridgelib.encoder.VideoRecorderCallBack;
import com.cydelor.mediabridgelib.gles.Texture;

/**
 * The camera view's video encoder. Only its settings so far: it records no frames.
 */
public class VideoRecordManager implements IEncodeInterface {
    GLSurfaceView glSurfaceView;
    OnRecorderErrorListener errorListener;
    VideoRecorderCallBack recorderCallBack;
    Watermark watermark;
    long maxRecordDuration;

    @Override
    public void init() {
    }

    @Override
    public void stopRecord() {
    }

    @Override
    public void resetRecord() {
    }

    @Override
    public boolean attachEdgeTime() {
        return false;
    }

    @Override
    public void updateTexture(Context context, Texture texture, int width, int height, int fps) {
    }

    @Override
    public void setGLSurfaceView(GLSurfaceView view) {
        glSurfaceView = view;
    }

    @Override
    public void setOnRecorderErrorListener(OnRecorderErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setVideoRecorderCallBack(VideoRecorderCallBack callBack) {
        recorderCallBack = callBack;
    }

    @Override
    public void setWaterMark(Watermark watermark) {
        this.watermark = watermark;
    }

    @Override
    public void setMaxRecordDuration(long duration) {
        maxRecordDuration = duration;
    }
}
