package com.cydelor.mediabridgelib.util;

/**
 * Reads the orientation tag from the Exif block of a JPEG in memory.
 */
public final class ExifUtil {

    private static final int TAG_ORIENTATION = 0x0112;

    private ExifUtil() {
    }

    /**
     * Clockwise degrees (0, 90, 180 or 270) that turn the image upright; 0 when the data has no
     * Exif orientation.
     */
    public static int getOrientation(byte[] jpeg) {
        if (jpeg == null || jpeg.length < 4) {
            return 0;
        }
        int offset = 0;
        int length = 0;
        // Walk the markers up to the APP1 "Exif" segment.
        while (offset + 3 < jpeg.length && (jpeg[offset++] & 0xFF) == 0xFF) {
            int marker = jpeg[offset] & 0xFF;
            // Padding
            if (marker == 0xFF) {
                continue;
            }
            offset++;
            // SOI or TEM carry no length.
            if (marker == 0xD8 || marker == 0x01) {
                continue;
            }
            // EOI or SOS: the image data starts, no Exif follows.
            if (marker == 0xD9 || marker == 0xDA) {
                break;
            }
            length = pack(jpeg, offset, 2, false);
            if (length < 2 || offset + length > jpeg.length) {
                return 0;
            }
            if (marker == 0xE1 && length >= 8 && pack(jpeg, offset + 2, 4, false) == 0x45786966
                    && pack(jpeg, offset + 6, 2, false) == 0) {
                offset += 8;
                length -= 8;
                break;
            }
            offset += length;
            length = 0;
        }
        if (length <= 8) {
            return 0;
        }
        // TIFF header: byte order, then the offset of the first IFD.
        int tag = pack(jpeg, offset, 4, false);
        if (tag != 0x49492A00 && tag != 0x4D4D002A) {
            return 0;
        }
        boolean littleEndian = tag == 0x49492A00;
        int count = pack(jpeg, offset + 4, 4, littleEndian) + 2;
        if (count < 10 || count > length) {
            return 0;
        }
        offset += count;
        length -= count;
        count = pack(jpeg, offset - 2, 2, littleEndian);
        while (count-- > 0 && length >= 12) {
            if (pack(jpeg, offset, 2, littleEndian) == TAG_ORIENTATION) {
                switch (pack(jpeg, offset + 8, 2, littleEndian)) {
                    case 3:
                        return 180;
                    case 6:
                        return 90;
                    case 8:
                        return 270;
                    default:
                        return 0;
                }
            }
            offset += 12;
            length -= 12;
        }
        return 0;
    }

    private static int pack(byte[] bytes, int offset, int length, boolean littleEndian) {
        int step = 1;
        if (littleEndian) {
            offset += length - 1;
            step = -1;
        }
        int value = 0;
        while (length-- > 0) {
            value = (value << 8) | (bytes[offset] & 0xFF);
            offset += step;
        }
        return value;
    }
}
