// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.synchronize;

import com.ixvitix.api.model.control.ControlTreeBuilderException;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.server.message.ServerMessage;

import java.io.Serializable;

/** Hears what went wrong while server changes were received and applied. */
public interface ChangeReceiverErrorHandler {

    /** The change line itself could not be read. */
    void handleParseError(ServerMessage message, ControlTreeBuilderException ex);

    void handleUnknownObject(int objectId);

    /** The model has no attribute at the path; the specification is the server's {@code object control attr}. */
    void handleUnknownAttribute(ControlPath path, Object orignalSpecification);

    /** The values could not be read as the attribute's type. */
    void handleMalformedAttributeValue(ControlPath path, String stringValue, Exception ex);

    /** The values were read but the attribute's constraint refused them. */
    void handleRejectedAttributeValue(ControlPath path, Serializable[] values, String stringValue, Exception ex);

    void handleOtherError(String message, Exception ex);
}
