// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.file;

/**
 * A capture input of the server. Its path (and {@link #toString()}) is the source id that input
 * media play, e.g. "input://0/1"; its name is what the browser shows.
 */
public class InputDeviceFileRep extends SpecialFileRep {

    private final String sourceId;
    private final InputDevice inputDevice;

    public InputDeviceFileRep(String sourceId, String name, String description, InputDevice inputDevice) {
        super(name, description);
        this.sourceId = sourceId;
        this.inputDevice = inputDevice;
    }

    public InputDevice getInputDevice() {
        return inputDevice;
    }

    @Override
    public String getAbsolutePath() {
        return sourceId;
    }

    @Override
    public InputDeviceFileRep copy() {
        return new InputDeviceFileRep(sourceId, getFileName(), getDescription(), inputDevice);
    }
}
