/*
 * Panel that acts as an ExplorerManager.Provider for the manager given at construction. The
 * no-argument constructor stores null, so getExplorerManager then returns null.
 */
package com.ixvitix.commander.core.util;

import javax.swing.JPanel;

import org.openide.explorer.ExplorerManager;

/**
 * JPanel with an {@link ExplorerManager} instance.
 */
public class ExplorerManagerPanel extends JPanel implements ExplorerManager.Provider {

	private static final long serialVersionUID = 1L;

	private final ExplorerManager explorerManager;
	
	// CONSTRUCTION
	
	public ExplorerManagerPanel()
	{
		this.explorerManager = null;
	}

	public ExplorerManagerPanel(ExplorerManager explorerManager)
	{
		this.explorerManager = explorerManager;
	}
	
	// API
	
	@Override
	public ExplorerManager getExplorerManager() {
		return explorerManager;
	}
	
}
