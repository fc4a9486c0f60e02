/*
 * Builds the ordered list of local starting directories for the file browser, served from one
 * shared instance. getLocalFileRoots picks a Windows or a Unix strategy by platform. Each strategy
 * collects Files into an insertion-ordered set, starting with the user's default directory, and
 * then wraps every File as a FileRepDirectoryItem over a LocalFileRep. Windows roots are ordered
 * by the nested rank comparator; Unix roots add the home directory and its Desktop ahead of the
 * file system roots.
 */
package com.ixvitix.commander.core.filebrowser;

import com.ixvitix.api.file.LocalFileRep;
import com.ixvitix.api.file.LocalFileSystem;
import com.ixvitix.commander.common.utils.PlatformUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CommanderLocalFilesRootSource implements LocalFileRootSource {

	private static final Logger log = LoggerFactory.getLogger(CommanderLocalFilesRootSource.class);

	private CommanderLocalFilesRootSource() {
	}

	private static final CommanderLocalFilesRootSource instance = new CommanderLocalFilesRootSource();

	public static CommanderLocalFilesRootSource getInstance() {
		return instance;
	}

	//#------------------------------------------------------------------------

	private static class WindowsRootRankComparator implements Comparator<File> {
		/**
		 * A lower rank sorts earlier, so desktop comes before drives and drives come before
		 * everything else.
		 */
		private static final int RANK_DESKTOP = 100;
		private static final int RANK_DRIVE = 200;
		private static final int RANK_OTHER = 999;
		private static final WindowsRootRankComparator instance = new WindowsRootRankComparator();

		public static WindowsRootRankComparator getInstance() {
			return instance;
		}

		@Override
		public int compare(File r1, File r2) {
			// For example, a drive (200) compared with a Desktop folder (100) returns 1, so the
			// Desktop moves ahead; two drives return 0.
			int rank1 = rank(r1);
			int rank2 = rank(r2);
			if (rank1 < rank2) {
				return -1;
			} else if (rank1 > rank2) {
				return 1;
			} else {
				return 0;
			}
		}

		private int rank(File root) {
			// The drive test comes first, so a drive is ranked 200 even if its name or display
			// name is Desktop.
			if (LocalFileSystem.isDrive(root)) {
				return RANK_DRIVE;
			} else if ("Desktop".equals(root.getName()) || "Desktop".equals(LocalFileSystem.getDisplayName(root))) {
				return RANK_DESKTOP;
			} else {
				return RANK_OTHER;
			}
		}
	}

	//#------------------------------------------------------------------------

	@Override
	public List<FileRepDirectoryItem> getLocalFileRoots() {
		if (PlatformUtils.isWindows()) {
			return getWindowsFileRoots();
		} else {
			return getUnixFileRoots();
		}
	}

	private List<FileRepDirectoryItem> getWindowsFileRoots() {
		Set<File> roots = new LinkedHashSet<File>();
		// First add user default path, then the file system roots ranked
		// desktop first, drives next and everything else last.
		addUserDefaultDirectory(roots);
		File[] lfsRoots = LocalFileSystem.listRoots();
		ArrayList<File> lfsRootList = new ArrayList<File>(Arrays.asList(lfsRoots));
		// Collections.sort is stable, so roots of equal rank keep the order in which listRoots
		// returned them.
		Collections.sort(lfsRootList, WindowsRootRankComparator.getInstance());
		// A root already added as the default directory is not added again, so it keeps first
		// place.
		roots.addAll(lfsRootList);
		return wrapAsDirectoryItems(roots);
	}

	private List<FileRepDirectoryItem> getUnixFileRoots() {
		Set<File> roots = new LinkedHashSet<File>();
		// First add user default path
		addUserDefaultDirectory(roots);
		// We assume that a "Desktop" directory in the home directory is the
		// user's desktop. The set drops any duplicates.
		File homeDirectory = new File(System.getProperty("user.home")).getAbsoluteFile();
		// If home is missing, neither it nor the guessed Desktop is added, but the default
		// directory and the file system roots still are.
		if (homeDirectory.isDirectory()) {
			File guessedDesktopDirectory = new File(homeDirectory, "Desktop");
			if (guessedDesktopDirectory.isDirectory()) {
				roots.add(guessedDesktopDirectory);
			}
			roots.add(homeDirectory);
		} else {
			log.warn("Home directory [{}] is nonexistent or not a directory", homeDirectory);
		}
		// TODO: Add support for FinderFavorites on OS X

		File[] lfsRoots = LocalFileSystem.listRoots();
		roots.addAll(Arrays.asList(lfsRoots));
		return wrapAsDirectoryItems(roots);
	}

	/**
	 * Returns whether a directory was added, though both callers ignore the result; a null or
	 * non-directory value is only logged, leaving roots without a default entry.
	 */
	private boolean addUserDefaultDirectory(Collection<? super File> roots) {
		File defaultDirectory = LocalFileSystem.getDefaultUserDirectory();
		if (defaultDirectory == null || !defaultDirectory.isDirectory()) {
			log.warn("Directory [{}] returned from LocalFileSystem.getDefaultUserDirectory() "
					+ "is either null or nonexistent or not a directory", defaultDirectory);
			return false;
		}
		// Make sure the directory is absolute
		defaultDirectory = defaultDirectory.getAbsoluteFile();
		// The absolute form lets File equality in the set match it against the absolute home
		// directory added later.
		roots.add(defaultDirectory);
		return true;
	}

	private List<FileRepDirectoryItem> wrapAsDirectoryItems(Collection<File> roots) {
		List<FileRepDirectoryItem> rootList = new ArrayList<FileRepDirectoryItem>(roots.size());
		for (File root : roots) {
			// Output order follows the set's iteration order, which is insertion order.
			rootList.add(new FileRepDirectoryItem(new LocalFileRep(root)));
		}
		return rootList;
	}
}
