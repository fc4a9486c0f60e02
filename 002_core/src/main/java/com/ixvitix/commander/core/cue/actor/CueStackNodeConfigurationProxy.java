package com.ixvitix.commander.core.cue.actor;

import com.ixvitix.commander.common.utils.GuiUtils;
import com.ixvitix.commander.core.configuration.CueConfiguration;
import com.ixvitix.commander.core.configuration.CueStackNameVisibilityMode;
import com.ixvitix.commander.core.configuration.CueStackNumberVisibilityMode;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.ChangeListener;

import org.openide.util.ChangeSupport;
import org.openide.util.Lookup;
import org.openide.util.lookup.ServiceProvider;

/**
 * A proxy for a number of cue stack node configuration properties.
 * 
 * Changes are reported over ChangeListener.
 *
 */
@ServiceProvider(service = CueStackNodeConfigurationProxy.class)
public class CueStackNodeConfigurationProxy
{
	/**
	 * The ChangeSupport keeps track of ChangeListeners and notifies them when the mirrored
	 * properties change.
	 */
	private final ChangeSupport cs=new ChangeSupport(this);
	
	/**
	 * Source of the mirrored configuration properties
	 */
	private final CueConfiguration cueConfiguration=Lookup.getDefault().lookup(CueConfiguration.class);

	/**
	 * Configuration listener that re-reads the watched configuration properties on the EDT
	 * and notifies the change listeners.
	 */
	private final PropertyChangeListener cfgListener=new PropertyChangeListener()
	{
		@Override
		public void propertyChange(PropertyChangeEvent evt)
		{
			// Refresh and notification both run on the EDT, so listeners read consistent values on
			// the GUI thread.
			GuiUtils.executeTaskOnEDT(new Runnable()
			{
				@Override
				public void run()
				{
					getFromConfiguration();

					cs.fireChange();
				}
			});
		}
	};
	
	/* Watched (and mirrored properties) */
	private CueStackNumberVisibilityMode cueStackNumberVisibilityMode;
	private CueStackNameVisibilityMode cueStackNameVisibilityMode;
	
	/**
	 * Construct a new cue stack node configuration proxy
	 */
	public CueStackNodeConfigurationProxy()
	{
		super();
		
		// Only these two property names trigger a refresh. Any other configuration change is
		// ignored by this proxy.
		cueConfiguration.addPropertyChangeListener(cfgListener,"cueStackNumberVisibilityMode",
				   															   "cueStackNameVisibilityMode");
		
		// The values are read after the listener is registered, so a change between the two steps
		// is not missed.
		getFromConfiguration();
	}
	private void getFromConfiguration()
	{
		cueStackNumberVisibilityMode=cueConfiguration.getCueStackNumberVisibilityMode();
		cueStackNameVisibilityMode=cueConfiguration.getCueStackNameVisibilityMode();
	}
	public CueStackNumberVisibilityMode getCueStackNumberVisibilityMode()
	{
		return cueStackNumberVisibilityMode;
	}
	
	public CueStackNameVisibilityMode getCueStackNameVisibilityMode()
	{
		return cueStackNameVisibilityMode;
	}
	
	public void addChangeListener(ChangeListener listener)
	{
	    cs.addChangeListener(listener);
	}
	public void removeChangeListener(ChangeListener listener)
	{
	    cs.removeChangeListener(listener);
	}
}
