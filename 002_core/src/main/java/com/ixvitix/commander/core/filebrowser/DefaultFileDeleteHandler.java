/*
 * Decides whether explorer nodes that carry a FileRep may be deleted, and deletes them in two
 * phases, each run in a blocking progress dialog. The preparation phase checks the nodes again and
 * asks for confirmation. It then groups the FileReps into DeletedFileRepTree instances, asks about
 * files and sequences that are in use, and releases the paths chosen for release. Last, it
 * collects the included FileReps in leaf-first order into a DeletionState. The delete phase
 * removes those FileReps one at a time and passes the parents of the tree roots to the optional
 * CompletionHandler. Subclasses supply in-use paths and releasing by overriding the protected
 * hooks.
 */
package com.ixvitix.commander.core.filebrowser;

import com.ixvitix.api.file.FileRep;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.filebrowser.DeletedFileRepTree.DeletedTreeNode;
import com.ixvitix.commander.core.util.AbstractCancellable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;

import org.netbeans.api.progress.BaseProgressUtils;
import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressRunnable;
import org.netbeans.api.progress.ProgressUtils;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.explorer.ExplorerManager;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultFileDeleteHandler {
	private static final Logger log = LoggerFactory
			.getLogger(DefaultFileDeleteHandler.class);

	/**
	 * Looked up once from the global Lookup when the class loads; it is used only for the display
	 * name shown in the in-use prompt.
	 */
	private static final FileRepInfoService infoService = Lookup.getDefault()
			.lookup(FileRepInfoService.class);

	private final boolean canDeleteFiles;

	private final boolean canDeleteDirectories;

	/**
	 * When false, only the "permanently delete" question is skipped; the per-file and per-sequence
	 * in-use prompts still appear.
	 */
	private boolean confirmDelete = true;

	/**
	 * Stays null until setProtectedPaths is called, and null means no path is protected; otherwise
	 * a FileRep is refused when its absolute path matches an entry exactly.
	 */
	private Set<String> protectedPaths;

	private CompletionHandler completionHandler;

	public DefaultFileDeleteHandler(final boolean canDeleteFiles,
			final boolean canDeleteDirectories) {
		this.canDeleteFiles = canDeleteFiles;
		this.canDeleteDirectories = canDeleteDirectories;
	}

	public boolean isCanDeleteDirectories() {
		return canDeleteDirectories;
	}

	public boolean isCanDeleteFiles() {
		return canDeleteFiles;
	}

	public boolean isConfirmDelete() {
		return confirmDelete;
	}

	public void setConfirmDelete(final boolean confirmDelete) {
		this.confirmDelete = confirmDelete;
	}

	/**
	 * Returns the handler's own set, or null before any set was given.
	 */
	public Collection<? extends String> getProtectedPaths() {
		return protectedPaths;
	}

	public void setProtectedPaths(final Collection<? extends String> protectedPaths) {
		// Copies into a new HashSet, so later changes to the caller's collection do not alter the
		// checks; a null argument makes the HashSet constructor throw.
		this.protectedPaths = new HashSet<>(protectedPaths);
	}

	public CompletionHandler getCompletionHandler() {
		return completionHandler;
	}

	public void setCompletionHandler(final CompletionHandler completionHandler) {
		this.completionHandler = completionHandler;
	}

	/**
	 * Passed to DeletedFileRepTree.prepareForDelete just before the final deletion list is built;
	 * subclasses override it to change how directories are prepared.
	 */
	public boolean supportsRecursiveDirectoryDelete() {
		return false;
	}

	/**
	 * A node with no FileRep in its lookup is never deletable.
	 */
	public boolean canDeleteNode(final Node node) {
		final FileRep fileRep = node.getLookup().lookup(FileRep.class);
		if (fileRep != null) {
			return canDeleteFileRep(fileRep);
		}
		return false;
	}

	/**
	 * The checks run in this order: removable flag, then the directory or file permission, then
	 * the root test, then the protected paths. For example, a removable directory with
	 * canDeleteDirectories true but no parent is refused as a root.
	 */
	public boolean canDeleteFileRep(final FileRep fileRep) {
		if (!fileRep.isRemovable()) {
			return false; // Not removable
		}
		if (fileRep.isDirectory()) {
			if (!canDeleteDirectories) {
				return false; // Directory
			} else if (fileRep.getParent() == null) {
				return false; // Root
			}
		} else if (!canDeleteFiles) {
			return false; // File
		}
		if ((protectedPaths != null)
				&& protectedPaths.contains(fileRep.getAbsolutePath())) {
			return false; // Protected
		}
		return true;
	}

	public boolean canDeleteSelectedPaths(final ExplorerManager explorerManager) {
		final Node[] selectedPaths = explorerManager.getSelectedNodes();
		return canDeletePaths(selectedPaths);
	}

	/**
	 * All or nothing: a single undeletable node makes the whole selection undeletable, and a null
	 * or empty selection gives false.
	 */
	public boolean canDeletePaths(final Node[] selectedPaths) {
		if ((selectedPaths == null) || (selectedPaths.length == 0)) {
			return false; // Nothing to delete
		}
		for (final Node selectedPath : selectedPaths) {
			if (!canDeleteNode(selectedPath)) {
				return false;
			}
		}
		return true;
	}

	public boolean canDeletePaths(final Collection<? extends Node> selectedPaths) {
		if ((selectedPaths == null) || selectedPaths.isEmpty()) {
			return false; // Nothing to delete
		}
		for (final Node selectedPath : selectedPaths) {
			if (!canDeleteNode(selectedPath)) {
				return false;
			}
		}
		return true;
	}

	public void deleteSelectedPaths(final ExplorerManager explorerManager) {
		final Node[] selectedPaths = explorerManager.getSelectedNodes();
		deletePaths(selectedPaths);
	}

	/**
	 * Both phases run synchronously from here, and the delete phase starts only if preparation
	 * returned a state.
	 */
	public void deletePaths(final Node[] selectedPaths) {
		if ((selectedPaths == null) || (selectedPaths.length == 0)) {
			return; // Nothing to delete
		}
		doPrepareDeletePaths(selectedPaths);
	}

	public void deletePaths(final Collection<? extends Node> selectedPaths) {
		if ((selectedPaths == null) || selectedPaths.isEmpty()) {
			return; // Nothing to delete
		}
		final Node[] nodes = new Node[selectedPaths.size()];
		selectedPaths.toArray(nodes);
		doPrepareDeletePaths(nodes);
	}

	/**
	 * Called when done deleting. The supplied collection contains all parent
	 * folders of any deleted files.
	 */
	public interface CompletionHandler {
		void handleCompletion(Collection<? extends FileRep> deletedParents);
	}

	/**
	 * Result of the preparation phase, handed to the delete phase; its instance also serves as the
	 * lock for the delete loop and the later reads.
	 */
	private static class DeletionState {
		private LinkedList<DeletedFileRepTree> deletedTrees;
		private FileRep[] deletedFileReps;
	}

	/**
	 * Returning null from run aborts the whole delete. That happens on cancellation, on an empty
	 * selection after filtering, on a declined confirmation, on Cancel or a closed dialog in an
	 * in-use prompt, or on a failed release.
	 */
	private class PrepareDeleteRunnable extends AbstractCancellable
	implements
	ProgressRunnable<DeletionState> {
		private final Node[] selectedTreePaths;

		private PrepareDeleteRunnable(final Node[] selectedTreePaths) {
			this.selectedTreePaths = selectedTreePaths;
		}

		@Override
		public DeletionState run(final ProgressHandle handle) {
			handle.setDisplayName("Preparing delete ...");
			handle.switchToIndeterminate();
			final DeletionState state = new DeletionState();
			final LinkedList<FileRep> selectedFileReps = new LinkedList<>();
			log.debug("Originally called with {} paths", selectedTreePaths.length);
			// Check all paths and remove any illegal paths (just in case)
			for (final Node selectedTreePath : selectedTreePaths) {
				if (isCanceled()) {
					return null;
				}
				// Nodes can arrive here without an earlier canDeletePaths call, so each is checked
				// again; failing nodes are logged and dropped instead of aborting the delete.
				if (!canDeleteNode(selectedTreePath)) {
					log.warn("Skipping illegal path [{}]",
							getNodePath(selectedTreePath));
					continue;
				}
				selectedFileReps
				.add(selectedTreePath.getLookup().lookup(FileRep.class));
			}
			log.debug("After illegal paths removed {} paths remain",
					selectedFileReps.size());
			if (selectedFileReps.isEmpty()) {
				return null; // Nothing to delete
			}
			if (confirmDelete) {
				// The count in the question is the number of selected items, not the number of
				// files inside the selected folders.
				final boolean yes = DialogUtils
						.confirmYesNo("Do you want to permanently delete "
								+ selectedFileReps.size()
								+ " files(s) and/or sequences(s) and/or folder(s)?",
								"Are you sure?", DialogType.WARNING);
				if (!yes) {
					log.debug("Delete canceled");
					return null;
				}
				log.debug("Delete confirmed");
			}
			state.deletedTrees = DeletedFileRepTree.buildTrees(selectedFileReps);
			final Set<String> usedPaths = getUsedPaths();
			final List<String> pathsToRelease = new ArrayList<>();
			// Shared by every tree: once "All" is chosen, later in-use files and sequences are
			// queued for release without a prompt.
			boolean deleteAllInUse = false;
			for (final DeletedFileRepTree tree : state.deletedTrees) {
				if (isCanceled()) {
					return null;
				}
				{
					// Check if any of the files is in use and
					// prompt the user if deletion should be permitted
					final Iterator<DeletedTreeNode> nodeIterator = tree
							.leafLastIterator();
					while (nodeIterator.hasNext()) {
						if (isCanceled()) {
							return null;
						}
						final DeletedTreeNode node = nodeIterator.next();
						final FileRep fileRep = node.getFileRep();
						final String path = fileRep.getAbsolutePath();
						// A file counts as in use only when its absolute path string exactly
						// matches an entry from getUsedPaths.
						final boolean inUse = usedPaths.contains(path);
						if (!inUse) {
							continue;
						} else if (deleteAllInUse) {
							// Add it to the paths that should be released before
							// deleting
							pathsToRelease.add(path);
						} else {
							// Ask the user if it should be deleted
							final String fileName = infoService
									.getDisplayName(fileRep);
							final String message = "File [" + fileName
									+ "] is in use, are you sure you want to delete it?";
							final NotifyDescriptor descriptor = new NotifyDescriptor(
									new JLabel(message), "Are you sure?",
									NotifyDescriptor.YES_NO_CANCEL_OPTION,
									NotifyDescriptor.QUESTION_MESSAGE,
									new Object[] { "Yes", "All", "Skip", "Cancel" },
									"Skip");
							// The options are plain strings, so the returned value is compared
							// with the labels; closing the dialog returns none of them and is
							// treated like Cancel.
							final Object value = DialogDisplayer.getDefault().notify(
									descriptor);
							if ("Yes".equals(value)) {
								// Add it to the paths that should be released before
								// deleting
								pathsToRelease.add(path);
							} else if ("All".equals(value)) {
								// Add it to the paths that should be released before
								// deleting
								pathsToRelease.add(path);
								deleteAllInUse = true;
							} else if ("Skip".equals(value)) {
								// Skip excludes only this node from the delete; the rest of its
								// tree stays included.
								node.setIncluded(false);
							} else {
								log.debug("Delete canceled");
								return null;
							}
						}
					}
				}
				{
					// Check if sequence is used and
					// prompt the user if deletion should be permitted
					DeletedTreeNode node = tree.getRoot();
					// Only the tree root is checked for being a sequence, and its playback-name
					// path is what is looked up in the used paths.
					if (node.getFileRep().isSequence()) {
						final FileRep fileRep = node.getFileRep();
						final String sequencePath = fileRep.getSequence()
								.getPathWithPlaybackName();
						final boolean inUse = usedPaths.contains(sequencePath);
						// When deleteAllInUse is already set, an in-use sequence path is added to
						// pathsToRelease without asking.
						if (inUse && deleteAllInUse) {
							pathsToRelease.add(sequencePath);
						} else if (inUse) {
							// Ask the user if it should be deleted
							final String displayName = fileRep.getSequence()
									.getPathWithNameWithDots();
							final String message = "Sequence "
									+ displayName
									+ " is in use, are you sure you want to delete it?";
							final NotifyDescriptor descriptor = new NotifyDescriptor(
									new JLabel(message), "Are you sure?",
									NotifyDescriptor.YES_NO_CANCEL_OPTION,
									NotifyDescriptor.QUESTION_MESSAGE,
									new Object[] { "Yes", "All", "Skip", "Cancel" },
									"Skip");
							final Object value = DialogDisplayer.getDefault().notify(
									descriptor);
							if ("Yes".equals(value)) {
								// Add it to the paths that should be released before
								// deleting
								pathsToRelease.add(fileRep.getSequence()
										.getPathWithPlaybackName());
							} else if ("All".equals(value)) {
								deleteAllInUse = true;
								// Add it to the paths that should be released before
								// deleting
								pathsToRelease.add(fileRep.getSequence()
										.getPathWithPlaybackName());
							} else if ("Skip".equals(value)) {
								// Skipping a sequence excludes every node of its tree, not only
								// the root.
								final Iterator<DeletedFileRepTree.DeletedTreeNode> iterator = tree
										.leafFirstIterator();
								while (iterator.hasNext()) {
									final DeletedTreeNode node2 = iterator.next();
									node2.setIncluded(false);
								}
							} else {
								log.debug("Delete canceled");
								return null;
							}
						}
					}
				}
			}
			// Called even when the list is empty. In this class getUsedPaths is empty, so the list
			// stays empty and the default releasePaths succeeds.
			final boolean releaseOk = releasePaths(pathsToRelease);
			if (!releaseOk) {
				log.error("Some files could not be released");
				return null;
			}
			final List<FileRep> deletedFileRepList = new ArrayList<>();
			final Iterator<DeletedFileRepTree> treeIterator = state.deletedTrees
					.iterator();
			while (treeIterator.hasNext()) {
				final DeletedFileRepTree tree = treeIterator.next();
				// The tree is prepared before it is walked, and the leaf-first walk puts children
				// before their parents in the deletion array; excluded nodes are left out.
				tree.prepareForDelete(supportsRecursiveDirectoryDelete());
				final Iterator<DeletedTreeNode> nodeIterator = tree.leafFirstIterator();
				while (nodeIterator.hasNext()) {
					final DeletedTreeNode node = nodeIterator.next();
					if (node.isIncluded()) {
						deletedFileRepList.add(node.getFileRep());
					}
				}
			}
			state.deletedFileReps = new FileRep[deletedFileRepList.size()];
			deletedFileRepList.toArray(state.deletedFileReps);
			return state;
		}
	}

	private void doPrepareDeletePaths(final Node[] selectedTreePaths) {
		final PrepareDeleteRunnable prepareRunnable = new PrepareDeleteRunnable(
				selectedTreePaths);
		final DeletionState state = BaseProgressUtils.showProgressDialogAndRun(
				prepareRunnable, "Preparing delete ...", false);
		if (state != null) {
			doDeletePaths(state);
		}
	}

	private class DeleteRunnable extends AbstractCancellable implements ProgressRunnable<Void> {
		private final List<FileRep> removedFileRepList;
		private final DeletionState state;

		private DeleteRunnable(final DeletionState state,
				final List<FileRep> removedFileRepList) {
			this.state = state;
			this.removedFileRepList = removedFileRepList;
		}

		/**
		 * Progress is set before each removal: with 4 files the scale is 25, so 0, 25, 50 and 75
		 * are reported. A file is added to the removed list only after remove returns, so the list
		 * counts finished removals.
		 */
		@Override
		public Void run(final ProgressHandle handle) {
			handle.setDisplayName("Deleting files ...");
			handle.switchToDeterminate(100);
			// Holds the same lock that doDeletePaths takes when it reads the array length after
			// the dialog closes.
			synchronized (state) {
				final double scale = 100.0 / state.deletedFileReps.length;
				for (int i = 0; i < state.deletedFileReps.length; i++) {
					if (isCanceled()) {
						break;
					}
					handle.progress((int) Math.round(scale * i));
					log.info("Deleting [{}]", state.deletedFileReps[i].getAbsolutePath());
					state.deletedFileReps[i].remove();
					removedFileRepList.add(state.deletedFileReps[i]);
				}
			}
			return null;
		}
	}

	private void doDeletePaths(final DeletionState state) {
		synchronized (state) {
			if ((state.deletedFileReps == null) || (state.deletedFileReps.length == 0)) {
				return; // Nothing to delete
			}
		}
		final List<FileRep> removedFileRepList = new ArrayList<>(state.deletedFileReps.length);
		final DeleteRunnable runnable = new DeleteRunnable(state, removedFileRepList);
		ProgressUtils.showProgressDialogAndRun(runnable, "Deleting files ...", false);
		// For example, 10 prepared files and a cancel after 6 removals gives a remainder of 4 and
		// a warning for those 4.
		if (runnable.isCanceled()) {
			synchronized (state) {
				final int remainder = state.deletedFileReps.length - removedFileRepList.size();
				if (remainder > 0) {
					DialogUtils.notifyLater(remainder + " files were not deleted (user cancelled)",
							DialogType.WARNING);
				}
			}
		}
		// Runs after a cancel as well. The parents of the tree roots go into a LinkedHashSet, so
		// duplicates collapse and first-seen order is kept; roots without a parent are left out.
		if (completionHandler != null) {
			final Set<FileRep> affectedParents = new LinkedHashSet<>();
			for (final DeletedFileRepTree tree : state.deletedTrees) {
				final FileRep parent = tree.getRoot().getFileRep().getParent();
				if (parent != null) {
					affectedParents.add(parent);
				}
			}
			completionHandler.handleCompletion(affectedParents);
		}
	}

	/**
	 * The default reports nothing in use, so no in-use prompts appear unless a subclass overrides
	 * it.
	 */
	protected Set<String> getUsedPaths() {
		return Collections.emptySet();
	}

	/**
	 * The default succeeds only when there is nothing to release.
	 */
	@SuppressWarnings("unused")
	protected boolean releasePaths(final List<String> paths) {
		return paths.isEmpty();
	}

	@SuppressWarnings("unused")
	protected boolean isInUse(final FileRep fileRep) {
		return false;
	}

	@SuppressWarnings("unused")
	protected boolean releaseUsed(final FileRep fileRep) {
		return true;
	}

	/**
	 * Used only for the warning logged when a node is skipped during preparation.
	 */
	private String getNodePath(final Node treePath) {
		final FileRep fileRep = treePath.getLookup().lookup(FileRep.class);
		return (fileRep != null) ? fileRep.getAbsolutePath() : "(not a FileRep node)";
	}
}
