/*
 * Adds a "Trigger type" submenu to the context menus of cue stack entry nodes, letting the user
 * set the trigger of every selected entry at once. Each popup is built from the current selection.
 * Non-event trigger types get one item each, and EVENT is replaced by an end-of-media submenu and
 * an edit action. Items whose setting some selected entry already has are shown in bold. Choosing
 * an item sends a single trigger update through CueSystemUtils for the keys of all the targets.
 * Invoking the action directly, rather than from the menu, only shows an error dialog.
 */
package com.ixvitix.commander.core.cue.actor;

import com.ixvitix.api.cue.CueStackEntryKey;
import com.ixvitix.api.cue.CueTriggerEventParameters;
import com.ixvitix.api.cue.CueTriggerEventType;
import com.ixvitix.api.cue.CueTriggerType;
import com.ixvitix.commander.common.action.ryo.AbstractSetRyoAction;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.common.utils.HtmlUtils;
import com.ixvitix.commander.core.cue.CueStackEntryTriggerCookie;
import com.ixvitix.commander.core.cue.CueSystemUtils;
import com.ixvitix.commander.core.cue.EditCueStackEntryTriggerEventAction;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.IconUtils;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.awt.ActionRegistration;
import org.openide.util.ContextAwareAction;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;
import org.openide.util.actions.Presenter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ActionID(category = "Cue", id = "com.ixvitix.commander.core.CueTriggerTypeSelect")
@ActionRegistration(lazy = false, displayName = CueTriggerTypeSelectAction.ACTION_NAME)
@ActionReferences({
    @ActionReference(path = "Context/CueStackEntryNode", position = 1000),
    @ActionReference(path = "Context/PlaybackCueStackEntryNode", position = 1000)
})
public class CueTriggerTypeSelectAction
	extends AbstractSetRyoAction<CueStackEntryTriggerCookie>
	implements
		ContextAwareAction,
		Presenter.Popup
{
	private static final Logger log = LoggerFactory.getLogger(CueTriggerTypeSelectAction.class);
	
	/**
	 * serial version UID
	 */
    private static final long serialVersionUID = 1L;

    /**
     * Name of action
     */
    public static final String ACTION_NAME = "Trigger type";
    
    // Public no-argument constructor, bound to the global selection context.
    public CueTriggerTypeSelectAction()
    {
        this(Utilities.actionsGlobalContext());
    }
    private CueTriggerTypeSelectAction(Lookup lookup)
    {
        super(CueStackEntryTriggerCookie.class,lookup);
        putValue(Action.NAME,ACTION_NAME);
        putValue(Action.SHORT_DESCRIPTION,"Select trigger type for selected entries");
        //Hide from menus when disabled
        putValue("hideWhenDisabled",true);
    }
    // The copy reads its targets and project from the given context rather than from the global
    // selection.
    @Override
    public Action createContextAwareInstance(Lookup actionContext)
    {
        return new CueTriggerTypeSelectAction(actionContext);
    }
    // The real work is done by the menu items built in getPopupPresenter, so a direct invocation
    // only reports an error.
    @Override
    protected void doActionPerformed(ActionEvent e)
    {
        DialogUtils.notifyLater("This action is usable only from context menu",DialogType.ERROR);
    }
    // One menu item. It takes a snapshot of its targets' entry keys when it is built, so selection
    // changes made after the menu opens do not alter what it updates.
    private static class InnerAction
    	extends AbstractAction
    {
		/**
		 * serial version UID
		 */
		private static final long serialVersionUID = 1L;
		
		private final Project project;
		
		private final List<CueStackEntryTriggerCookie> targets;
    	private final List<CueStackEntryKey> keys;
    	private final CueTriggerType triggerType;
    	private final CueTriggerEventType eventType;
    	private final String eventSource;
    	private final CueTriggerEventParameters params;
    		
		/**
		 * Shortcut for non-event trigger types. The name is read from the bundle key
		 * "CueTriggerType.name." plus the enum name, the event type is NONE, and there is no
		 * source or parameters. The parameter named keys holds the target cookies.
		 */
		private InnerAction(Project project,
							List<CueStackEntryTriggerCookie> keys,
							CueTriggerType triggerType,
							boolean boldName)
		{
			this(project,
					keys,
					NbBundle.getMessage(CueTriggerTypeSelectAction.class,"CueTriggerType.name."+triggerType.name()),
					triggerType,
					CueTriggerEventType.NONE,
					null,
					null,
					boldName);
		}
    	private InnerAction(Project project,
    						List<CueStackEntryTriggerCookie> targets,
    						String name,
    						CueTriggerType triggerType,
    						CueTriggerEventType eventType,
    						String eventSource,
    						CueTriggerEventParameters params,
    						boolean boldName)
		{
    		this.project=project;
    		this.targets=targets;
    		// Sized to the number of targets, with one key per target, in the same order as the
    		// targets.
    		this.keys=new ArrayList<CueStackEntryKey>(targets.size());
    		for(CueStackEntryTriggerCookie target:targets)
    		{
    			keys.add(target.getCueStackEntryKey());
    		}
    		this.triggerType=triggerType;
    		this.eventType=eventType;
    		this.eventSource=eventSource;
    		this.params=params;
    		
    		// Bold text is produced as HTML, which Swing menu items render.
    		if(boldName)
    		{
    			name=HtmlUtils.toHtml(HtmlUtils.wrapHighlightUnderlinedBoldItalics(name,null,false,boldName,false));    			
    		}
    		
    		putValue(Action.NAME,name);
    		
    		// The icon is set only when an image exists for the trigger type; otherwise the item
    		// has text only.
    		Image image=IconUtils.getTriggerTypeImage(triggerType,false,false,false);
    		if(image!=null)
    		{
    			putValue(Action.SMALL_ICON,IconUtils.wrapImage(image));
    		}
		}		
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// The keys of all the targets go out in one update call, so a multi-selection changes
			// together.
			CueSystemUtils.updateCueStackEntryTrigger(project.getActorSystem(),
												      keys,
												      triggerType,
												      eventType,
												      eventSource,
												      params);
		}
    }
    @Override
	public JMenuItem getPopupPresenter()
	{
    	// The menu is rebuilt from the lookup and targets each time it is shown, so it always
    	// reflects the current selection.
    	this.initialize();
    	
		Project project=getLookup().lookup(Project.class);
		
		List<CueStackEntryTriggerCookie> targets=getTargets();
		
		/*
		 * Check what's there in the selection
		 */
		Set<CueTriggerType> presentTypes=new HashSet<CueTriggerType>();
		// Event types are gathered only from entries whose trigger type is EVENT. For example, if
		// one entry uses EVENT with END_OF_MEDIA and another uses a non-event type, both types go
		// into presentTypes, and only END_OF_MEDIA goes here.
		Set<CueTriggerEventType> presentTriggerEventTypes=new HashSet<CueTriggerEventType>();
		for(CueStackEntryTriggerCookie target:targets)
		{
			presentTypes.add(target.getCueTriggerType());
			
			if(target.getCueTriggerType()==CueTriggerType.EVENT)
			{
				presentTriggerEventTypes.add(target.getTriggerEventType());
			}
		}
		
		JMenu menu=new JMenu(ACTION_NAME);

		// Without a project or targets, an empty, disabled menu is returned.
		if(project!=null&&targets!=null&&!targets.isEmpty())
		{
	    	CueTriggerType[] types=CueTriggerType.values();
	    	for(CueTriggerType type:types)
	    	{
	    		// EVENT gets two entries instead of one: the end-of-media submenu, bold when any
	    		// target uses END_OF_MEDIA, and the edit action, flagged when any target uses
	    		// EVENT at all.
	    		if(type==CueTriggerType.EVENT)
	    		{
	    			//End of media event submenu
	    			menu.add(buildEndOfMediaEventMenu(project,
	    											  targets,
	    											  presentTriggerEventTypes.contains(CueTriggerEventType.END_OF_MEDIA)));
	    			
	    			//Manual trigger event type
	    			menu.add(new EditCueStackEntryTriggerEventAction(project,
	    															 targets,
	    															 presentTypes.contains(type)));
	    		}
	    		else
	    		{
	    			// Bold when at least one selected entry already has this type.
	    			JMenuItem item=new JMenuItem(new InnerAction(project,
	    														 targets,
	    														 type,
	    														 presentTypes.contains(type)));
	        		menu.add(item);
	    		}

	    	}
		}
		else
		{
			menu.setEnabled(false);
		}
		return menu;
	}
	// Builds the end-of-media submenu: an "Any layer" item with a null source, then one item per
	// layer control. "Any layer" is bold when some END_OF_MEDIA target has a null source. A layer
	// item is bold when a target's source parses to that layer's number.
	private JMenuItem buildEndOfMediaEventMenu(Project project,
											   List<CueStackEntryTriggerCookie> targets,
											   boolean boldName)
	{
		String name="End of media";
		if(boldName)
		{
			//Bold, if any relevant ticked
			name=HtmlUtils.toHtml(HtmlUtils.wrapHighlightUnderlinedBoldItalics(name,
																			   null,
																			   false,
																			   boldName,
																			   false));			
		}
		JMenu menu=new JMenu(name);
		menu.setIcon(IconUtils.wrapImage(IconUtils.getTriggerTypeImage(CueTriggerType.EVENT,
																	   false,
																	   false,
																	   false)));
		
		/*
		 * Check what's selected
		 */
		Set<Integer> presentLayers=new HashSet<Integer>();
		boolean anyLayerSelected=false;
		
		for(CueStackEntryTriggerCookie target:targets)
		{
			if(target.getTriggerEventType()==CueTriggerEventType.END_OF_MEDIA)
			{
				String source=target.getTriggerEventSource();
				if(source==null)
				{
					anyLayerSelected=true;
					continue;
				}
				try
				{
					// Sources that cannot be parsed are logged and skipped, so they make no layer
					// bold.
					int layerNumber=CueSystemUtils.extractLayerNumberFromCueEventSource(source);
					presentLayers.add(layerNumber);
				}
				catch(IllegalArgumentException ex)
				{
					log.error("Failed to parse source "+source);
				}
			}			
		}
		
		JMenuItem anyItem=new JMenuItem(new InnerAction(project,
														targets,
														"Any layer",
														CueTriggerType.EVENT,
														CueTriggerEventType.END_OF_MEDIA,
														null,
														null,
														anyLayerSelected));
		menu.add(anyItem);
	
		// For example, with 3 controls this adds Layer 1 to Layer 3, with sources source1 to
		// source3.
		int controlCount=project.getLayerControl().getControlCount();
		for(int i=0;i<controlCount;++i)
		{
			//Human friendly starting from 1
			int layerNumber=i+1;
			int sourceNumber=layerNumber;

			JMenuItem item=new JMenuItem(new InnerAction(project,
														 targets,
														 "Layer "+layerNumber,
														 CueTriggerType.EVENT,
														 CueTriggerEventType.END_OF_MEDIA,
														 "source"+sourceNumber,
														 null,
														 presentLayers.contains(layerNumber)));
			menu.add(item);
		}
		return menu;
	}
}
