/*
 * Renames one selected element through its RenameCookie by asking for the new name in an input
 * dialog. The action is enabled only when the target reports that renaming is possible.
 * doActionPerformed seeds the field with getInitialName and re-shows the dialog until validateName
 * accepts the text or the user cancels; only then does it call rename, once. Targets that also
 * implement DefaultNameCookie get an extra button that fills in their default name.
 */
package com.ixvitix.commander.core.action.rename;

import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.awt.ActionRegistration;
import org.openide.util.ContextAwareAction;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.Utilities;

@ActionID(category = "Edit", id = "com.ixvitix.commander.core.Rename")
@ActionRegistration(lazy = false, displayName = "#RenameActionName")
@ActionReferences({
    @ActionReference(path = "Context/ConnectionNode", position = 400, separatorBefore = 350),
    @ActionReference(path = "Context/LibraryMediaSlotNode", position = 600, separatorBefore = 500),
    @ActionReference(path = "Context/SelectionMediaSlotNode", position = 100),
    @ActionReference(path = "Context/DisplayListItemNode", position = 1000, separatorBefore = 900),
    @ActionReference(path = "Context/LayerListItemNode", position = 1900, separatorBefore = 1800),
    @ActionReference(path = "Context/CueNode", position = 1400, separatorBefore = 1350),
    @ActionReference(path = "Context/CueStackNode", position = 900, separatorBefore = 850),
    @ActionReference(path = "Context/CueStackEntryNode", position = 1400, separatorBefore = 1350),
    @ActionReference(path = "Context/PlaybackCueStackEntryNode", position = 1400, separatorBefore = 1350)
})
public class RenameAction extends AbstractSingleRyoAction<RenameCookie> implements ContextAwareAction {

    private static final long serialVersionUID = 1L;

    public RenameAction() {
        this(Utilities.actionsGlobalContext());
    }

    private RenameAction(Lookup lookup) {
        super(RenameCookie.class, lookup);
        putValue(NAME, Bundle.RenameActionName());
        putValue(SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/rename.png", false));
        putValue(SHORT_DESCRIPTION, Bundle.RenameDescription());
    }

    @Override
    public Action createContextAwareInstance(Lookup actionContext) {
        return new RenameAction(actionContext);
    }

    @Override
    public boolean hasAppropriateTarget() {
        // hasTarget is checked first, so getTarget is only called when a target exists.
        return hasTarget() && getTarget().isRenamePossible();
    }

    @Override
    protected void doActionPerformed(ActionEvent e) {
        final RenameCookie target = getTarget();

        final String startName = target.getInitialName();
        final NotifyDescriptor.InputLine descriptor = new NotifyDescriptor.InputLine(Bundle.EnterNewName(), Bundle.Rename());
        descriptor.setInputText(startName);

        // This string is both the extra button's label and the value notify returns when that
        // button is pressed, which is how the loop recognises the press.
        String defaultName = "Default name"; //NOI18N
        if (target instanceof DefaultNameCookie) {
            descriptor.setAdditionalOptions(new Object[]{defaultName});
        }

        final DialogDisplayer displayer = DialogDisplayer.getDefault();
        String name = null;
        // The same descriptor is shown on each pass, so earlier text stays in the field. A name
        // rejected by validateName shows an error notice and reopens the dialog with that name
        // still there. The default-name button replaces the text with getDefaultName() and reopens
        // it. A valid name confirmed with any other button ends the loop.
        do {
            final Object result = displayer.notify(descriptor);
            // Cancelling or closing the window leaves name null, which makes the method return
            // without renaming.
            if (NotifyDescriptor.CANCEL_OPTION.equals(result) || NotifyDescriptor.CLOSED_OPTION.equals(result)) {
                break;
            }

            String input = descriptor.getInputText();
            if (defaultName.equals(result))
                descriptor.setInputText(((DefaultNameCookie)target).getDefaultName());
            else if (target.validateName(input))
                name = input;
            else
                DialogUtils.notify(Bundle.InvalidName(), DialogType.ERROR);
                      
        } while (name == null);
        if (name == null) {
            return;
        }

        target.rename(name);
    }
}
