/*
 * Immutable pair of a connection project and a server file name that identifies one calibration
 * file. The children factory makes one per listed name, and the actions read both fields.
 */
package com.ixvitix.commander.vioso.control.files;

import com.ixvitix.commander.core.connection.ConnectionProject;

public class ViosoFileNodeKey {
    
    private final ConnectionProject project;

    private final String filename;

    public ViosoFileNodeKey(ConnectionProject project, String name) {
        this.filename = name;
        this.project = project;
    }

    public String getFilename() {
        return filename;
    }

    public ConnectionProject getConnectionProject() {
        return project;
    }

}
