package com.cydelor.mediabridgelib.encoder;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.cydelor.bzmedia.listener.OnRecorderErrorListener;
import com.cydelor.mediabridgelib.bean.watermark.Watermark;
import com.cydelor.mediabridgelib.gles.Texture;

/**
 * Video encoder fed by the render surface with each rendered texture while recording.
 */
public interface IEncodeInterface {
    void init();

    void stopRecord();

    void resetRecord();

    /**
     * True when the frame falls on a segment edge; the surface then skips drawing it.
     */
    boolean attachEdgeTime();

    void updateTexture(Context context, Texture texture, int width, int height, int fps);

    void setGLSurfaceView(GLSurfaceView view);

    void setOnRecorderErrorListener(OnRecorderErrorListener listener);

    void setVideoRecorderCallBack(VideoRecorderCallBack callBack);

    void setWaterMark(Watermark watermark);

    void setMaxRecordDuration(long duration);
}
