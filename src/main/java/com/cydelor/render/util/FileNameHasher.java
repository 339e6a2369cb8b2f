/*
 * Hashes the UTF-8 bytes of the path with MD5 and writes each of the 16 digest bytes as two
 * lowercase hex digits, giving a 32-character name.
 */
package com.cydelor.render.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns a path into a stable file name: the hex MD5 of the path.
 */
public final class FileNameHasher {
    private FileNameHasher() {
    }

    public static String hash(String path) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(path.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The mask stops a negative byte from sign-extending, so 0xF0 prints as "f0"
                // rather than a long negative value.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Without MD5 the name falls back to the path's decimal hashCode, which can be
            // negative and is shorter.
            return String.valueOf(path.hashCode());
        }
    }
}
