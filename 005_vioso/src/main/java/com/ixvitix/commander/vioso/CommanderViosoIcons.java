/*
 * Classpath resource paths for the icons of the VIOSO module, kept as compile-time String
 * constants so that annotations such as the top component's iconBase can use them as well as code.
 */
package com.ixvitix.commander.vioso;

public interface CommanderViosoIcons {
	
	public static final String VIOSO_FILES = "com/ixvitix/commander/vioso/icon/viosoFiles.png";
	public static final String VIOSO_MAPPING = "com/ixvitix/commander/vioso/icon/viosoMapping.png";
	
	public static final String TOP_COMPONENT_VIOSO_CONTROL = "com/ixvitix/commander/vioso/icon/topComponentViosoControl.png";
	
	public static final String FILE_TYPE_VIOSO_VWF = "com/ixvitix/commander/vioso/icon/fileTypeViosoVwf.png";
	
	public static final String UPLOAD_VIOSO_FILE = "com/ixvitix/commander/vioso/icon/uploadViosoFile.png";
	public static final String DOWNLOAD_VIOSO_FILE = "com/ixvitix/commander/vioso/icon/downloadViosoFile.png";
	/**
	 * Unlike the other entries, this path points into the org/openide resource tree, not this
	 * module's icon folder, so it resolves only while that resource is on the classpath.
	 */
	public static final String DELETE_VIOSO_FILE = "org/openide/resources/actions/delete.gif";
	public static final String SELECT_VIOSO_FILE = "com/ixvitix/commander/vioso/icon/selectViosoFile.png";
	public static final String CLEAR_CURRENT_VIOSO_FILE = "com/ixvitix/commander/vioso/icon/clearCurrentViosoFile.png";
	public static final String EDIT_CURRENT_VIOSO_FILE = "com/ixvitix/commander/vioso/icon/editCurrentViosoFile.png";
	public static final String EDIT_VIOSO_MAPPING = "com/ixvitix/commander/vioso/icon/editViosoMapping.png";
	
	public static final String STOP = "com/ixvitix/commander/vioso/icon/layerStop.png";
}
