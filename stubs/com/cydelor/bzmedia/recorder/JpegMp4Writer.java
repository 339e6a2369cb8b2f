// Part of the stand-in for the bzmedia encoder: writes JPEG frames as a Photo-JPEG ('jpeg') MP4.
package com.cydelor.bzmedia.recorder;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * One video track in milliseconds; every frame is a key frame. The samples go into one mdat chunk
 * as they come, and close() writes the sample tables after it.
 */
class JpegMp4Writer {
    private static final int TIMESCALE = 1000;

    private final RandomAccessFile file;
    private final int width;
    private final int height;
    private final long mdatStart;
    private final List<Integer> sizes = new ArrayList<>();
    private final List<Long> times = new ArrayList<>();

    JpegMp4Writer(String path, int width, int height) throws IOException {
        this.width = width;
        this.height = height;
        file = new RandomAccessFile(path, "rw");
        file.setLength(0);
        ByteArrayOutputStream ftyp = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(ftyp);
        out.writeBytes("isom");
        out.writeInt(0x200);
        out.writeBytes("isomiso2mp41");
        file.write(box("ftyp", ftyp.toByteArray()));
        mdatStart = file.getFilePointer();
        // Size patched in close().
        file.writeInt(8);
        file.writeBytes("mdat");
    }

    int getFrameCount() {
        return sizes.size();
    }

    void writeFrame(byte[] jpeg, long timeMs) throws IOException {
        file.write(jpeg);
        sizes.add(jpeg.length);
        times.add(timeMs);
    }

    /**
     * Writes the tables; the last frame lasts as long as the one before it (or 1/30 s).
     */
    void close(long durationMs) throws IOException {
        try {
            long end = file.getFilePointer();
            file.seek(mdatStart);
            // Patches the mdat size from its header to the current end; three frames of 1000 bytes
            // give 8 + 3000 = 3008.
            file.writeInt((int) (end - mdatStart));
            file.seek(end);
            int count = sizes.size();
            long[] deltas = new long[count];
            for (int i = 0; i < count; i++) {
                if (i + 1 < count) {
                    // A frame lasts until the next frame's time, at least 1 ms; times 0, 40, 40,
                    // 100 give deltas 40, 1, 60, then 60 again for the last.
                    deltas[i] = Math.max(1, times.get(i + 1) - times.get(i));
                } else {
                    deltas[i] = i > 0 ? deltas[i - 1] : 33;
                }
            }
            long total = 0;
            for (long d : deltas) {
                total += d;
            }
            // The track lasts as long as the sum of the deltas or the recorder's measured time,
            // whichever is longer.
            long duration = Math.max(total, durationMs);
            file.write(moov(deltas, duration, mdatStart + 8));
        } finally {
            file.close();
        }
    }

    private byte[] moov(long[] deltas, long duration, long chunkOffset) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        // mvhd
        o.writeInt(0);
        o.writeInt(0);
        o.writeInt(0);
        o.writeInt(TIMESCALE);
        o.writeInt((int) duration);
        o.writeInt(0x00010000);
        o.writeShort(0x0100);
        o.write(new byte[10]);
        writeMatrix(o);
        o.write(new byte[24]);
        o.writeInt(2);
        byte[] mvhd = box("mvhd", b.toByteArray());

        b.reset();
        o.writeInt(3);
        o.writeInt(0);
        o.writeInt(0);
        o.writeInt(1);
        o.writeInt(0);
        o.writeInt((int) duration);
        o.write(new byte[8]);
        o.writeShort(0);
        o.writeShort(0);
        o.writeShort(0);
        o.writeShort(0);
        writeMatrix(o);
        o.writeInt(width << 16);
        o.writeInt(height << 16);
        byte[] tkhd = box("tkhd", b.toByteArray());

        b.reset();
        o.writeInt(0);
        o.writeInt(0);
        o.writeInt(0);
        o.writeInt(TIMESCALE);
        o.writeInt((int) duration);
        o.writeShort(0x55c4);
        o.writeShort(0);
        byte[] mdhd = box("mdhd", b.toByteArray());

        b.reset();
        o.writeInt(0);
        o.writeInt(0);
        o.writeBytes("vide");
        o.write(new byte[12]);
        o.write("VideoHandler\0".getBytes(StandardCharsets.US_ASCII));
        byte[] hdlr = box("hdlr", b.toByteArray());

        b.reset();
        o.writeInt(1);
        o.write(new byte[8]);
        byte[] vmhd = box("vmhd", b.toByteArray());

        b.reset();
        o.writeInt(0);
        o.writeInt(1);
        o.write(box("url ", new byte[]{0, 0, 0, 1}));
        byte[] dinf = box("dinf", box("dref", b.toByteArray()));

        b.reset();
        o.write(new byte[6]);
        o.writeShort(1);
        o.write(new byte[16]);
        o.writeShort(width);
        o.writeShort(height);
        o.writeInt(0x00480000);
        o.writeInt(0x00480000);
        o.writeInt(0);
        o.writeShort(1);
        o.write(new byte[32]);
        o.writeShort(0x18);
        o.writeShort(-1);
        byte[] entry = box("jpeg", b.toByteArray());
        b.reset();
        o.writeInt(0);
        o.writeInt(1);
        o.write(entry);
        byte[] stsd = box("stsd", b.toByteArray());

        b.reset();
        List<long[]> runs = new ArrayList<>();
        for (long d : deltas) {
            // Neighbouring equal deltas merge into one stts run of (count, delta), so 40, 40, 60
            // becomes (2, 40), (1, 60).
            if (!runs.isEmpty() && runs.get(runs.size() - 1)[1] == d) {
                runs.get(runs.size() - 1)[0]++;
            } else {
                runs.add(new long[]{1, d});
            }
        }
        o.writeInt(0);
        o.writeInt(runs.size());
        for (long[] run : runs) {
            o.writeInt((int) run[0]);
            o.writeInt((int) run[1]);
        }
        byte[] stts = box("stts", b.toByteArray());

        b.reset();
        o.writeInt(0);
        o.writeInt(1);
        // All samples sit in one chunk, which matches the single mdat and the one stco offset of
        // mdatStart + 8.
        o.writeInt(1);
        o.writeInt(sizes.size());
        o.writeInt(1);
        byte[] stsc = box("stsc", b.toByteArray());

        b.reset();
        o.writeInt(0);
        o.writeInt(0);
        o.writeInt(sizes.size());
        for (int size : sizes) {
            o.writeInt(size);
        }
        byte[] stsz = box("stsz", b.toByteArray());

        b.reset();
        o.writeInt(0);
        o.writeInt(1);
        o.writeInt((int) chunkOffset);
        byte[] stco = box("stco", b.toByteArray());

        byte[] stbl = box("stbl", stsd, stts, stsc, stsz, stco);
        byte[] minf = box("minf", vmhd, dinf, stbl);
        byte[] mdia = box("mdia", mdhd, hdlr, minf);
        byte[] trak = box("trak", tkhd, mdia);
        return box("moov", mvhd, trak);
    }

    private static void writeMatrix(DataOutputStream o) throws IOException {
        int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        for (int v : matrix) {
            o.writeInt(v);
        }
    }

    private static byte[] box(String type, byte[]... parts) throws IOException {
        int size = 8;
        for (byte[] part : parts) {
            size += part.length;
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream(size);
        DataOutputStream o = new DataOutputStream(b);
        o.writeInt(size);
        o.writeBytes(type);
        for (byte[] part : parts) {
            o.write(part);
        }
        return b.toByteArray();
    }
}
