/*
 * Computes an MD5 digest of a file as lowercase hex, either over the whole file or over at most
 * its first 4096 bytes. Both public methods use one reader that stops at a byte limit. A missing
 * path, a directory or a read failure gives "" instead of an exception.
 */
package utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests of files, as lowercase hex; "" when the file cannot be read.
 */
public final class Md5Utils {

    /**
     * getPartMd5 digests only this many bytes from the start of the file.
     */
    private static final int PART_SIZE = 4096;

    private Md5Utils() {
    }

    public static String getFileMd5(final File file) {
        return md5(file, Long.MAX_VALUE);
    }

    public static String getPartMd5(final File file) {
        return md5(file, PART_SIZE);
    }

    private static String md5(final File file, final long limit) {
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            final byte[] buffer = new byte[8192];
            long remaining = limit;
            int read;
            // Each read asks only for the bytes still allowed, so the limit is never overshot:
            // with 4096 left and an 8192 buffer, one read takes up to 4096 bytes, and a shorter
            // file ends at -1.
            while (remaining > 0
                    && (read = in.read(buffer, 0, (int) Math.min(buffer.length, remaining))) != -1) {
                digest.update(buffer, 0, read);
                remaining -= read;
            }
            final StringBuilder sb = new StringBuilder();
            for (final byte b : digest.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }
}
