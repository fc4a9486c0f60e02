// Tests of the replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.file;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtilsTest {

    @TempDir
    Path dir;

    @Test
    void extensionAndPathHelpers() {
        assertNull(FileUtils.getExtension("/a.b/c"));
        assertNull(FileUtils.getExtension("/x/.bashrc"));
        assertEquals("mov", FileUtils.getExtension("/x/clip.mov"));
        for (String p : new String[]{"/a/clip.mov", "/a.b/clip", "clip.", "/a/.rc"}) {
            assertEquals(p, FileUtils.combineExtension(FileUtils.splitExtension(p)), p);
        }
        assertEquals("/a/clip (encoded).mov", FileUtils.appendBeforeExtension("/a/clip.mov", " (encoded)"));
        assertEquals("/a/clip.mp4", FileUtils.replaceExtension("/a/clip.mov", "mp4"));
        assertEquals("clip", FileUtils.replaceExtension("clip.mov", null));
        assertEquals(new File("d/x.psdf"), FileUtils.addDefaultExtension(new File("d/x"), "psdf"));
        assertEquals(new File("d/x.zip"), FileUtils.addDefaultExtension(new File("d/x.zip"), "psdf"));
        assertArrayEquals(new String[]{"a", "b"}, FileUtils.getPathComponents("a//b/", false, "/"));
        assertArrayEquals(new String[]{"/ixvitix", "clip.mov"}, FileUtils.getPathSplit("/ixvitix/clip.mov", "/"));
    }

    @Test
    void deleteOnlyInsideTheGivenLocation() throws Exception {
        File temp = FileUtils.createTempDirectory("t", dir.toString());
        Files.createDirectories(temp.toPath().resolve("a/b"));
        Files.write(temp.toPath().resolve("a/b/f"), new byte[3]);
        assertThrows(IOException.class, () -> FileUtils.recursiveDirectoryDelete(temp, temp.toPath().resolve("a").toString()));
        FileUtils.recursiveDirectoryDelete(temp, dir.toString());
        assertFalse(temp.exists());
    }

    @Test
    void copyTreeZipAndUnzip() throws Exception {
        Path src = Files.createDirectories(dir.resolve("src/cfg/sub"));
        Files.writeString(src.resolve("deep.txt"), "deep");
        Files.writeString(dir.resolve("src/top.txt"), "top");
        File copy = Files.createDirectory(dir.resolve("copy")).toFile();
        FileUtils.traverse(dir.resolve("src").toFile(), null, new RecursiveDirectoryCopyProcessor(copy));
        assertEquals("deep", Files.readString(dir.resolve("copy/cfg/sub/deep.txt")));

        File zip = dir.resolve("a.zip").toFile();
        ZipUtils.zipDirectoryContents(zip, copy);
        File out = Files.createDirectory(dir.resolve("out")).toFile();
        ZipUtils.unzipDirectoryContents(zip, out);
        assertEquals("top", Files.readString(dir.resolve("out/top.txt")));
        assertEquals("deep", Files.readString(dir.resolve("out/cfg/sub/deep.txt")));

        File evil = dir.resolve("evil.zip").toFile();
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(evil))) {
            z.putNextEntry(new ZipEntry("../escaped.txt"));
            z.write(1);
        }
        assertThrows(IOException.class, () -> ZipUtils.unzipDirectoryContents(evil, out));
        assertFalse(Files.exists(dir.resolve("escaped.txt")));
    }

    @Test
    void lz4FileIsReadByTheLz4Tool() throws Exception {
        assumeTrue(new File("/usr/bin/lz4").canExecute(), "lz4 tool not installed");
        byte[] data = new byte[200_000];
        Random r = new Random(7);
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i % 900 < 450 ? r.nextInt(3) : i * 31);
        }
        Path in = Files.write(dir.resolve("heap.hprof"), data);
        File lz4 = dir.resolve("heap.hprof.lz4").toFile();
        ZipUtils.lz4File(lz4, in.toFile());
        assertTrue(lz4.length() < data.length / 2, "compressed");
        Path back = dir.resolve("back");
        Process p = new ProcessBuilder("/usr/bin/lz4", "-d", "-q", lz4.toString(), back.toString()).start();
        assertTrue(p.waitFor(30, TimeUnit.SECONDS) && p.exitValue() == 0);
        assertArrayEquals(data, Files.readAllBytes(back));
    }
}
