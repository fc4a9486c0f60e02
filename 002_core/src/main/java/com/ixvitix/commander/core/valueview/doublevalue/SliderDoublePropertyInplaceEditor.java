/*
 * Lets a NetBeans property sheet edit a double property with an in-place slider. When the sheet
 * attaches its environment, this editor registers itself as the in-place editor factory. It then
 * hands out a single slider editor, built once in the constructor from the given default and
 * bounds. That slider editor loads its value from the connected property editor on connect and on
 * reset, and reports the slider's value through getValue.
 */
package com.ixvitix.commander.core.valueview.doublevalue;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorSupport;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.InplaceEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.explorer.propertysheet.PropertyModel;

public class SliderDoublePropertyInplaceEditor extends PropertyEditorSupport implements ExPropertyEditor, InplaceEditor.Factory {
    private InplaceEditor inplaceEditor = null;

    public SliderDoublePropertyInplaceEditor(double defaultValue, double mininumValue, double maximumValue) {
        this.inplaceEditor = new Inplace(defaultValue, mininumValue, maximumValue);
    }

    @Override
    public void attachEnv(PropertyEnv env) {
        env.registerInplaceEditorFactory(this);
    }

    public InplaceEditor getInplaceEditor() {
        return inplaceEditor;
    }

    private static class Inplace implements InplaceEditor {
        private final SliderView view;
        private PropertyEditor editor = null;
        private PropertyModel model;

        private Inplace(double defaultValue, double mininumValue, double maximumValue) {
            // Orientation 0 is JSlider.HORIZONTAL; the slider auto-clamps, starts at the default
            // value and maps the range onto 10000 steps.
            view = new SliderView(0, true, defaultValue, mininumValue, maximumValue, defaultValue, 10000);
            view.setPrecission(5);
            view.initialize();
        }

        @Override
        public void connect(PropertyEditor propertyEditor, PropertyEnv env) {
            editor = propertyEditor;
            // Connecting immediately copies the property's current value into the slider.
            reset();
        }

        @Override
        public JComponent getComponent() {
            return view.getJComponent();
        }

        @Override
        public void clear() {
            editor = null;
            model = null;
        }

        @Override
        public Object getValue() {
            return view.getValue();
        }

        @Override
        public void setValue(Object object) {
            view.setValue((Double) object);
        }

        @Override
        public boolean supportsTextEntry() {
            return true;
        }

        @Override
        public void reset() {
            // Valid only while connected: it reads through the editor set by connect, which clear
            // sets back to null.
            view.setValue((Double) editor.getValue());
        }

        @Override
        public void addActionListener(ActionListener actionListener) {
            // NOP
        }

        @Override
        public void removeActionListener(ActionListener actionListener) {
            // NOP
        }

        @Override
        public KeyStroke[] getKeyStrokes() {
            return new KeyStroke[0];
        }

        @Override
        public PropertyEditor getPropertyEditor() {
            return editor;
        }

        @Override
        public PropertyModel getPropertyModel() {
            return model;
        }

        @Override
        public void setPropertyModel(PropertyModel propertyModel) {
            this.model = propertyModel;
        }

        @Override
        public boolean isKnownComponent(Component component) {
            final JComponent comp = view.getJComponent();
            return component == comp || comp.isAncestorOf(component);
        }
    }
}
