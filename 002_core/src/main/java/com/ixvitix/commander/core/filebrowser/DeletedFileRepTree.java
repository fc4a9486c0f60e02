package com.ixvitix.commander.core.filebrowser;

import com.ixvitix.api.file.FileRep;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * One selected file, directory or image sequence with everything that goes with it: the entries of a
 * directory (recursively) or the other frames of a sequence. Each node can be left out of the delete;
 * {@link #leafFirstIterator()} gives the order in which the files can be removed.
 */
public class DeletedFileRepTree {

    /** A file of the tree; included (to be deleted) until told otherwise. */
    public static class DeletedTreeNode {

        private final FileRep fileRep;
        private final DeletedTreeNode parent;
        private final List<DeletedTreeNode> children = new ArrayList<>();
        /**
         * Every node starts included, so the whole tree is deleted unless nodes are left out.
         */
        private boolean included = true;

        private DeletedTreeNode(FileRep fileRep, DeletedTreeNode parent) {
            this.fileRep = fileRep;
            this.parent = parent;
        }

        public FileRep getFileRep() {
            return fileRep;
        }

        public boolean isIncluded() {
            return included;
        }

        public void setIncluded(boolean included) {
            this.included = included;
        }
    }

    private final DeletedTreeNode root;

    private DeletedFileRepTree(FileRep rootFileRep) {
        root = new DeletedTreeNode(rootFileRep, null);
        // The whole subtree is read from the file system here, when the tree is built.
        addChildren(root);
    }

    /**
     * One tree for each selected file that is not inside another selected directory, in the order
     * of the selection.
     */
    public static LinkedList<DeletedFileRepTree> buildTrees(Collection<? extends FileRep> selected) {
        LinkedList<DeletedFileRepTree> trees = new LinkedList<>();
        List<FileRep> roots = new ArrayList<>();
        for (FileRep candidate : selected) {
            // A file selected twice becomes only one root.
            boolean covered = roots.contains(candidate);
            for (FileRep other : selected) {
                // A file that a selected directory reports as its child belongs to that
                // directory's tree, not to a tree of its own. Each candidate is checked against
                // every selected file, so the cost grows with the square of the selection size.
                covered |= other.isDirectory() && other.isParentOf(candidate);
            }
            if (!covered) {
                roots.add(candidate);
            }
        }
        for (FileRep rootFileRep : roots) {
            trees.add(new DeletedFileRepTree(rootFileRep));
        }
        return trees;
    }

    private static void addChildren(DeletedTreeNode node) {
        FileRep fileRep = node.fileRep;
        if (fileRep.isDirectory()) {
            // Directory entries recurse to any depth. Sequence frames below stay leaves.
            for (FileRep child : fileRep.getFiles()) {
                DeletedTreeNode childNode = new DeletedTreeNode(child, node);
                node.children.add(childNode);
                addChildren(childNode);
            }
        } else if (fileRep.isSequence()) {
            // The sequence's own rep is one of its frames: the others are its children.
            for (FileRep frame : fileRep.getFiles()) {
                // Paths are compared as strings, so the frame that is the sequence's own rep is
                // not added again as a child.
                if (!frame.getAbsolutePath().equals(fileRep.getAbsolutePath())) {
                    node.children.add(new DeletedTreeNode(frame, node));
                }
            }
        }
    }

    public DeletedTreeNode getRoot() {
        return root;
    }

    /**
     * Fixes the included flags before deleting: a directory that keeps an entry cannot be removed,
     * so it is left out too; with a recursive directory delete, the entries of a directory that
     * is removed as a whole are not removed one by one.
     */
    public void prepareForDelete(boolean recursiveDirectoryDelete) {
        // Must run first: leaveToDirectories may only treat a directory as a whole once every
        // directory that keeps an entry is already left out.
        keepParentsOfKept(root);
        if (recursiveDirectoryDelete) {
            leaveToDirectories(root, false);
        }
    }

    /** @return whether the node and everything below it are included */
    private static boolean keepParentsOfKept(DeletedTreeNode node) {
        // Post-order, so children are fixed before their parent. For example, a directory A with
        // an excluded file b becomes excluded; A then returns false, so A's parent directory is
        // excluded too.
        boolean all = node.included;
        for (DeletedTreeNode child : node.children) {
            // The non-short-circuit &= still visits every child after one has returned false, so
            // every subtree gets fixed.
            all &= keepParentsOfKept(child);
        }
        // Only directories are cleared. A sequence whose frame is left out keeps its own flag.
        if (!all && node.fileRep.isDirectory()) {
            node.included = false;
        }
        return all;
    }

    /** Leaves out everything below an included directory, which goes as a whole. */
    private static void leaveToDirectories(DeletedTreeNode node, boolean covered) {
        if (covered) {
            node.included = false;
        }
        // An excluded directory does not cover its children, so its included entries are still
        // deleted one by one.
        boolean coversChildren = covered || (node.included && node.fileRep.isDirectory());
        for (DeletedTreeNode child : node.children) {
            leaveToDirectories(child, coversChildren);
        }
    }

    /** Children before their parent: the order in which files and directories can be removed. */
    public Iterator<DeletedTreeNode> leafFirstIterator() {
        LinkedList<DeletedTreeNode> order = new LinkedList<>();
        Deque<DeletedTreeNode> stack = new ArrayDeque<>();
        stack.push(root);
        while (!stack.isEmpty()) {
            DeletedTreeNode node = stack.pop();
            // Adding each popped node at the front puts every child before its parent. For root R
            // with children a and b: pop R gives [R]; pop b gives [b, R]; pop a gives [a, b, R].
            // Excluded nodes are listed too, so callers check isIncluded.
            order.addFirst(node);
            for (DeletedTreeNode child : node.children) {
                stack.push(child);
            }
        }
        return order.iterator();
    }

    /** Parents before their children, the root first. */
    public Iterator<DeletedTreeNode> leafLastIterator() {
        List<DeletedTreeNode> order = new ArrayList<>();
        Deque<DeletedTreeNode> stack = new ArrayDeque<>();
        stack.push(root);
        while (!stack.isEmpty()) {
            DeletedTreeNode node = stack.pop();
            order.add(node);
            // Pushed in reverse, so children come out in list order: R, a, b. Excluded nodes are
            // listed as well.
            for (int i = node.children.size() - 1; i >= 0; i--) {
                stack.push(node.children.get(i));
            }
        }
        return order.iterator();
    }
}
