/*
 * Streams the input into the file in 8 KB chunks, first creating any missing parent folders;
 * try-with-resources closes the input and output even when a read or write throws.
 */
package com.cydelor.render.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a stream into a file, creating its folder, and closes both.
 */
public final class StreamToFileWriter {
    private StreamToFileWriter() {
    }

    public static void write(InputStream in, String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // If the folders cannot be made, opening the FileOutputStream below throws an
            // IOException.
            parent.mkdirs();
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int len;
            // read returns -1 only at end of stream, and len can be smaller than the buffer, so
            // only len bytes are written.
            while ((len = input.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        }
    }
}
