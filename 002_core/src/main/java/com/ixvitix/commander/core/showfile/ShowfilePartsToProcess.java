/*
 * Immutable record of which showfile sections a load should handle: control model, media library,
 * cue system, macros and calibration, each held as a public final flag. Instances come from the
 * panel's getParts or from the two static factories, and both factories set every flag to true.
 * toString lists each flag as a label and value pair.
 */
package com.ixvitix.commander.core.showfile;

/**
 * Container of information about which parts are to be processed when loading a showfile.
 */
public class ShowfilePartsToProcess {

	public final boolean loadControlModel;
	public final boolean loadMediaLibrary;
	public final boolean loadCueSystem;
	public final boolean loadMacros;
	public final boolean loadCalibration;

	/**
	 * Arguments follow the field order, and callers such as the panel pass them positionally.
	 */
	public ShowfilePartsToProcess(
          boolean loadControlModel, boolean loadMediaLibrary, boolean loadCueSystem,
          boolean loadMacros, boolean loadCalibration) {
		this.loadControlModel = loadControlModel;
		this.loadMediaLibrary = loadMediaLibrary;
		this.loadCueSystem = loadCueSystem;
		this.loadMacros = loadMacros;
    this.loadCalibration = loadCalibration;
	}

	public static ShowfilePartsToProcess getDefault() {
		return new ShowfilePartsToProcess(true, true, true, true, true);
	}

	public static ShowfilePartsToProcess getAll() {
		return new ShowfilePartsToProcess(true, true, true, true, true);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Shofile parts to process, ");
		sb.append("Control Model: ");
		sb.append(loadControlModel);
		sb.append(" Media Library: ");
		sb.append(loadMediaLibrary);
		sb.append(" Cue System: ");
		sb.append(loadCueSystem);
		sb.append(" Layer Macros: ");
		sb.append(loadMacros);
		sb.append(" Calibration: ");
		sb.append(loadCalibration);
		return sb.toString();
	}
}
