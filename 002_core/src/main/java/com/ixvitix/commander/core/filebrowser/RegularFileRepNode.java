/*
 * Shows one FileRep as an explorer node, with a display name fetched from FileRepInfoService, an
 * icon chosen by file kind, and a read-only property sheet. The constructor takes children from
 * the optional RefreshableChildFactory, created asynchronously, or makes the node a leaf.
 * initialize then publishes the FileRep and the refresh cookies in the node's lookup. Display name
 * and icon are computed on first use and cached. forceRefresh re-detects whether the file is an
 * image sequence, swaps children between the factory and a leaf, clears the caches, rebuilds the
 * sheet only if one was built, and fires change events so views repaint.
 */
package com.ixvitix.commander.core.filebrowser;

import com.ixvitix.api.file.FileRep;
import com.ixvitix.api.model.media.MediaUtils;
import com.ixvitix.commander.core.action.refresh.ForceRefreshCookie;
import com.ixvitix.commander.core.node.BaseInstanceContentNode;
import com.ixvitix.commander.core.node.NodeUtils;

import java.awt.Image;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.lookup.InstanceContent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RegularFileRepNode extends BaseInstanceContentNode {
	private static final Logger log = LoggerFactory.getLogger(RegularFileRepNode.class);
	/**
	 * Looked up once when the class loads and shared by every node, both for display names and for
	 * the file listing used in forceRefresh.
	 */
	private static final FileRepInfoService infoService = Lookup.getDefault().lookup(FileRepInfoService.class);
	public static final String PROPERTY_LENGTH = "length";
	public static final String PROPERTY_NAME = "name";
	public static final String PROPERTY_REMOTE_NAME = "remoteName";
	public static final String PROPERTY_PATH = "path";
	public static final String PROPERTY_SIZE = "size";
	public static final String PROPERTY_APPROXIMATE_SIZE = "approximateSize";
	/**
	 * Icons are loaded once and shared; chooseIcon returns one of these instances.
	 */
	private static final Image fileIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/fileTypeRegular.png", false);
	private static final Image folderIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/fileTypeFolder.png", false);
	private static final Image pictureIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/mediaTypePicture.png", false);
	private static final Image awxIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/mediaTypeAwx.png", false);
	private static final Image videoIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/mediaTypeVideo.png", false);
	private static final Image audioIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/mediaTypeAudio.png", false);
	private static final Image sequenceIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/imageSequence.png", false);
	private final FileRep fileRep;
	private final RefreshableChildFactory<?> childrenSupport;
	/**
	 * Holds children set aside when a sequence turns back into a plain file, so getCreatedChildren
	 * can restore them instead of wrapping the factory again.
	 */
	private Children createdChildren;
	/**
	 * Set by createSheet so that forceRefresh rebuilds only a sheet that has already been
	 * requested.
	 */
	private boolean sheetExists;
	/**
	 * Cleared to null by forceRefresh, which makes the next getter recompute the value.
	 */
	private String cachedDisplayName;
	private Image cachedIcon;
	
	protected RegularFileRepNode(FileRep fileRep, RefreshableChildFactory<?> childrenSupport, Lookup baseLookup, InstanceContent instanceContent) {
		super(createChildren(childrenSupport, fileRep), baseLookup, instanceContent);
		this.fileRep = fileRep;
		this.childrenSupport = childrenSupport;
		String fileName = fileRep.getFileName();
		// When the file name is empty, the absolute path is used so the node still gets a usable
		// name.
		setName(!fileName.isEmpty() ? fileName : fileRep.getAbsolutePath());
	}

	@Override
	protected void initialize() {
		super.initialize();
		InstanceContent instanceContent = getInstanceContent();
		instanceContent.add(fileRep);
		if (childrenSupport != null) {
			// Added only when there is a child factory to refresh, so a lookup for this cookie on
			// a leaf node finds nothing.
			instanceContent.add(new RegularFileRepRefreshCookie(childrenSupport));
		}
		// Lets actions re-detect the sequence state and redraw this node through the lookup.
		instanceContent.add((ForceRefreshCookie) () -> forceRefresh());
	}

	private static Children createChildren(RefreshableChildFactory<?> childrenSupport, FileRep fileRep) {
		if (childrenSupport != null) {
			// The second argument makes key creation asynchronous, so listing a large directory
			// does not block the caller.
			return Children.create(childrenSupport, true);
		} else {
			return Children.LEAF;
		}
	}
	
	/**
	 * Lazily wraps childrenSupport in a new Children and reuses it afterwards; this is a separate
	 * object from the one passed to super unless forceRefresh stored the current children here.
	 */
	protected Children getCreatedChildren() {
		if (createdChildren == null) {
			createdChildren = Children.create(childrenSupport, true);
		}
		return createdChildren;
	}

	protected FileRep getFileRep() {
		return fileRep;
	}

	@Override
	public String getDisplayName() {
		if (cachedDisplayName == null) {
			cachedDisplayName = infoService.getDisplayName(fileRep);
		}
		return cachedDisplayName;
	}

	@Override
	public String getShortDescription() {
		String displayName = getDisplayName();
		// A tooltip appears only for names of 30 or more characters: a 12-character name gives
		// null (no tooltip), while a 45-character one is shown in full.
		return displayName.length() < 30 ? null : displayName;
	}
	
	@Override
	public Image getIcon(int type) {
		if (cachedIcon == null) {
			cachedIcon = chooseIcon(fileRep);
		}
		return cachedIcon;
	}

	/**
	 * The first match wins, so the sequence and directory tests must come before the media tests;
	 * an image sequence therefore gets the sequence icon, never the picture icon.
	 */
	protected Image chooseIcon(FileRep fr) {
		if (fr.isSequence()) {
			return sequenceIcon;
		} else if (fr.isDirectory()) {
			return folderIcon;
		} else if (MediaUtils.isPictureFile(fr)) {
			return pictureIcon;
		} else if (MediaUtils.isAwxFile(fr)) {
			return awxIcon;
		} else if (MediaUtils.isVideoFile(fr)) {
			return videoIcon;
		} else if (MediaUtils.isAudioFile(fr)) {
			return audioIcon;
		} else {
			return fileIcon;
		}
	}
	
	@Override
	public Image getOpenedIcon(int type) {
		return getIcon(type);
	}
	
	protected Sheet createSheet() {
		sheetExists = true;
		Sheet sheet = new Sheet();
		Sheet.Set set = Sheet.createPropertiesSet();

		String pathName; 
		
		// A sequence shows its name with length and its item count; a plain file shows only its
		// name.
		if (fileRep.isSequence()) {
			pathName = "Image sequence path";

			Node.Property<String> nameProp = new PropertySupport.ReadOnly<String>(PROPERTY_NAME, String.class, "Image sequence name", "Image sequence name") {
				@Override
				public String getValue() throws IllegalAccessException, InvocationTargetException {
					return fileRep.getSequence().getNameWithLength();
				}
			};
			set.put(nameProp);
			
			Node.Property<Long> lengthProp = new PropertySupport.ReadOnly<Long>(PROPERTY_LENGTH, Long.class, "Image sequence item count", "Image sequence item count") {
				@Override
				public Long getValue() throws IllegalAccessException, InvocationTargetException {
					return fileRep.getSequence().getLength();
				}
			};
			set.put(lengthProp);
			
		} else {
			pathName = "File path";

			Node.Property<String> nameProp = new PropertySupport.ReadOnly<String>(PROPERTY_NAME, String.class, "File name", "File name") {
				@Override
				public String getValue() throws IllegalAccessException, InvocationTargetException {
					// Calls the superclass version, bypassing this class's cached info-service
					// name.
					return RegularFileRepNode.super.getDisplayName(); // Display name is computed.
				}
			};
			set.put(nameProp);
		}
		
		Node.Property<String> pathProp = new PropertySupport.ReadOnly<String>(PROPERTY_PATH, String.class, pathName, pathName) {
			@Override
			public String getValue() throws IllegalAccessException, InvocationTargetException {
				// Sequence state is checked on each read rather than when the sheet is built, so
				// the value follows later refreshes.
				if (fileRep.isSequence()) {
					return fileRep.getSequence().getPathWithNameWithLength();
				} else {
					return fileRep.getAbsolutePath();
				}
			}
		};
		set.put(pathProp);

		// Size properties are added only for files that exist and are not directories.
		if (fileRep.isFound() && !fileRep.isDirectory()) {
			Node.Property<String> sizeProp = new PropertySupport.ReadOnly<String>(PROPERTY_SIZE, String.class, "File size", "File size") {
				{
					// Asks the property sheet not to offer a custom editor button for this
					// read-only text.
					setValue("suppressCustomEditor", Boolean.TRUE);
				}
				@Override
				public String getValue() throws IllegalAccessException, InvocationTargetException {
					return NodeUtils.formatFileSizeForFullProperty(fileRep.getSize());
				}
			};
			set.put(sizeProp);

			Node.Property<String> approximateSizeProp = new PropertySupport.ReadOnly<String>(PROPERTY_APPROXIMATE_SIZE, String.class, "Approx. size", "Approximate file size") {
				{
					setValue("suppressCustomEditor", Boolean.TRUE);
					// Hidden in the default sheet but still available by its name, for example to
					// table columns.
					setHidden(true);
				}
				@Override
				public String getValue() throws IllegalAccessException, InvocationTargetException {
					return NodeUtils.formatFileSizeForApproximateProperty(fileRep.getSize());
				}
			};
			set.put(approximateSizeProp);
		}
		
		// Hook for subclasses to add properties before the set is put into the sheet.
		extendDefaultPropertySet(set);

		sheet.put(set);
		
		return sheet;
	}
	
	protected void extendDefaultPropertySet(Sheet.Set set) {
		// Extend here.
	}
	
	protected void forceRefresh() {
		boolean wasSequence = fileRep.isSequence();
		// Feeds a fresh listing to refreshSequence, which reports whether the file is a sequence
		// now; the state read just before is the comparison point.
		boolean nowSequence = fileRep.refreshSequence(Arrays.asList(infoService.listFiles(fileRep, false)));
		if (wasSequence && !nowSequence) {
			// Sequence to plain file: keep the current children for later reuse and make the node
			// a leaf.
			createdChildren = getChildren();
			setChildren(Children.LEAF);
		} else if (!wasSequence && nowSequence) {
			// Plain file to sequence: restore or create the children and reload their keys.
			setChildren(getCreatedChildren());
			childrenSupport.refreshChildren(false);
		}
		cachedDisplayName = null;
		cachedIcon = null;
		if (sheetExists) {
			setSheet(createSheet());
		}
		// Null old and new values tell listeners to re-read the values instead of trusting event
		// payloads.
		fireNameChange(null, null);
		fireDisplayNameChange(null, null);
		fireShortDescriptionChange(null, null);
		fireIconChange();
		fireOpenedIconChange();
		// The cookie is in the lookup only when the node was given a child factory.
		RegularFileRepRefreshCookie refreshCookie = getLookup().lookup(RegularFileRepRefreshCookie.class);
		if (refreshCookie != null) {
			refreshCookie.refreshChildren(false);
		}
	}	
	
}
