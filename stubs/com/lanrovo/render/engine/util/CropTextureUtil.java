// Stand-in for the GL collage cropper: hands the texture back uncropped.
package com.lanrovo.render.engine.util;

import android.content.Context;

import com.cydelor.mediabridgelib.bean.Collage;
import com.cydelor.mediabridgelib.gles.Texture;

public class CropTextureUtil {

    public CropTextureUtil(Context context) {
    }

    public void onPause() {
    }

    public Texture cropByCollage(Texture texture, Collage collage) {
        return texture;
    }
}
