// Tests of the replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.file;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileRepMatcherTest {

    private static FileRep rep(Path dir, String name, boolean directory) throws Exception {
        Path p = dir.resolve(name);
        if (directory) {
            Files.createDirectories(p);
        } else {
            Files.write(p, new byte[1]);
        }
        return new LocalFileRep(p.toFile());
    }

    @Test
    void excludeMatcherAsTheServerBrowserBuildsIt(@TempDir Path dir) throws Exception {
        FileRep lostFound = rep(dir, "lost+found", true);
        FileRepMatcher exclude = new AndFileRepMatcher(
                new NotFileRepMatcher(f -> f instanceof SpecialFileRep),
                new OrFileRepMatcher(HiddenFileRepMatcher.getInstance(), ThumbnailFileRepMatcher.getInstance(),
                        MetadataFileRepMatcher.getInstance(),
                        new AbsolutePathEqualsFileRepMatcher(lostFound.getAbsolutePath())));
        for (String hidden : new String[]{".hidden", "Thumbs.db", ".DS_Store", "._clip.mov", "desktop.ini"}) {
            assertTrue(exclude.matches(rep(dir, hidden, false)), hidden);
        }
        assertTrue(exclude.matches(lostFound));
        assertTrue(exclude.matches(rep(dir, "thumbnails", true)));
        assertFalse(exclude.matches(rep(dir, "thumbnails.txt", false)));
        assertFalse(exclude.matches(rep(dir, "clip.mov", false)));
        assertFalse(exclude.matches(new NdiStreamFileRep(".ndi", "hidden but special")));
        assertTrue(DirectoryFileRepMatcher.getInstance().matches(lostFound));
        assertFalse(DirectoryFileRepMatcher.getInstance().matches(new LocalFileRep(new File(dir.toFile(), "clip.mov"))));
    }
}
