/*
 * Finds a node in a tree whose nodes carry FileReps in their lookups, either by a
 * separator-delimited path or by a sequence name. Both public methods share one private walk. It
 * picks the first top-level child whose absolute path prefixes the given path and strips that
 * prefix. It then descends one child per component, matching by node name. In sequence mode the
 * walk takes a single step from the chosen root instead. That step matches the sequence name
 * against the children's display names with their numbers stripped. Null is returned when no root
 * or component matches.
 */
package com.ixvitix.commander.core.filebrowser;

import com.ixvitix.api.file.FileRep;
import com.ixvitix.api.file.FileUtils;
import com.ixvitix.api.file.ImageSequenceUtils;

import org.openide.nodes.Node;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FileRepNodeUtils {

	private static final Logger log = LoggerFactory.getLogger(FileRepNodeUtils.class);

	private FileRepNodeUtils() {
		// not used
	}

	public static Node getPathNode(Node root, String path) {
		return getPathNode(root, path, null);
	}

	public static Node getSequenceNode(Node root, String path, String sequenceName) {
		return getPathNode(root, path, sequenceName);
	}

	private static Node getPathNode(Node root, String path, String sequenceName) {
		final boolean searchSequence = sequenceName != null;
		if (searchSequence) {
			log.debug("Will try to get node for sequence name [{}]", sequenceName);
		} else {
			log.debug("Will try to get node for path [{}]", path);
		}

		Node chosenRoot = null;
		// getNodes(true) asks for the complete child list rather than only what has been computed
		// so far.
		Node rootChildren[] = root.getChildren().getNodes(true);
		for (Node rootChild : rootChildren) {
			FileRep unwrap = unwrap(rootChild);
			if (unwrap == null) {
				continue;
			}
			String absolutePath = unwrap.getAbsolutePath();
			// This is a plain string prefix test, so a root "/a" also matches "/ab/c"; the first
			// match in child order wins.
			if (path.startsWith(absolutePath)) {
				chosenRoot = rootChild;
				break;
			}
		}

		if (chosenRoot == null) {
			log.warn("Path doesn't belong to any of the roots");
			return null;
		}

		FileRep rootFileRep = unwrap(chosenRoot);
		String fileSeparator = rootFileRep.getFileSeparator();
		String pathRemainder = path.substring(rootFileRep.getAbsolutePath().length());
		// Strips repeated separators, e.g. root "/data" with path "/data//x" leaves "x".
		while (pathRemainder.startsWith(fileSeparator)) {
			pathRemainder = pathRemainder.substring(fileSeparator.length());
		}

		String[] pathParts;
		if (searchSequence) {
			// In sequence mode the remainder is not used: only children directly under the chosen
			// root are searched for the sequence name.
			pathParts = new String[] {sequenceName};
		} else {
			pathParts = FileUtils.getPathComponents(pathRemainder, false, fileSeparator);
		}

		// An empty remainder means the path is the chosen root itself.
		if (pathParts.length == 0) {
			// Path is root of chosen
			return chosenRoot;
		}

		// Will traverse the path
		Node currentNode = chosenRoot;

		for (String pathPart : pathParts) {
			boolean found = false;
			Node children[] = currentNode.getChildren().getNodes(true);
			for (Node child : children) {
				String name;
				if (searchSequence) {
					name = ImageSequenceUtils.extractSequenceNameFromNameWithNumbers(child.getDisplayName());
				} else {
					name = child.getName();
				}
				if (pathPart.equals(name)) {
					found = true;
					currentNode = child;
					break;
				}
			}
			if (!found) {
				log.warn("Path not found in tree");
				return null;
			}
		}

		return currentNode;
	}

	private static FileRep unwrap(Node node) {
		return node.getLookup().lookup(FileRep.class);
	}

}
