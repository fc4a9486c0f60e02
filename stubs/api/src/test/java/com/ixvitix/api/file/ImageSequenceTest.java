// Tests of the replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.file;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageSequenceTest {

    @TempDir
    Path dir;

    private void touch(String... names) throws Exception {
        for (String n : names) {
            Files.write(dir.resolve(n), new byte[10]);
        }
    }

    private List<FileRep> listFolder() {
        LocalFileRep folder = new LocalFileRep(dir.toFile());
        return ImageSequenceUtils.sequencify(folder, Arrays.asList(folder.getFiles()), null, null,
                DirSequenceFirstFileRepByNameComparator.getInstance());
    }

    @Test
    void framesOfAFolderBecomeOneSequence() throws Exception {
        touch("take_0002.png", "take_0001.png", "take_0003.PNG", "single_01.jpg", "clip1.mov", "clip2.mov", "notes.txt");
        Files.createDirectory(dir.resolve("sub"));
        List<FileRep> items = listFolder();
        assertEquals(List.of("sub", "take_0001.png", "clip1.mov", "clip2.mov", "notes.txt", "single_01.jpg"),
                items.stream().map(FileRep::getFileName).toList());
        FileRep seq = items.get(1);
        assertTrue(seq.isSequence() && !items.get(5).isSequence() && !items.get(2).isSequence());
        ImageSequence s = seq.getSequence();
        assertTrue(s.isValid());
        assertEquals(3, s.getLength());
        assertEquals(30, s.getFileSizeSum());
        assertEquals("take", s.getNameRaw());
        assertEquals("take_{0001-0003}.png", s.getPlaybackName());
        assertEquals(dir + File.separator + "take_[3].png", s.getPathWithNameWithLength());
        assertEquals("/m/take_0001.png", ImageSequenceUtils.playbackNamePathToThumbnailPath("/m/" + s.getPlaybackName()));
        assertThrows(IllegalArgumentException.class, () -> ImageSequenceUtils.playbackNamePathToThumbnailPath("/m/take.png"));
        assertEquals("take_.png", ImageSequenceUtils.extractSequenceNameFromNameWithNumbers(s.getNameWithLength()));

        FileRep[] members = seq.getFiles();
        assertEquals(List.of("take_0001.png", "take_0002.png", "take_0003.PNG"),
                Arrays.stream(members).map(FileRep::getFileName).toList());
        assertTrue(new ImportedFileRep(members[0], "x").inSequence());
        assertFalse(new ImportedFileRep(seq, "x").inSequence());
        // members listed inside the sequence stay single files
        assertEquals(3, ImageSequenceUtils.sequencify(seq, Arrays.asList(members), null, null, null).size());
    }

    @Test
    void refreshFollowsFramesAddedAndRemoved() throws Exception {
        touch("a.0001.exr", "a.0002.exr");
        FileRep seq = listFolder().get(0);
        touch("a.0003.exr");
        assertEquals(2, seq.getFiles(true).length, "enforced: only the detected range");
        assertTrue(seq.refreshSequence(Arrays.asList(seq.getFiles(false))));
        assertEquals(3, seq.getSequence().getLength());
        Files.delete(dir.resolve("a.0002.exr"));
        assertTrue(seq.refreshSequence(Arrays.asList(seq.getFiles(false))));
        assertFalse(seq.getSequence().isValid(), "a frame is missing");
        Files.delete(dir.resolve("a.0003.exr"));
        assertFalse(seq.refreshSequence(Arrays.asList(seq.getFiles(false))));
        assertFalse(seq.isSequence());
    }

    @Test
    void keyTellsFramesOfOtherSequencesApart() throws Exception {
        touch("x_001.png", "x_002.png", "x_0001.png", "x_0002.png", "y_001.png");
        List<FileRep> items = listFolder();
        assertEquals(3, items.size());
        assertEquals(2, items.stream().filter(FileRep::isSequence).count());
        FileRep a = new LocalFileRep(dir.resolve("x_001.png").toFile());
        assertEquals(new ImageSequenceKey(a), new ImageSequenceKey(new LocalFileRep(dir.resolve("x_002.png").toFile())));
        assertNotEquals(new ImageSequenceKey(a), new ImageSequenceKey(new LocalFileRep(dir.resolve("x_0001.png").toFile())));
        assertThrows(IllegalArgumentException.class, () -> new ImageSequenceKey(new LocalFileRep(new File("notes.txt"))));
    }
}
