/*
 * Immutable holder that pairs a connection project with a server file representation. Both are set
 * once in the constructor and read back through getters.
 */
package com.ixvitix.commander.vioso.control.files;

import com.ixvitix.api.server.file.ServerFileRep;
import com.ixvitix.commander.core.connection.ConnectionProject;

public class ViosoConfigFileCookie {
    
    private final ConnectionProject connectionProject;

    private final ServerFileRep fileRep;

    public ViosoConfigFileCookie(ConnectionProject connectionProject, ServerFileRep fileRep) {
        this.connectionProject = connectionProject;
        this.fileRep = fileRep;
    }

    public ConnectionProject getConnectionProject() {
        return connectionProject;
    }

    public ServerFileRep getFileRep() {
        return fileRep;
    }
    
}
