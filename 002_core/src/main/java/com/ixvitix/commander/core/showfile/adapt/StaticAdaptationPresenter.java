/*
 * Wraps one fixed Swing component as an adaptation presenter that has no model. getModel returns
 * null, setModel accepts only null, and validate always passes, so the component is purely
 * informational.
 */
package com.ixvitix.commander.core.showfile.adapt;

import com.ixvitix.commander.core.showfile.AdaptationPresenter;

import java.util.List;

import javax.swing.JComponent;

public class StaticAdaptationPresenter implements AdaptationPresenter {
    
    private final JComponent component;
    
    public StaticAdaptationPresenter(JComponent component) {
        this.component = component;
    }

    @Override
    public Object getModel() {
        return null;
    }

    @Override
    public void setModel(Object model) {
        // Only the null model handed out by getModel may come back; any other value means a caller
        // expected a real model and is rejected.
        if (model != null) {
            throw new IllegalArgumentException("Model not supported (only null argument accepted)");
        }
    }

    @Override
    public JComponent getComponent() {
        return this.component;
    }

    @Override
    public boolean validate(List<String> errorsHolder) {
        // There is no input to check, so errorsHolder is left untouched.
        return true;
    }
    
}
