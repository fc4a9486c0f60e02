/*
 * Context-aware action that finds the CueStackPlayback in its lookup and asks a NodeExposer from
 * the same lookup to reveal the node of that playback's currently selected cue stack entry. An
 * empty playback gives an info notification instead.
 */
package com.ixvitix.commander.core.cue.combined;

import com.ixvitix.api.cue.CueStackEntryKey;
import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.common.action.ryo.SingleObjectEnabledModulator;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.action.NodeExposer;
import com.ixvitix.commander.core.cue.actor.AbstractCueStackEntryNode;
import com.ixvitix.commander.core.cue.playback.CueStackPlayback;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionRegistration;
import org.openide.util.ContextAwareAction;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.Utilities;

@ActionID(category = "Cue", id = "com.ixvitix.commander.core.LocateSelectedCse")
@ActionRegistration(lazy = false, displayName = "Locate")
public class LocateSelectedCseAction extends AbstractSingleRyoAction<CueStackPlayback> implements ContextAwareAction {

    private static final long serialVersionUID = 1L;

    public LocateSelectedCseAction() {
        this(Utilities.actionsGlobalContext());
    }

    private LocateSelectedCseAction(Lookup lookup) {
        super(CueStackPlayback.class, lookup);
        // Adds an enabled condition tied to NodeExposer in the same lookup, on top of the
        // CueStackPlayback target, because doActionPerformed looks the exposer up without a null
        // check.
        addEnabledModulator(new SingleObjectEnabledModulator(NodeExposer.class, lookup));
        putValue(NAME, "Locate");
        putValue(SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/locateSelectedCse.png", false));
        putValue(SHORT_DESCRIPTION, "Locate selected cue stack entry in the view");
    }

    @Override
    public Action createContextAwareInstance(Lookup actionContext) {
        // The copy is bound to actionContext, so getTarget and getLookup read that context rather
        // than the global selection.
        return new LocateSelectedCseAction(actionContext);
    }

    @Override
    protected void doActionPerformed(ActionEvent e) {
        CueStackPlayback playback = getTarget();
        CueStackEntryKey selectedKey = playback.getSelectedKey();
        if (selectedKey != null) {
            // A key with a stack id of 0 or below, or one whose address is the zero entry, is
            // passed over with no message; only a null key produces the notification below.
            if (selectedKey.getCueStackId() > 0 && !selectedKey.getAddress().isZeroEntry()) {
                NodeExposer exposer = getLookup().lookup(NodeExposer.class);
                // The path holds one name, built from the key with the same helper the entry nodes
                // use for their names.
                exposer.exposeNode(new String[] {AbstractCueStackEntryNode.createNodeName(selectedKey)});
            }
        } else {
            DialogUtils.notifyLater("The playback is empty", DialogType.INFO);
        }
    }

}
