// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.file;

/** A capture input of the server: board and channel (0-based, negative when unknown), make and type. */
public final class InputDevice {

    private final int boardIndex;
    private final int channelIndex;
    private final String make;
    private final String type;

    public InputDevice(int boardIndex, int channelIndex, String make, String type) {
        this.boardIndex = boardIndex;
        this.channelIndex = channelIndex;
        this.make = make;
        this.type = type;
    }

    public int getBoardIndex() {
        return boardIndex;
    }

    public int getChannelIndex() {
        return channelIndex;
    }

    public String getMake() {
        return make;
    }

    public String getType() {
        return type;
    }
}
