/*
 * Long text editor shown in a popup. Showing, hiding and reporting validation errors are handed to
 * a popup support object. Parsing, validation and applying the value stay in the parent class.
 */
package com.ixvitix.commander.core.valueview.longvalue;

import com.ixvitix.commander.core.valueview.PopupAsTextEditorSupport;
import com.ixvitix.commander.core.valueview.ValueView;
import com.ixvitix.commander.core.valueview.ValueViewEditorCallback;

/**
 *
 * Editor that supports integer values in text form, displayed within a popup window.
 *
 */
public class PopupLongAsTextEditor extends AbstractLongAsTextEditor {

    /**
     * The support reads and writes the edited view through the parent's protected accessors. Both
     * sides therefore share a single edited-view field.
     */
    private final PopupAsTextEditorSupport<Long> popupEditorSupport = new PopupAsTextEditorSupport<Long>(this) {
        @Override
        protected ValueView<Long> getEditedView() {
            return PopupLongAsTextEditor.this.getEditedView();
        }

        @Override
        protected void setEditedView(ValueView<Long> editedView) {
            PopupLongAsTextEditor.this.setEditedView(editedView);
        }
    };

    @Override
    protected void reportValidationError(String message) {
        // Errors go to the popup instead of being logged as in the parent.
        popupEditorSupport.reportValidationError(message);
    }

    @Override
    public void showEditor(ValueView<Long> view, ValueViewEditorCallback callback) {
        popupEditorSupport.showEditor(view, callback);
    }

    @Override
    public void showEditor(ValueView<Long> view, ValueViewEditorCallback callback, String initialText) {
        popupEditorSupport.showEditor(view, callback, initialText);
    }

    @Override
    public void hideEditor() {
        popupEditorSupport.hideEditor();
    }

}
