/*
 * Shows a network sync item as a source node: its status becomes the tooltip, the label leaves the
 * status out, and the icon turns grey when the status is not good. It also reads and writes the
 * item's remote through the URL methods, and gives out the owning project only when that project
 * is a ConnectionProject. The constructor rejects any item that is not a NetSyncItem, so the casts
 * in the other methods always succeed.
 */
package com.ixvitix.commander.core.sync;

import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.ActionUtils;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

import org.openide.util.ImageUtilities;

public class ChangeSyncSourceNodeNetSyncItem extends ChangeSyncSourceNode
		implements UrlCookie, ConnectionProjectCookie {

	public static final Image netGrayscaleIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/netgroupGrayscale.png", false);

	private Project project;
	public ChangeSyncSourceNodeNetSyncItem(Project project, SyncChangeSupport syncChangeSupport, SyncItem syncItem) {
		super(project, syncChangeSupport, syncItem);
		this.project = project;

		// The parent constructor has already set the display name from getDisplayName; this branch
		// replaces it with the name without status and keeps it current.
		if(syncItem instanceof NetSyncItem){
			NetSyncItem netSyncItem = (NetSyncItem)syncItem;
			// These listeners are added directly, not weakly, so the item keeps references to this
			// node.
			netSyncItem.addPropertyChangeListener(new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					if ("status".equals(evt.getPropertyName())) {
						setShortDescription(netSyncItem.getStatus());
					}
				}
			});
			setShortDescription(netSyncItem.getStatus());
			syncItem.addPropertyChangeListener(new PropertyChangeListener() {

				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					if ("displayName".equals(evt.getPropertyName())) {
						// The cache is cleared before setDisplayName so that the label built after
						// the rename uses the new name.
						ChangeSyncSourceNodeNetSyncItem.super.invalidateHtmlDisplayNameCache();
						setDisplayName(netSyncItem.getDisplayNameWithoutStatus());
					}
				}
			});
			setDisplayName(netSyncItem.getDisplayNameWithoutStatus());
		}else{
			throw new IllegalStateException("Implementation error! This node requires NetSyncItem");
		}
	}

	/**
	 * Replaces the parent's choice by type and synced state with a choice based on status alone.
	 */
	public Image getIcon(int type) {
		NetSyncItem netSyncItem = (NetSyncItem)syncItem;
		if(NetSyncItem.isStatusGood(netSyncItem.getStatus())){
			return ChangeSyncSourceNode.netIcon;
		}
		return netGrayscaleIcon;
	}
	
	@Override
	public void setUrl(String url) {
	    ((NetSyncItem)syncItem).setRemote(url);  
	}

	@Override
	public String getUrl() {
		return ((NetSyncItem)syncItem).getRemote();  
	}

	@Override
	public void clearUrl() {
	    ((NetSyncItem)syncItem).setRemote(""); 
	}

	@Override
	public javax.swing.Action[] getActions(boolean context) {
	    // Unlike the parent, this returns actions even when the item supports no offsets.
	    return ActionUtils.findActions("Context/ChangeSyncSourceNodeNetSyncItem"); 
	}	

	@Override
	public ConnectionProject getConnectionProject() {
		// Returns null for a missing project or one of any other type; callers must handle null.
		if(project != null && project instanceof ConnectionProject){
			return (ConnectionProject)project;
		}
		return null;
	}
}
