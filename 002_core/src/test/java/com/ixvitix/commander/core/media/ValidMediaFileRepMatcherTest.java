/*
 * Checks that the media matcher accepts picture, video, audio and awx files, including an
 * upper-case extension, and refuses text files, hidden files and directories.
 */
package com.ixvitix.commander.core.media;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixvitix.api.file.LocalFileRep;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** An import takes pictures, videos, audio and awx files; folders, hidden and other files stay out. */
class ValidMediaFileRepMatcherTest {

    @TempDir
    File dir;

    @Test
    void onlyMediaFilesAreImported() throws IOException {
        // e.txt and the hidden .f.png must be refused, and b.MOV shows upper-case extensions are
        // accepted.
        for (String name : List.of("a.png", "b.MOV", "c.wav", "d.awx", "e.txt", ".f.png")) {
            Files.writeString(new File(dir, name).toPath(), name);
        }
        // A directory with a video extension checks that directories are refused whatever their
        // name.
        new File(dir, "g.mp4").mkdir();
        // Names are sorted so the result does not depend on the order listFiles returns.
        List<String> matched = Arrays.stream(LocalFileRep.wrap(dir.listFiles()))
                .filter(ValidMediaFileRepMatcher.getInstance()::matches)
                .map(f -> f.getFileName()).sorted().collect(Collectors.toList());
        assertEquals(List.of("a.png", "b.MOV", "c.wav", "d.awx"), matched);
    }
}
