/*
 * Tests two YuvUtil helpers on tiny NV21 buffers. One converts NV21 to a Bitmap, where each 2x2
 * block shares one V/U pair and a buffer shorter than width*height*3/2 gives null. The other pads
 * the width to a multiple of 4 by repeating edge values.
 */
package com.lanrovo.render.engine.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class YuvUtilTest {

    @Test
    public void nv21ConvertsToRgbPerPixelWithSharedChroma() {
        // 4x2: left half grey (Y 126, neutral chroma), right half red (Y 81, V 240, U 90).
        byte[] nv21 = new byte[4 * 2 * 3 / 2];
        for (int y = 0; y < 2; y++) {
            nv21[y * 4] = nv21[y * 4 + 1] = (byte) 126;
            nv21[y * 4 + 2] = nv21[y * 4 + 3] = (byte) 81;
        }
        // The chroma row starts after the 8 Y bytes, V first. Bytes 8-9 serve the left 2x2 block
        // and 10-11 the right one.
        nv21[8] = (byte) 128;
        nv21[9] = (byte) 128;
        nv21[10] = (byte) 240;
        nv21[11] = (byte) 90;
        Bitmap bitmap = YuvUtil.dumpNv21ToBitmap(nv21, 4, 2);
        int grey = bitmap.getPixel(1, 1);
        int red = bitmap.getPixel(3, 0);
        assertEquals(128, Color.red(grey), 1);
        assertEquals(128, Color.blue(grey), 1);
        assertEquals(255, Color.red(red), 3);
        assertEquals(0, Color.green(red), 3);
        // A 4x2 frame needs 12 bytes, so a 10-byte buffer is rejected with null.
        assertNull(YuvUtil.dumpNv21ToBitmap(new byte[10], 4, 2));
    }

    @Test
    public void align4PadsEachRowWithItsLastPixelAndChromaPair() {
        // 2x2 becomes 4x2: Y rows 1 2 / 3 4, chroma row V 5 U 6.
        byte[] aligned = YuvUtil.nv21Align4(new byte[]{1, 2, 3, 4, 5, 6}, 2, 2);
        // Width 2 padded to 4, times 2 rows, gives 8 Y bytes plus 4 chroma bytes.
        assertEquals(12, aligned.length);
        byte[] expected = {1, 2, 2, 2, 3, 4, 4, 4, 5, 6, 5, 6};
        for (int i = 0; i < expected.length; i++) {
            assertEquals("byte " + i, expected[i], aligned[i]);
        }
    }
}
