/*
 * Builds delete trees from selections inside a JUnit temporary directory and deletes them the way
 * a delete handler would. Each tree is prepared, then walked leaf first, and only included nodes
 * are removed. The tests cover a selection nested in a selected directory, a file excluded by
 * hand, recursive mode (which leaves only the root included), and an image sequence given by its
 * first frame.
 */
package com.ixvitix.commander.core.filebrowser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvitix.api.file.FileRep;
import com.ixvitix.api.file.LocalFileRep;
import com.ixvitix.commander.core.filebrowser.DeletedFileRepTree.DeletedTreeNode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The delete handler removes what the trees give, leaf first and only the included nodes. */
class DeletedFileRepTreeTest {

    /**
     * JUnit creates a fresh directory for each test and deletes it afterwards, so tests never see
     * each other's files.
     */
    @TempDir
    File dir;

    /**
     * Parent directories are made first, and each file's own relative path is written as its
     * content, so the file really exists on disk.
     */
    private File file(String path) throws IOException {
        File f = new File(dir, path);
        f.getParentFile().mkdirs();
        Files.writeString(f.toPath(), path);
        return f;
    }

    /**
     * prepareForDelete must run before iterating, because it sets which nodes are included.
     * Leaf-first order removes a directory's entries before the directory itself. The returned
     * list keeps removal order.
     */
    private static List<FileRep> removeIncluded(List<DeletedFileRepTree> trees, boolean recursive) {
        List<FileRep> removed = new ArrayList<>();
        for (DeletedFileRepTree tree : trees) {
            tree.prepareForDelete(recursive);
            for (Iterator<DeletedTreeNode> it = tree.leafFirstIterator(); it.hasNext();) {
                DeletedTreeNode node = it.next();
                if (node.isIncluded()) {
                    node.getFileRep().remove();
                    removed.add(node.getFileRep());
                }
            }
        }
        return removed;
    }

    /**
     * Searches the whole tree root first. It throws an AssertionError naming the missing file, so
     * a failed lookup points at the wrong tree shape rather than giving a null.
     */
    private static DeletedTreeNode find(DeletedFileRepTree tree, String name) {
        for (Iterator<DeletedTreeNode> it = tree.leafLastIterator(); it.hasNext();) {
            DeletedTreeNode node = it.next();
            if (node.getFileRep().getFileName().equals(name)) {
                return node;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    void directoryGoesLeafFirstAndSelectionInsideItMakesNoTree() throws IOException {
        File inner = file("a/b/c.txt");
        file("a/d.txt");
        // Both the nested file and its ancestor directory are selected, and they must fold into
        // one tree rooted at "a".
        LinkedList<DeletedFileRepTree> trees = DeletedFileRepTree.buildTrees(
                List.of(new LocalFileRep(inner), new LocalFileRep(new File(dir, "a"))));
        assertEquals(1, trees.size());
        assertEquals("a", trees.get(0).getRoot().getFileRep().getFileName());
        // Leaf-last iteration starts at the root.
        assertEquals("a", trees.get(0).leafLastIterator().next().getFileRep().getFileName());

        // Four removals: a/b/c.txt, a/b, a/d.txt and a itself.
        assertEquals(4, removeIncluded(trees, false).size());
        assertFalse(new File(dir, "a").exists());
    }

    @Test
    void skippedFileKeepsItsDirectoriesButNotItsSiblings() throws IOException {
        file("a/b/keep.txt");
        file("a/b/other.txt");
        File sibling = file("a/d.txt");
        DeletedFileRepTree tree = DeletedFileRepTree.buildTrees(List.of(new LocalFileRep(new File(dir, "a")))).get(0);
        // Excluding keep.txt must still let other.txt and a/d.txt go. keep.txt surviving also
        // implies a/b and a were left in place.
        find(tree, "keep.txt").setIncluded(false);

        removeIncluded(List.of(tree), false);
        assertTrue(new File(dir, "a/b/keep.txt").exists());
        assertFalse(new File(dir, "a/b/other.txt").exists());
        assertFalse(sibling.exists());
    }

    @Test
    void recursiveDeleteLeavesTheEntriesToTheirDirectory() throws IOException {
        file("a/b/c.txt");
        DeletedFileRepTree tree = DeletedFileRepTree.buildTrees(List.of(new LocalFileRep(new File(dir, "a")))).get(0);
        // In recursive mode only the root stays included, so removing the root alone is expected
        // to take b and c.txt with it.
        tree.prepareForDelete(true);
        assertTrue(tree.getRoot().isIncluded());
        assertFalse(find(tree, "b").isIncluded());
        assertFalse(find(tree, "c.txt").isIncluded());
    }

    @Test
    void sequenceTreeHoldsEachFrameOnce() throws IOException {
        List<FileRep> frames = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            // Frames f_0001.png to f_0003.png share one folder, so they can form a sequence.
            frames.add(new LocalFileRep(file("seq/f_000" + i + ".png")));
        }
        FileRep sequence = frames.get(0);
        // true means the first frame now stands for the three-frame sequence.
        assertTrue(sequence.refreshSequence(frames));

        // Only the first frame is selected, yet all three frames must be removed once each.
        List<FileRep> removed = removeIncluded(DeletedFileRepTree.buildTrees(List.of(sequence)), false);
        assertEquals(3, removed.size());
        // The failure message lists any files left in the folder.
        assertEquals(0, new File(dir, "seq").list().length, Arrays.toString(new File(dir, "seq").list()));
    }
}
