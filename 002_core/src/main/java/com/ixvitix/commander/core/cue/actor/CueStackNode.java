/*
 * Represents one cue stack as a tree node whose children are the stack's entries, and handles
 * copying the stack, dropping cues onto it, activating, duplicating and refreshing it. A drop
 * becomes one of three paste types: a move of existing stack entries, an insert of cues before a
 * given entry, or an append of cues to the end. Activation is sent as a message to the project's
 * cue library actor, with this node's actor as sender. The node's actor calls select when the
 * stack should take the selection, and select asks the editor manager's NodeExposer to expose the
 * node on the EDT. Nodes are built only through create, which calls initialize before returning
 * the node.
 */
package com.ixvitix.commander.core.cue.actor;

import akka.actor.ActorRef;

import com.ixvitix.api.cue.CueStackAddress;
import com.ixvitix.api.cue.CueStackEntryKey;
import com.ixvitix.api.cue.actors.library.ActivateCueStackMessage;
import com.ixvitix.api.cue.immutable.ImmutableCueStackEntryData;
import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.action.NodeExposer;
import com.ixvitix.commander.core.action.duplicate.DuplicateCookie;
import com.ixvitix.commander.core.action.refresh.ForceRefreshCookie;
import com.ixvitix.commander.core.connection.ProjectActorSystem;
import com.ixvitix.commander.core.connection.cookie.OpenProjectCookie;
import com.ixvitix.commander.core.cue.ActivateCookie;
import com.ixvitix.commander.core.cue.ActivateCueStackCookie;
import com.ixvitix.commander.core.cue.AppendCueToStackPasteType;
import com.ixvitix.commander.core.cue.CueStackIdCookie;
import com.ixvitix.commander.core.cue.CueSystemUtils;
import com.ixvitix.commander.core.cue.CueTransferUtils;
import com.ixvitix.commander.core.cue.InsertCueIntoStackPasteType;
import com.ixvitix.commander.core.cue.MoveCueInStackPasteType;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.ActionUtils;
import com.ixvitix.commander.core.util.TransferUtils;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.List;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.PasteType;
import org.openide.util.lookup.InstanceContent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CueStackNode
	extends AbstractCueStackNode
	implements	ActivateCookie,
				ActivateCueStackCookie,
				ForceRefreshCookie,
				DuplicateCookie
{
	private static final Logger log = LoggerFactory.getLogger(CueStackNode.class);
	
	/**
	 * Editor manager lookup, used only to find a NodeExposer when select runs.
	 */
	private final Lookup emLookup;
	
	/**
	 * Private, so every node passes through create and is initialized before anyone holds it.
	 */
	private CueStackNode(Project project,
						 Lookup emLookup,
						 Integer cueStackId,
						 Children children,
						 InstanceContent instanceContent)
	{
		super(project,
			  cueStackId,
			  children,
			  instanceContent);		
		this.emLookup = emLookup;
	}
	/**
	 * @param editorManagerLookup lookup of the enclosing editor manager, used to retrieve a
	 * NodeExposer when this node is selected
	 */
	public static CueStackNode create(Project project,
									  Lookup editorManagerLookup,
									  Integer cueStackId)
	{
		final CueStackNode node=new CueStackNode(project,
												 editorManagerLookup,
												 cueStackId,
												 new CueStackChildren(project,
														 			  cueStackId),
														 InstanceContentFactory.createEdtInstanceContent());
		
		// Runs after the constructor has finished, so initialization sees a fully built node with
		// its children and instance content in place.
		node.initialize();
		return node;
	}
	
    @Override
	public Transferable clipboardCopy() throws IOException
	{
    	// The clipboard carries only this node's CueStackIdCookie under the cue stack flavor, not
    	// a copy of the stack's contents.
    	return new ExTransferable.Single(CueTransferUtils.CUE_STACK_FLAVOR)
    	{
    		// Resolved once, when the transferable is built, so a later paste gets the cookie that
    		// was in the lookup at copy time.
    		private final CueStackIdCookie cookie=CueStackNode.this.getLookup()
    																			 .lookup(CueStackIdCookie.class);
    		
			@Override
			protected Object getData() throws IOException, UnsupportedFlavorException
			{
				return cookie;
			}
    	};
	}
	
	/**
	 * Chooses a paste type from the payload and the drop index. With an index that hits a child
	 * having a CueStackAddress, entry payloads move there and plain cue payloads insert there.
	 * Past the last child, entry payloads move to a fixed address. In every other case, plain cue
	 * payloads are appended and entry payloads go to the superclass.
	 */
	@Override
	public PasteType getDropType(Transferable t, int action, int index)
	{
		// A payload without cue ids (null or empty) skips all the cue handling and goes to the
		// superclass.
		List<Integer> cueIds=CueTransferUtils.getTransferredCueIds(t);
		
		if(cueIds!=null&&!cueIds.isEmpty())
		{
			if(index>=0)
			{
				// Null when the index is past the last child, which selects the fixed-address
				// branch below.
				Node nodeAt=getChildren().getNodeAt(index);
				
				if(nodeAt!=null)
				{
					CueStackAddress dropAddress=nodeAt.getLookup()
													  .lookup(CueStackAddress.class);
								
					if(dropAddress!=null)
					{
						if(TransferUtils.isFlavourSupported(t,CueTransferUtils.CUE_STACK_ENTRY_FLAVOR))
						{
							List<CueStackEntryKey> keys=CueTransferUtils.getTransferredCueEntryKeys(t);
							// A move needs both the entry keys and the entry data; if either is
							// missing, null is returned so the drop is refused.
							if(keys==null||keys.isEmpty())
							{
								log.warn("Unable to get keys");
								return null;
							}
							
							List<ImmutableCueStackEntryData> data=CueTransferUtils.getTransferredCueStackEntryData(t);
							if(data==null||data.isEmpty())
							{
								log.warn("Unable to get data");
								return null;
							}
							
							return new MoveCueInStackPasteType(getProject(),
															   cueIds,
														   	   keys,
															   data,
															   CueTransferUtils.getTransferredCueStackEntrySchedules(t),
															   getCueStackId(),
															   dropAddress);
						}
						else
						{
							return new InsertCueIntoStackPasteType(getProject(),
																   cueIds,
																   getCueStackId(),
																   dropAddress);
						}
					}
				}
				else if(TransferUtils.isFlavourSupported(t,CueTransferUtils.CUE_STACK_ENTRY_FLAVOR))
				{
					// Dropping entries below the last child, for example at index 4 in a stack
					// with 4 entries, moves them to the address (1,0) that the code names
					// appendAddress.
					CueStackAddress appendAddress=new CueStackAddress(1,0);
					
					List<CueStackEntryKey> keys=CueTransferUtils.getTransferredCueEntryKeys(t);
					List<ImmutableCueStackEntryData> data=CueTransferUtils.getTransferredCueStackEntryData(t);
	
					return new MoveCueInStackPasteType(getProject(),
							   						   cueIds,
													   keys,
													   data,
													   CueTransferUtils.getTransferredCueStackEntrySchedules(t),
													   getCueStackId(),
													   appendAddress);
				}
			}	

			// Only plain cues are appended when no target address was found; entry payloads fall
			// through to the superclass.
			if(!TransferUtils.isFlavourSupported(t,CueTransferUtils.CUE_STACK_ENTRY_FLAVOR))
			{
				return new AppendCueToStackPasteType(getProject(),cueIds,getCueStackId());
			}
		}
		
		return super.getDropType(t,action,index);
	}
	
	/**
	 * The node refuses destroy requests through the Nodes API.
	 */
	@Override
	public boolean canDestroy()
	{
		return false;
	}
	
	@Override
	public Action[] getActions(boolean context)
	{
		//TODO: Fix magic string
		return ActionUtils.findActions("Context/CueStackNode");
	}
	@Override
	public void activate()
	{
		activateCueStack();
	}
	@Override
	public void activateCueStack()
	{
		// Sending with this node's actor as sender means any reply from the cue library goes to
		// that actor, not to the node.
		ActorRef cueLibrary=getProject().getActorSystem().getCueLibraryActor();
		cueLibrary.tell(new ActivateCueStackMessage(getCueStackId()),getActor());
	}
	/**
	 * Package-private so the node's actor can call it. The NodeExposer is looked up inside the EDT
	 * task, at run time; when it is absent, a warning is logged and nothing else happens.
	 */
	@Override
	void select()
	{
		final Node node=this;
		SwingUtilities.invokeLater(()->{
			NodeExposer exposer=emLookup.lookup(NodeExposer.class);
			if(exposer!=null)
			{
				exposer.exposeNode(node);
			}
			else
			{
				log.warn("Unable to acquire NodeExposer, cannot expose node");
			}
		});
	}
	@Override
	public void forceRefresh()
	{
		doForceRefresh();
	}
	@Override
	public void duplicate(ActionEvent e)
	{
		// Duplication needs an open project; without an OpenProjectCookie in the lookup, it only
		// logs a warning.
		OpenProjectCookie cookie=getLookup().lookup(OpenProjectCookie.class);
		if(cookie==null)
		{
			log.warn("Project not open cue recall");
			return;
		}
		
		final ProjectActorSystem actorSystem=cookie.getActorSystem();
		
		//Suppress activation if shift key was pushed
        boolean suppressActivation=(e.getModifiers()&ActionEvent.SHIFT_MASK)!=0;
		
		// For example, a menu click with SHIFT_MASK set in the modifiers duplicates the stack with
		// suppressActivation true.
		CueSystemUtils.duplicateCueStack(actorSystem,getCueStackId(),suppressActivation);
	}
}
