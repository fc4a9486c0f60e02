/*
 * Special file rep for the NDI folder, with the name "NDI" and a trademark-marked description.
 * copy returns the shared instance instead of a new object.
 */
package com.ixvitix.commander.core.filebrowser;

import com.ixvitix.api.file.FileRep;
import com.ixvitix.api.file.SpecialFileRep;

public class NdiFolderFileRep extends SpecialFileRep {
    
    private static final NdiFolderFileRep instance = new NdiFolderFileRep();
    
    public static NdiFolderFileRep getInstance() {
        return instance;
    }

    @Override
    public FileRep copy() {
        return instance;
    }

    public NdiFolderFileRep() {
        super("NDI", "NDI\u2122");
    }
}
