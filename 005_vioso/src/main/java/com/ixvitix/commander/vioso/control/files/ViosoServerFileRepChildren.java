/*
 * Produces the child nodes of a Vioso server directory by turning each directory item into a
 * ViosoServerFileRepNode. The connection and the include and exclude matchers held by the parent
 * factory are passed on to every child node, so nested directories are filtered the same way as
 * their parent.
 */
package com.ixvitix.commander.vioso.control.files;

import com.ixvitix.api.file.FileRep;
import com.ixvitix.api.file.FileRepMatcher;
import com.ixvitix.api.server.file.ServerFileRep;
import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.filebrowser.FileRepDirectoryItem;
import com.ixvitix.commander.core.filebrowser.ServerFileRepChildren;

import org.openide.nodes.Node;

/**
 * A {@link ChildFactory} that creates nodes for {@link ServerFileRep}s.
 */
public class ViosoServerFileRepChildren extends ServerFileRepChildren {
    
    
    public ViosoServerFileRepChildren(ConnectionProject connection, final ServerFileRep directory, final FileRepMatcher include,
                    final FileRepMatcher exclude) {
        // This constructor always passes null as the fifth superclass argument.
        super(connection, directory,include, exclude, null);
    }
    
    public ViosoServerFileRepChildren(ConnectionProject connection, final ServerFileRep directory) {
        super(connection, directory);
    }
    
    

    @Override
    protected Node createNodeForKey(FileRepDirectoryItem key) {
        
            
            FileRep fileRep = key.getFileRep();
            
            // Only server file reps can become nodes; any other kind fails the child creation with
            // the offending class name.
            if (!(fileRep instanceof ServerFileRep)) {
                throw new IllegalArgumentException(
                        "Unsupported file rep type ["
                        + fileRep.getClass().getName() + "]");

            }
            
            
            // Directory children receive their own ViosoServerFileRepChildren through this call,
            // so the tree recurses with the same connection and matchers.
            return ViosoServerFileRepNode.create(getConnection(), (ServerFileRep) fileRep, getInclude(), getExclude());
                    
        
    }
    
}
