/*
 * Adapts a double text editor for popup display by forwarding validation errors and show/hide
 * calls to a popup support object. That support object reads and writes the edited view through
 * this editor's own getter and setter.
 */
package com.ixvitix.commander.core.valueview.doublevalue;

import com.ixvitix.commander.core.valueview.PopupAsTextEditorSupport;
import com.ixvitix.commander.core.valueview.ValueView;
import com.ixvitix.commander.core.valueview.ValueViewEditorCallback;

public class PopupDoubleAsTextEditor extends AbstractDoubleAsTextEditor {
    /**
     * The anonymous subclass routes the support's edited-view access back to this editor, so the
     * popup and the editor track the same view.
     */
    private final PopupAsTextEditorSupport<Double> popupEditorSupport = new PopupAsTextEditorSupport<Double>(this) {
        @Override
        protected ValueView<Double> getEditedView() {
            return PopupDoubleAsTextEditor.this.getEditedView();
        }

        @Override
        protected void setEditedView(ValueView<Double> editedView) {
            PopupDoubleAsTextEditor.this.setEditedView(editedView);
        }
    };

    @Override
    protected void reportValidationError(String error) {
        popupEditorSupport.reportValidationError(error);
    }

    @Override
    public void showEditor(ValueView<Double> view, ValueViewEditorCallback callback) {
        popupEditorSupport.showEditor(view, callback);
    }

    @Override
    public void showEditor(ValueView<Double> view, ValueViewEditorCallback callback, String initialText) {
        popupEditorSupport.showEditor(view, callback, initialText);
    }

    @Override
    public void hideEditor() {
        popupEditorSupport.hideEditor();
    }
}
