/*
 * Builds file choosers restricted to vwf files that show their own icon for vwf entries. The
 * constructor sets up the filter, and createFileChooser wraps whatever file view the base builder
 * produced so that only vwf icons change.
 */
package com.ixvitix.commander.vioso.util;

import com.ixvitix.api.file.FileUtils;
import com.ixvitix.commander.core.component.CustomizedFileChooserBuilder;
import com.ixvitix.commander.core.component.DelegatingFileView;
import com.ixvitix.commander.vioso.ViosoUtils;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileView;

import org.openide.util.ImageUtilities;

/**
 * File chooser builder for loading and saving vwf files.
 */
public class ViosoVwfFileChooserBuilder extends CustomizedFileChooserBuilder {
	/**
	 * The key passed to the base builder as its first argument; it is public, so other code can
	 * refer to the same value.
	 */
	public static final String VIOSO_FILE_CHOOSER = "com.ixvitix.commander.vioso.viosoFile";

	public ViosoVwfFileChooserBuilder(String title) {
		super(VIOSO_FILE_CHOOSER, title);
		
		addFileFilter(ViosoUtils.getViosoVwfFileFilter());
		// Disabling the accept-all filter leaves the vwf filter as the only one the user can pick.
		setAcceptAllFileFilterUsed(false);
	}

	/**
	 * Loaded once per class load and shared by every chooser; false asks ImageUtilities for the
	 * non-localized image.
	 */
	private static final Icon vwfFileIcon = new ImageIcon(ImageUtilities.loadImage("com/ixvitix/commander/vioso/icon/fileTypeViosoVwf.png", false));


	public JFileChooser createFileChooser() {
		JFileChooser fileChooser = super.createFileChooser();

		FileView fileView =fileChooser.getFileView();
		// JFileChooser returns null when no file view is set; an empty FileView returns null from
		// every method, which leaves the look-and-feel defaults in effect.
		if(fileView==null) {
			fileView = new FileView() {};
		}

		FileView iconFileView = new DelegatingFileView(fileView) {
			public Icon getIcon(File f) {
				String extension = FileUtils.getExtension(f.getPath());

				// The extension is compared exactly with lowercase vwf; any other value falls
				// through to the wrapped view's icon.
				if ("vwf".equals(extension)) {
					return vwfFileIcon;
				} else {
					return super.getIcon(f);
				}
			}
		};

		// Set after super.createFileChooser, so the wrapper sits over the view the base builder
		// installed instead of being replaced by it.
		fileChooser.setFileView(iconFileView);

		return fileChooser;
	}
}
