package com.ixvitix.commander.core.cue.actor;

import com.ixvitix.commander.common.utils.GuiUtils;
import com.ixvitix.commander.core.configuration.CueConfiguration;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.openide.util.Lookup;
import org.openide.util.lookup.ServiceProvider;

/**
 * A proxy for a number of playback cue stack entry node configuration properties.
 * 
 * Changes are reported over ChangeListener.
 *
 */
@ServiceProvider(service = PlaybackCseNodeConfigurationProxy.class)
public class PlaybackCseNodeConfigurationProxy
	extends BaseCseNodeConfigurationProxy
{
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
			GuiUtils.executeTaskOnEDT(new Runnable()
			{
				@Override
				public void run()
				{
					getFromConfiguration();

					// cs is inherited from the base proxy, and getFromConfiguration refreshes the
					// base's mirrored values before the change is fired.
					cs.fireChange();
				}
			});
		}
	};
	
	/**
	 * Construct a new playback cue stack entry node configuration proxy
	 */
	public PlaybackCseNodeConfigurationProxy()
	{
		super();
		
		// Only these four playback properties are watched, and the base setters receive the
		// playback values.
		cueConfiguration.addPropertyChangeListener(cfgListener,"playbackCseAddressVisibilityMode",
				   															   "playbackCseNameVisibilityMode",
				   															   "playbackCseCueNumberVisibilityMode",
				   															   "playbackCseCueNameVisibilityMode");
		
		// The first read follows listener registration, so the values are filled before the first
		// change event.
		getFromConfiguration();
	}
	private void getFromConfiguration()
	{
		setCseAddressVisibilityMode(cueConfiguration.getPlaybackCseAddressVisibilityMode());
		setCseNameVisibilityMode(cueConfiguration.getPlaybackCseNameVisibilityMode());
		setCseCueNumberVisibilityMode(cueConfiguration.getPlaybackCseCueNumberVisibilityMode());
		setCseCueNameVisibilityMode(cueConfiguration.getPlaybackCseCueNameVisibilityMode());
	}
}
