/*
 * Builds a JPEG whose first segment after the start-of-image marker is a new APP1 EXIF block.
 * setTag collects tag id and value pairs, and writeExif serializes them in insertion order as a
 * big-endian TIFF IFD0, writes the marker, length and Exif header, then copies the rest of the
 * input unchanged. Tags stay set across calls, so one writer can stamp several pictures.
 */
package com.lanrovo.camerabase.exif;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a JPEG with an EXIF segment holding the tags set here, each a 16-bit value of IFD0. An
 * EXIF segment the JPEG already has is left out.
 */
public class ExifWriter {
    public static final int TAG_ORIENTATION = 0x0112;

    /**
     * Each entry is {tag id, value}; ids stay unique because setTag overwrites a matching entry in
     * place and keeps its position.
     */
    private final List<int[]> tags = new ArrayList<>();

    public ExifTag buildTag(int tagId, int value) {
        return new ExifTag(tagId, value);
    }

    public void setTag(ExifTag tag) {
        for (int i = 0; i < tags.size(); i++) {
            if (tags.get(i)[0] == tag.id) {
                tags.set(i, new int[]{tag.id, tag.value});
                return;
            }
        }
        tags.add(new int[]{tag.id, tag.value});
    }

    public void writeExif(byte[] jpeg, OutputStream out) throws IOException {
        if (jpeg == null || jpeg.length < 4 || (jpeg[0] & 0xff) != 0xFF || (jpeg[1] & 0xff) != 0xD8) {
            throw new IOException("Not a JPEG");
        }
        int pos = 2;
        // Skips an APP1 EXIF segment that directly follows the start of image.
        if ((jpeg[2] & 0xff) == 0xFF && (jpeg[3] & 0xff) == 0xE1 && jpeg.length > 10
                && jpeg[6] == 'E' && jpeg[7] == 'x' && jpeg[8] == 'i' && jpeg[9] == 'f') {
            // The length field counts its own two bytes but not the marker, so data resumes at 2 +
            // 2 + length; length bytes 0x00 0x10 give pos 20.
            pos = 4 + (((jpeg[4] & 0xff) << 8) | (jpeg[5] & 0xff));
        }
        ByteArrayOutputStream tiff = new ByteArrayOutputStream();
        // Big-endian TIFF header with IFD0 at offset 8.
        tiff.write(new byte[]{'M', 'M', 0, 42, 0, 0, 0, 8});
        writeShort(tiff, tags.size());
        // Each entry is 12 bytes: id, type 3 (SHORT), count 1, then the value left-justified in
        // the 4-byte value field, padded with two zero bytes.
        for (int[] tag : tags) {
            writeShort(tiff, tag[0]);
            writeShort(tiff, 3);
            writeInt(tiff, 1);
            writeShort(tiff, tag[1]);
            writeShort(tiff, 0);
        }
        writeInt(tiff, 0);
        byte[] tiffBytes = tiff.toByteArray();

        out.write(0xFF);
        out.write(0xD8);
        out.write(0xFF);
        out.write(0xE1);
        // The length covers itself, the Exif header and the TIFF bytes; with one tag that is 2 + 6
        // + (8 + 2 + 12 + 4) = 34.
        int length = 2 + 6 + tiffBytes.length;
        out.write((length >> 8) & 0xff);
        out.write(length & 0xff);
        out.write(new byte[]{'E', 'x', 'i', 'f', 0, 0});
        out.write(tiffBytes);
        out.write(jpeg, pos, jpeg.length - pos);
    }

    private static void writeShort(ByteArrayOutputStream out, int value) {
        out.write((value >> 8) & 0xff);
        out.write(value & 0xff);
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        writeShort(out, (value >> 16) & 0xffff);
        writeShort(out, value & 0xffff);
    }

    public static class ExifTag {
        final int id;
        final int value;

        ExifTag(int id, int value) {
            this.id = id;
            this.value = value;
        }
    }
}
