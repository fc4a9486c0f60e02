package com.ixvitix.commander.vioso.control.files;

import com.ixvitix.api.file.FileRepMatcher;
import com.ixvitix.api.file.FileUtils;
import com.ixvitix.api.model.control.event.AttributeValueListener;
import com.ixvitix.api.server.file.ServerFileRep;
import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.filebrowser.RefreshableChildFactory;
import com.ixvitix.commander.core.filebrowser.ServerFileRepNode;
import com.ixvitix.commander.core.util.ActionUtils;

import java.awt.Image;

import javax.swing.Action;

import org.openide.awt.Actions;
import org.openide.util.ImageUtilities;
import org.openide.util.lookup.InstanceContent;

/**
 * A node for one server file or directory in the Vioso file tree. Directories get lazy children;
 * files get a config-file cookie and a preferred "use" action.
 */
public class ViosoServerFileRepNode extends ServerFileRepNode {
	
	/** The vwf config file icon. */
    private static final Image vwfIcon = ImageUtilities.loadImage("com/ixvitix/commander/vioso/icon/fileTypeViosoVwf.png", false);

	/**
	 * The placeholder for the action for the purposes of registration.
	 */
    public static final String ACTION_REGISTRATION_PLACEHOLDER = "";
 
    
    /**
     * An attribute value listener.
     */
	private AttributeValueListener avListener;

	/**
	 * Whether this node is selected.
	 * 
	 * A selected node shows its display name in bold.
	 */
	private boolean selected;
    

    /**
     * Create a new ViosoServerFileRepNode.
     *
     * @param connection the connection that backs this node's project.
     * @param fileRep the file rep for this node
     * @param childrenSupport the children factory
     * @param instanceContent the instance content
     */
    protected ViosoServerFileRepNode(ConnectionProject connection,
            final ServerFileRep fileRep,
            final RefreshableChildFactory<?> childrenSupport,
            final InstanceContent instanceContent) {
        // A raw cast is used here because the superclass takes a differently typed factory. The
        // factory is null for plain files, which have no children.
        super(connection, fileRep, (RefreshableChildFactory) childrenSupport, instanceContent, null);
    }
    
    /**
     * {@inheritDoc}
     *
     * <p>This implementation adds a config file cookie for files.</p>
     */
    @Override
    protected void initialize() {
        super.initialize();
        
        InstanceContent instanceContent = getInstanceContent();
     
        ServerFileRep fileRep = getFileRep();
        
		// Only files get a ViosoConfigFileCookie, so actions that look up the cookie are enabled
		// only when files are selected.
		if (!fileRep.isDirectory()) {
			instanceContent.add(new ViosoConfigFileCookie(getConnection(),fileRep));
		}
    }
    
    
    /**
     * Create the children support factory for the given file rep.
     *
     * @param connection the connection that backs the node
     * @param fileRep the file rep whose node we're creating
     * @param include the include matcher
     * @param exclude the exclude matcher
     *
     * @return a new child support factory for a directory, or null for a file.
     */
    private static RefreshableChildFactory<?> createChildrenSupport(ConnectionProject connection, final ServerFileRep fileRep,
            final FileRepMatcher include, final FileRepMatcher exclude) {
        
    	// Returns null for files. Only directories get a child factory.
    	if (fileRep.isDirectory()) {
    		return new ViosoServerFileRepChildren(connection, fileRep, include, exclude);
    	}
        
        return null;
    }

    /**
     * Create a new ViosoServerFileRepNode.
     *
     * @param connection the connection that backs this node.
     * @param fileRep the file rep for this node
     * @param include the include matcher
     * @param exclude the exclude matcher
     *
     * @return a new ViosoServerFileRepNode.
     */
    public static ViosoServerFileRepNode create(
            final ConnectionProject connection,
            final ServerFileRep fileRep,
            final FileRepMatcher include,
            final FileRepMatcher exclude) {
        
        RefreshableChildFactory<?> children = createChildrenSupport(connection, fileRep, include, exclude);
        
        ViosoServerFileRepNode node = new ViosoServerFileRepNode(connection, fileRep, children, InstanceContentFactory.createEdtInstanceContent());
        node.initialize();
        
        return node;
    }
    
    @Override
    protected ServerFileRep getFileRep() {
        return (ServerFileRep) super.getFileRep();
    }
    
    public String getHtmlDisplayName() {
		// When selected, the name is wrapped in bold HTML. getDisplayName is not escaped, so HTML
		// characters in a file name are read as markup.
		if (selected) {
			return "<b>"+getDisplayName()+"</b>";
		} else {
			return super.getDisplayName();
		}
    	
    }
    
    @Override
    public Image getIcon(int type) {
        String extension = FileUtils.getExtension(getFileRep());
        
        // The extension check ignores case, so "X.VWF" gets the same icon as "x.vwf".
        if ("vwf".equalsIgnoreCase(extension)) {
            return vwfIcon;
        }

        return super.getIcon(type);
    }
    
    @Override
    public Action[] getActions(boolean context) {
        
        Action[] superActions;
        // Directories and files look up actions from different layer folders, and nothing from the
        // superclass is added.
        if (getFileRep().isDirectory()) {
        	
        	superActions = ActionUtils.findActions("Context/ViosoServerDirectoryNode");
        	
        } else {
        	superActions = ActionUtils.findActions("Context/ViosoServerFileRepNode");
        }
        
        return superActions;

    }
    
    public Action getPreferredAction() {
    	if (!getFileRep().isDirectory()) {
    		return Actions.forID("Vioso", "com.ixvitix.commander.vioso.UseViosoFile");
    	} else {
    		// Directories have no preferred action, so double-clicking one just expands it.
    		return null;
    	}
    	
    }
    

    private void setSelected(boolean selected) {
    	// The display-name change event fires only when the value actually changes, which avoids
    	// needless repaints. Passing null for both names tells listeners to ask the node again.
    	if (this.selected != selected) {
    		this.selected = selected;
    		//something has changed so fire update display name
    		fireDisplayNameChange(null, null);
    	}
		
	}
    
}
