/*
 * Edits a view's Double through a NetBeans input-line dialog shown by DialogDisplayer. One
 * descriptor is reused across retries until the text is accepted or the dialog returns anything
 * but OK. Validation errors are reported through DialogUtils as error notifications. The optional
 * callback receives the outcome, and the view is detached when the method exits.
 */
package com.ixvitix.commander.core.valueview.doublevalue;

import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.valueview.ValueView;
import com.ixvitix.commander.core.valueview.ValueViewEditorCallback;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

public class NetbeansDialogDoubleAsTextEditor extends AbstractDoubleAsTextEditor {


    @Override
    public void showEditor( ValueView<Double> view, ValueViewEditorCallback callback ) {
        showEditor( view, callback, null );
    }


    @Override
    public void showEditor( ValueView<Double> view, ValueViewEditorCallback callback, String initialText ) {
        if ( view == null ) {
            throw new IllegalArgumentException( "Null view" );
        }

        // Set edited view
        setEditedView( view );
        // The try makes sure setEditedView(null) runs on cancel, on success and on exceptions.
        try {
            // Show initial value and text
            String initial = initialText != null ? initialText : getValueAsString();
            // The descriptor is created once outside the loop; each pass resets its text, so a
            // rejected entry is shown again.
            NotifyDescriptor.InputLine descriptor = new NotifyDescriptor.InputLine( "Enter new value",
                                                                                    "Edit value",
                                                                                    NotifyDescriptor.OK_CANCEL_OPTION,
                                                                                    NotifyDescriptor.QUESTION_MESSAGE );
            boolean finished = false;
            while( !finished ) {
                // Show dialog
                descriptor.setInputText( initial );
                Object option = DialogDisplayer.getDefault().notify( descriptor );

                // Any result other than OK_OPTION, including closing the dialog, is treated as a
                // cancel.
                if ( !NotifyDescriptor.OK_OPTION.equals( option ) ) {
                    // Cancelled
                    if ( callback != null ) {
                        callback.editorFinished( false );
                    }
                    return;
                }

                // Finish if accepted
                initial = descriptor.getInputText();
                // The entered text is kept in initial so that, when it is rejected, the next pass
                // refills the field with it.
                finished = setValueAsString( initial );
            }

            // Done
            if ( callback != null ) {
                callback.editorFinished( true );
            }
        }
        finally {
            // Un-set edited view from the editor instance
            setEditedView( null );
        }
    }


    @Override
    protected void reportValidationError( String message ) {
        // Show error
        DialogUtils.notify( message, DialogType.ERROR );
    }


    /**
     * Nothing to hide, because notify blocks until the dialog is closed.
     */
    @Override
    public void hideEditor() {
    }

}
