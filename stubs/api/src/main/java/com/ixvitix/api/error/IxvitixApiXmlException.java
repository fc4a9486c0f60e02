// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.error;

/** Reading or writing an XML document failed or the document is not what was expected. */
public class IxvitixApiXmlException extends IxvitixApiRuntimeException {

    public IxvitixApiXmlException(String message) {
        super(message);
    }

    public IxvitixApiXmlException(String message, Throwable cause) {
        super(message, cause);
    }
}
