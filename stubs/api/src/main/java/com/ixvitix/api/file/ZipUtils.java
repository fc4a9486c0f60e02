// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.file;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/** Zip archives of a directory's contents, and LZ4 frames (the format of the lz4 tool) of single files. */
public final class ZipUtils {

    private static final int LZ4_BLOCK = 64 * 1024;

    private ZipUtils() {
    }

    /** Writes the files below the directory into the zip, named by their paths relative to it. */
    public static void zipDirectoryContents(File zipFile, File directory) throws IOException {
        Path base = directory.toPath();
        try (ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
                var paths = Files.walk(base)) {
            for (Path p : (Iterable<Path>) paths.sorted()::iterator) {
                if (p.equals(base)) {
                    continue;
                }
                String name = base.relativize(p).toString().replace(File.separatorChar, '/');
                if (Files.isDirectory(p)) {
                    out.putNextEntry(new ZipEntry(name + "/"));
                } else {
                    out.putNextEntry(new ZipEntry(name));
                    Files.copy(p, out);
                }
                out.closeEntry();
            }
        }
    }

    /** Extracts the zip into the directory; an entry that would land outside of it is an error. */
    public static void unzipDirectoryContents(File zipFile, File directory) throws IOException {
        Path base = directory.toPath().toAbsolutePath().normalize();
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)))) {
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
                Path target = base.resolve(e.getName()).normalize();
                if (!target.startsWith(base) || target.equals(base)) {
                    throw new IOException("Zip entry outside of the target directory [" + e.getName() + "]");
                }
                if (e.isDirectory()) {
                    Files.createDirectories(target);
                } else {
                    Files.createDirectories(target.getParent());
                    Files.copy(in, target);
                }
            }
        }
    }

    /** Compresses the source into an LZ4 frame file (independent 64 KiB blocks, no checksums). */
    public static void lz4File(File target, File source) throws IOException {
        try (InputStream in = new BufferedInputStream(new FileInputStream(source));
                OutputStream out = new BufferedOutputStream(new FileOutputStream(target))) {
            byte[] descriptor = {0x60, 0x40}; // version 01, independent blocks; 64 KiB max block size
            writeIntLE(out, 0x184D2204);
            out.write(descriptor);
            out.write((xxh32(descriptor) >>> 8) & 0xFF);
            byte[] block = new byte[LZ4_BLOCK];
            byte[] packed = new byte[LZ4_BLOCK + LZ4_BLOCK / 255 + 16];
            int n;
            while ((n = in.readNBytes(block, 0, LZ4_BLOCK)) > 0) {
                int size = compressBlock(block, n, packed);
                if (size < n) {
                    writeIntLE(out, size);
                    out.write(packed, 0, size);
                } else {
                    writeIntLE(out, n | 0x80000000);
                    out.write(block, 0, n);
                }
            }
            writeIntLE(out, 0);
        }
    }

    /** Greedy LZ4 block compression with a hash of 4-byte groups; returns the compressed size. */
    private static int compressBlock(byte[] src, int len, byte[] dst) {
        int[] table = new int[1 << 14];
        java.util.Arrays.fill(table, -1);
        int ip = 0, anchor = 0, op = 0;
        int matchLimit = len - 12; // the last match must start 12 bytes before the end
        while (ip < matchLimit) {
            int seq = readIntLE(src, ip);
            int h = (seq * -1640531535) >>> 18;
            int ref = table[h];
            table[h] = ip;
            if (ref < 0 || ip - ref > 0xFFFF || readIntLE(src, ref) != seq) {
                ip++;
                continue;
            }
            int matchLen = 4;
            while (ip + matchLen < len - 5 && src[ref + matchLen] == src[ip + matchLen]) {
                matchLen++;
            }
            op = writeSequence(src, anchor, ip - anchor, dst, op, ip - ref, matchLen - 4);
            ip += matchLen;
            anchor = ip;
        }
        return writeSequence(src, anchor, len - anchor, dst, op, 0, -1);
    }

    /** One sequence: literals, then (unless matchCode is -1, for the last one) offset and match length. */
    private static int writeSequence(byte[] src, int lit, int litLen, byte[] dst, int op, int offset, int matchCode) {
        int token = op++;
        dst[token] = (byte) ((Math.min(litLen, 15) << 4) | (matchCode < 0 ? 0 : Math.min(matchCode, 15)));
        op = writeLength(dst, op, litLen);
        System.arraycopy(src, lit, dst, op, litLen);
        op += litLen;
        if (matchCode >= 0) {
            dst[op++] = (byte) offset;
            dst[op++] = (byte) (offset >>> 8);
            op = writeLength(dst, op, matchCode);
        }
        return op;
    }

    private static int writeLength(byte[] dst, int op, int len) {
        if (len >= 15) {
            for (len -= 15; len >= 255; len -= 255) {
                dst[op++] = (byte) 255;
            }
            dst[op++] = (byte) len;
        }
        return op;
    }

    private static int readIntLE(byte[] b, int i) {
        return (b[i] & 0xFF) | (b[i + 1] & 0xFF) << 8 | (b[i + 2] & 0xFF) << 16 | (b[i + 3] & 0xFF) << 24;
    }

    private static void writeIntLE(OutputStream out, int v) throws IOException {
        out.write(v);
        out.write(v >>> 8);
        out.write(v >>> 16);
        out.write(v >>> 24);
    }

    /** xxHash32 with seed 0 of a short input (under 16 bytes), as the frame header checksum needs. */
    static int xxh32(byte[] data) {
        final int p2 = 0x85EBCA77, p3 = 0xC2B2AE3D, p4 = 0x27D4EB2F, p5 = 0x165667B1;
        int h = p5 + data.length;
        int i = 0;
        for (; i + 4 <= data.length; i += 4) {
            h = Integer.rotateLeft(h + readIntLE(data, i) * p3, 17) * p4;
        }
        for (; i < data.length; i++) {
            h = Integer.rotateLeft(h + (data[i] & 0xFF) * p5, 11) * 0x9E3779B1;
        }
        h ^= h >>> 15;
        h *= p2;
        h ^= h >>> 13;
        h *= p3;
        return h ^ (h >>> 16);
    }
}
