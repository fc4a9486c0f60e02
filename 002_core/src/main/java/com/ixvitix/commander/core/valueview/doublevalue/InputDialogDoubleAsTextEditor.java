/*
 * Edits a view's Double through a Swing input dialog. The view is attached for the session, and
 * the dialog repeats until the text is accepted or the user cancels. Validation errors appear as
 * error message dialogs over the same window. The optional callback learns whether the edit
 * finished or was cancelled, and the view is detached again in every case.
 */
package com.ixvitix.commander.core.valueview.doublevalue;

import com.ixvitix.commander.core.valueview.ValueView;
import com.ixvitix.commander.core.valueview.ValueViewEditorCallback;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class InputDialogDoubleAsTextEditor extends AbstractDoubleAsTextEditor {

    /**
     * May be null; the dialogs then get no owner window from it and Swing picks its default frame.
     */
    private final Component parent;


    public InputDialogDoubleAsTextEditor( Component parent ) {
        this.parent = parent;
    }


    @Override
    public void showEditor( ValueView<Double> view, ValueViewEditorCallback callback ) {
        showEditor( view, callback, null );
    }


    @Override
    public void showEditor( ValueView<Double> view, ValueViewEditorCallback callback, String initialText ) {
        if ( view == null ) {
            throw new IllegalArgumentException( "Null view" );
        }

        // Obtain dialog parent
        Window windowAncestor = parent != null ? SwingUtilities.getWindowAncestor( parent ) : null;

        // Set edited view
        setEditedView( view );
        try {
            // Show initial value and text
            String editedValue = initialText != null ? initialText : getValueAsString();
            boolean finished = false;
            while( !finished ) {
                // Show dialog
                editedValue = (String)JOptionPane.showInputDialog( windowAncestor,
                                                                   "Enter new value",
                                                                   "Edit value",
                                                                   JOptionPane.QUESTION_MESSAGE,
                                                                   null,
                                                                   null,
                                                                   editedValue );
                // showInputDialog returns null when the user presses Cancel or closes the dialog.
                if ( editedValue == null ) {
                    // Cancelled
                    if ( callback != null ) {
                        callback.editorFinished( false );
                    }
                    return;
                }

                // Finish if accepted
                finished = setValueAsString( editedValue );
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
        // Obtain dialog parent
        Window windowAncestor = parent != null ? SwingUtilities.getWindowAncestor( parent ) : null;

        // Show error
        JOptionPane.showMessageDialog( windowAncestor,
                                       message,
                                       "Error",
                                       JOptionPane.ERROR_MESSAGE );
    }


    /**
     * Nothing to hide, because the modal input dialog has already closed by the time showEditor
     * returns.
     */
    @Override
    public void hideEditor() {
    }

}
