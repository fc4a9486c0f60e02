/*
 * Edits the exit macro of every selected cue stack at once through a modal dialog. The current
 * macro is read from the first target only, and a macro with an unknown creator needs a yes/no
 * confirmation before the panel opens. A validated OK writes the panel's macro to all targets, the
 * extra remove button writes the not-set macro, and any other way of closing changes nothing.
 */
package com.ixvitix.commander.core.cue;

import com.google.common.base.Joiner;
import com.ixvitix.api.cue.CueMacro;
import com.ixvitix.api.cue.immutable.ImmutableCueMacro;
import com.ixvitix.commander.common.action.ryo.AbstractSetRyoAction;
import com.ixvitix.commander.common.action.ryo.SingleObjectEnabledModulator;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.project.Project;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Action;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.ContextAwareAction;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ActionID(category = "Cue", id = "com.ixvitix.commander.core.EditCueStackExitMacro")
@ActionRegistration(lazy = false, displayName = "#EditExitMacroDotDotDot")
@ActionReference(path = "Context/CueStackNode", position = 600)
public class EditCueStackExitMacroAction extends AbstractSetRyoAction<EditCueStackExitMacroCookie> implements ContextAwareAction {

    private static final long serialVersionUID = 1L;
    private static final Logger log = LoggerFactory.getLogger(EditCueStackEntryMacroAction.class);

    /**
     * The no-arg instance follows the global selection, while context menus get their own instance
     * through createContextAwareInstance.
     */
    public EditCueStackExitMacroAction() {
        this(Utilities.actionsGlobalContext());
    }

    private EditCueStackExitMacroAction(Lookup lookup) {
        super(EditCueStackExitMacroCookie.class, lookup);
        addEnabledModulator(new SingleObjectEnabledModulator(Project.class, lookup));
        putValue(Action.NAME, Bundle.EditExitMacroDotDotDot());
        putValue(Action.SHORT_DESCRIPTION, Bundle.EditCueStackExitMacro());
    }

    @Override
    public Action createContextAwareInstance(Lookup actionContext) {
        return new EditCueStackExitMacroAction(actionContext);
    }

    @Override
    protected void doActionPerformed(ActionEvent e) {
        List<EditCueStackExitMacroCookie> targets = getTargets();
        if (targets.isEmpty()) {
            log.warn("Action invoked on no targets - ignoring, this should not be enabled");
            return;
        }
        // Without a project the action stops before any dialog is shown.
        Project project = getLookup().lookup(Project.class);
        if (project == null) {
            log.warn("Unable to acquire project");
            return;
        }
        // With several targets the dialog starts from the first one's macro, and the other targets
        // are overwritten as well.
        EditCueStackExitMacroCookie first = targets.get(0);
        CueMacro macro = first.getExitMacro();

        if (macro.isUnknownCreator()) {
            boolean confirmYesNo = DialogUtils.confirmYesNo(Bundle.UnknownCreatorText(), Bundle.UnknownCreatorTitle(), DialogType.WARNING);
            if (!confirmYesNo) {
                return;
            }
        }

        // Taken before the panel can change the macro, so it records whether the target started
        // with no macro; it decides both the preselection and the later save of the last used
        // project and rundown.
        boolean newMacro = macro.equals(ImmutableCueMacro.MACRO_NOT_SET);

        final EditCueOrStackMacroPanel panel = new EditCueOrStackMacroPanel(EditCueOrStackMacroPanel.Type.CUE_STACK_EXIT_MACRO, project);
        panel.setMacro(macro);
        if (newMacro) {
            panel.preselectLastUsedProjectAndRundown();
        }
        // For example, three selected stacks give the plural title with the count 3.
        String title = targets.size() == 1 ? Bundle.EnterCueStackExitMacroTitle() : Bundle.EnterCueStackExitMacroForTitle(targets.size());
        final DialogDescriptor descriptor = new DialogDescriptor(panel, title, true,
                DialogDescriptor.OK_CANCEL_OPTION,
                DialogDescriptor.OK_OPTION, null
        );
        String removeMacro = Bundle.RemoveMacro();
        descriptor.setAdditionalOptions(new Object[]{removeMacro});
        // OK is left out of the closing options, so the dialog stays open on OK until the listener
        // hides it after validation; cancel and remove close it directly.
        descriptor.setClosingOptions(new Object[]{DialogDescriptor.CANCEL_OPTION, removeMacro});
        final Dialog dialog = DialogDisplayer.getDefault().createDialog(descriptor);
        // Errors "A" and "B" appear as one later notice reading "A B", and the dialog stays open.
        ActionListener listener = (event) -> {
            if (DialogDescriptor.OK_OPTION.equals(event.getSource())) {
                List<String> errors = panel.getValidationErrors();
                if (errors.isEmpty()) {
                    dialog.setVisible(false);
                } else {
                    DialogUtils.notifyLater(Joiner.on(" ").join(errors), DialogType.ERROR);
                }
            }
        };
        descriptor.setButtonListener(listener);
        // The dialog is modal, so this blocks until it is hidden; getValue then tells which button
        // closed it.
        dialog.setVisible(true);
        dialog.dispose();
        if (DialogDescriptor.OK_OPTION.equals(descriptor.getValue())) {
            macro = panel.getMacro();
        } else if (removeMacro.equals(descriptor.getValue())) {
            macro = ImmutableCueMacro.MACRO_NOT_SET;
        } else {
            // Cancel or closing the window leaves every target unchanged.
            return;
        }
        for (EditCueStackExitMacroCookie cookie : targets) {
            cookie.setExitMacro(macro);
        }
        // Runs when the starting macro was the not-set one and either OK or remove closed the
        // dialog.
        if (newMacro) {
            panel.saveLastUsedProjectAndRundown();
        }
    }
}
