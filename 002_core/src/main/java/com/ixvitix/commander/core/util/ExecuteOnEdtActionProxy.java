package com.ixvitix.commander.core.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * Action proxy for an action that must always be executed on the event dispatch thread.
 * Use it when the delegate may be invoked from a background thread instead of the   
 * Swing event dispatch thread.
 */
public class ExecuteOnEdtActionProxy extends AbstractAction {

	private static final long serialVersionUID = 1L;
	
	private final Action delegate;
	
	public ExecuteOnEdtActionProxy(Action delegate)
	{
		this.delegate = delegate;
	}
	
	@Override
	public boolean isEnabled()
	{
		// Enabled state is read from the delegate each time, but no property change events are
		// forwarded.
		return delegate.isEnabled();
	}
	
	@Override
	public void actionPerformed(final ActionEvent e)
	{
		// On the EDT the delegate runs at once. From any other thread it is queued and runs later,
		// after this method returns.
		if ( SwingUtilities.isEventDispatchThread() ) {
			delegate.actionPerformed(e);
		}
		else {
			SwingUtilities.invokeLater(new Runnable() {
								  			public void run() {
								  				delegate.actionPerformed(e);
								  			}
										});
		}
	}
	
}
