// Stand-in for the GL pair-blend filter program: a blend draws the source texture into the target texture; the blend effect is not applied.
package library.media.filter.blend;

import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.mediabridgelib.gles.Texture;
import com.lanrovo.render.engine.program.FilterDrawer;

public class PairBlendFilter extends FilterDrawer {

    public PairBlendFilter(Filter filter) {
        super(filter);
    }

    public boolean prepareBlend(int width, int height, boolean mirror) {
        return width > 0 && height > 0;
    }

    public void drawBlend(int srcTexName, int dstTexName) {
        Texture dst = Texture.fromName(dstTexName);
        if (dst != null) {
            dst.drawFrom(Texture.fromName(srcTexName));
        }
    }
}
