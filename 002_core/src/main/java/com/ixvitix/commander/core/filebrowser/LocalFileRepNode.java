/*
 * Tree node for one local file rep. Nodes are built through create, which makes a children factory
 * only for directories and sequences, constructs the node with an EDT instance content, and then
 * calls initialize. When the system-icon flag is set, the icon comes from the platform
 * FileSystemView, and the superclass choice is used when that returns no icon.
 */
package com.ixvitix.commander.core.filebrowser;

import com.ixvitix.api.file.FileRep;
import com.ixvitix.api.file.FileRepMatcher;
import com.ixvitix.api.file.LocalFileRep;
import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.util.IconUtils;

import java.awt.Image;
import java.io.File;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;

import org.openide.actions.PropertiesAction;
import org.openide.awt.Actions;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.InstanceContent;

public class LocalFileRepNode extends RegularFileRepNode {

	private static final FileSystemView fsv = FileSystemView.getFileSystemView();

	private final boolean systemIconEnabled;

	// call create pattern always
	protected LocalFileRepNode(
			LocalFileRep fileRep,
			RefreshableChildFactory<?> childrenSupport,
			InstanceContent instanceContent,
			boolean systemIconEnabled) {
		super(fileRep, childrenSupport, null, instanceContent);
		this.systemIconEnabled = systemIconEnabled;
	}

	protected static RefreshableChildFactory<?> createChildrenSupport(
			LocalFileRep fileRep,
			FileRepMatcher include,
			FileRepMatcher exclude) {

		// A plain file gets no children factory, so its node is built with null children support.
		if (!(fileRep.isDirectory() || fileRep.isSequence())) {
			return null;
		}
		return new LocalFileRepChildren(fileRep, include, exclude);
	}

	public static LocalFileRepNode create(
			LocalFileRep fileRep,
			FileRepMatcher include,
			FileRepMatcher exclude,
			boolean systemIconEnabled) {

		RefreshableChildFactory<?> children = createChildrenSupport(fileRep, include, exclude);
		LocalFileRepNode node = new LocalFileRepNode(
				fileRep, children, InstanceContentFactory.createEdtInstanceContent(), systemIconEnabled);
		// This runs after the constructor returns, so systemIconEnabled and the other fields are
		// already set when initialization begins.
		node.initialize();
		return node;
	}

	public boolean isSystemIconEnabled() {
		return systemIconEnabled;
	}

	@Override
	protected Image chooseIcon(FileRep fr) {
		if (systemIconEnabled) {
			File backingFile = ((LocalFileRep)fr).getBackingFile();
			Icon systemIcon = fsv.getSystemIcon(backingFile);
			if (systemIcon != null) {
				return IconUtils.iconToImage(systemIcon);
			}
		}
		return super.chooseIcon(fr);
	}

	@Override
	protected LocalFileRep getFileRep() {
		return (LocalFileRep) super.getFileRep();
	}

	/**
	 * The null entry in the action array is a separator between Properties and the force-refresh
	 * action, which is looked up by category and id.
	 */
	@Override
	public Action[] getActions(boolean context) {
		return new Action[]{
				SystemAction.get(PropertiesAction.class),
				null,
				Actions.forID("Miscellaneous", "com.ixvitix.commander.ForceRefresh")
		};
	}

}
