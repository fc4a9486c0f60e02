/*
 * Runs the same prompt-and-validate flow as the single rename, but hands the accepted name to a
 * RenameAllCookie, whose renameAll applies it to every applicable entry. Enablement requires a
 * target whose isRenamePossible is true. A target that also implements DefaultNameCookie gets an
 * extra button that loads its default name into the field.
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
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ActionID(category = "Edit", id = "com.ixvitix.commander.core.RenameAll")
@ActionRegistration(lazy = false, displayName = "#RenameAllActionName")
@ActionReferences({
    @ActionReference(path = "Context/LibraryMediaSlotNode", position = 700),
    @ActionReference(path = "Context/SelectionMediaSlotNode", position = 200)
})
public class RenameAllAction extends AbstractSingleRyoAction<RenameAllCookie> implements ContextAwareAction {

    private static final Logger log = LoggerFactory.getLogger(RenameAllAction.class);
    private static final long serialVersionUID = 1L;

    public RenameAllAction() {
        this(Utilities.actionsGlobalContext());
    }

    private RenameAllAction(Lookup lookup) {
        super(RenameAllCookie.class, lookup);
        putValue(NAME, Bundle.RenameAllActionName());
        putValue(SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/rename.png", false));
        putValue(SHORT_DESCRIPTION, Bundle.RenameAllDescription());
    }

    @Override
    public Action createContextAwareInstance(Lookup actionContext) {
        return new RenameAllAction(actionContext);
    }

    @Override
    public boolean hasAppropriateTarget() {
        return hasTarget() && getTarget().isRenamePossible();
    }

    @Override
    protected void doActionPerformed(ActionEvent e) {
        final RenameAllCookie target = getTarget();

        final String startName = target.getInitialName();
        final NotifyDescriptor.InputLine descriptor = new NotifyDescriptor.InputLine(Bundle.EnterNewName(), Bundle.Rename());
        descriptor.setInputText(startName);

        // Serves as the label of the extra button and as the result notify returns for it, so the
        // equality test in the loop detects that press.
        String defaultName = "Default name"; //NOI18N
        if (target instanceof DefaultNameCookie) {
            descriptor.setAdditionalOptions(new Object[]{defaultName});
        }

        final DialogDisplayer displayer = DialogDisplayer.getDefault();
        String name = null;
        // Each pass shows the same descriptor. An invalid name produces an error notice and
        // another pass with the text kept. The default-name button refills the field and passes
        // again. Any other non-cancel result with a valid name sets name and ends the loop.
        do {
            final Object result = displayer.notify(descriptor);
            // Cancelling or closing leaves name null, so the check after the loop returns without
            // calling renameAll.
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

        target.renameAll(name);
    }
}
