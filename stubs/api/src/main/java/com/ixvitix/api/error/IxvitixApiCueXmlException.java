// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.error;

/** One cue of a show file could not be read; the cause says why. */
public class IxvitixApiCueXmlException extends IxvitixApiXmlException {

    private final int cueNumber;
    private final String cueName;

    public IxvitixApiCueXmlException(int cueNumber, String cueName, IxvitixApiRuntimeException cause) {
        super("Cue " + cueNumber + (cueName == null || cueName.isEmpty() ? "" : " [" + cueName + "]")
                + ": " + cause.getMessage(), cause);
        this.cueNumber = cueNumber;
        this.cueName = cueName;
    }

    public int getCueNumber() {
        return cueNumber;
    }

    public String getCueName() {
        return cueName;
    }

    public IxvitixApiRuntimeException getCauseApiException() {
        return (IxvitixApiRuntimeException) getCause();
    }
}
