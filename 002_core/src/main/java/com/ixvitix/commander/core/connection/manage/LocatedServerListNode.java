/*
 * Root node of the located-server list, whose children come from a LocatedServerListChildren
 * created asynchronously. It holds one Select action, which every item node returns as its action
 * and preferred action. That action forwards events to the listener the panel set and does nothing
 * while none is set.
 */
package com.ixvitix.commander.core.connection.manage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.Lookup;

public class LocatedServerListNode extends AbstractNode {
	/**
	 * The action reads this field on each call, so setting a listener later changes what the
	 * already-built action does.
	 */
	private ActionListener doubleClickListener;
    private final Action doubleClickAction = new AbstractAction("Select") {  
        private static final long serialVersionUID = 1L;
        
        @Override
        public void actionPerformed(ActionEvent e) {
            if (doubleClickListener != null) {
                doubleClickListener.actionPerformed(e);
            }
        }
    };
    
    
	public LocatedServerListNode() {
		super(Children.create(new LocatedServerListChildren(), true), Lookup.EMPTY);
	}
	
    
	public ActionListener getDoubleClickListener() {
		return doubleClickListener;
	}

	public void setDoubleClickListener(ActionListener doubleClickListener) {
		this.doubleClickListener = doubleClickListener;
	}
	
	public Action getDoubleClickAction() {
		return doubleClickAction;
	}
    
}
