/*
 * Shared names for VIOSO calibration files: their extension, file names and a property-change key.
 */
package com.ixvitix.commander.vioso;

public interface ViosoConstants {
	String VIOSO_VWF_EXTENSION = "vwf";

	String VIOSO_350_CALIBRATION_FILE_NAME = "vioso.vwf";
	String VIOSO_350_CALIBRATION_UNRENAMED_FILE_NAME = "screen0.vwf";

	String VIOSO_FILES_PROPERTY_CHANGE = "viosoFiles";

}
