// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.file;

import com.ixvitix.api.server.file.event.FileChangeEvent;
import com.ixvitix.api.server.file.event.FileChangeEventBroker;
import com.ixvitix.api.server.message.ServerMessage;
import com.ixvitix.api.server.message.ServerMessageHandler;
import com.ixvitix.api.server.message.WireFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Turns the server's {@code FILECHG <created|deleted|modified> <path>} lines into events of the broker. */
public class FileChangeMessageHandler implements ServerMessageHandler {

    private static final Logger log = LoggerFactory.getLogger(FileChangeMessageHandler.class);

    private final FileChangeEventBroker broker;

    public FileChangeMessageHandler(FileChangeEventBroker broker) {
        this.broker = broker;
    }

    @Override
    public boolean handleMessage(ServerMessage message) {
        if (!message.getVerb().equals("FILECHG")) {
            return false;
        }
        String[] w = message.getWords();
        try {
            broker.post(new FileChangeEvent(broker, FileChangeEvent.Kind.valueOf(w[0].toUpperCase()),
                    WireFormat.decode(w[1])));
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            log.warn("Malformed file change message [{}]", message);
        }
        return true;
    }
}
