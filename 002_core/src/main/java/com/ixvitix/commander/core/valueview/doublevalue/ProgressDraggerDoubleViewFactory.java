/*
 * Builds vertical progress dragger views for double attributes by combining each attribute's
 * constraint with factory-level overrides for range, read-only state, precision and number
 * formats. Each created view is kept in a registry, so a listener on the shared configuration can
 * push later changes of the rounding-marker and wheel-control settings to all of them. destroy
 * detaches that listener and empties the registry. Views created after that still get the settings
 * current at creation but receive no further updates.
 */
package com.ixvitix.commander.core.valueview.doublevalue;

import com.ixvitix.api.model.control.ControlAttributeConstraint;
import com.ixvitix.api.range.ComparableValueRange;
import com.ixvitix.api.util.FormatUtils;
import com.ixvitix.commander.core.configuration.Configuration;
import com.ixvitix.commander.core.valueview.ComparableValueView;
import com.ixvitix.commander.core.valueview.controller.ValueViewFactory;
import com.ixvitix.commander.core.valueview.dragger.DraggerOrientation;

import java.beans.PropertyChangeListener;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

import org.openide.util.Lookup;

public class ProgressDraggerDoubleViewFactory implements ValueViewFactory<Double> {
    private final Configuration configuration;
    private final PropertyChangeListener configurationListener;
    /**
     * Holds every view this factory created; entries are only removed in bulk by destroy, so the
     * views stay referenced until then.
     */
    private final List<ProgressDraggerDoubleView> viewRegistry;

    /**
     * These settings are read only inside createView, so changing them does not affect views
     * already created.
     */
    private int precission = -1;
    private String presentationFormat = "0.00000";
    private String editionFormat = "0.00000#";
    private Double fixedMinimum;
    private Double fixedMaximum;
    private Boolean fixedReadOnly;
    private ComparableValueRange<Double> suggestedRange;

    public ProgressDraggerDoubleViewFactory() {
        // The configuration is resolved from the global lookup once; if the lookup finds none, the
        // listener registration below fails with a NullPointerException.
        this.configuration = Lookup.getDefault().lookup(Configuration.class);
        this.viewRegistry = new LinkedList<>();

        // Reads the new setting from the configuration rather than from the event, and ignores all
        // other property names.
        configurationListener = evt -> {
            if ("showRoundingMarker".equals(evt.getPropertyName())) {
                boolean showRoundingMarker = configuration.isShowRoundingMarker();
                for (ProgressDraggerDoubleView view : viewRegistry) {
                    view.setShowRoundingWarning(showRoundingMarker);
                }
            } else if ("wheelValueControlEnabled".equals(evt.getPropertyName())) {
                boolean wheelValueControlEnabled = configuration.isWheelValueControlEnabled();
                for (ProgressDraggerDoubleView view : viewRegistry) {
                    view.setWheelValueControlEnabled(wheelValueControlEnabled);
                }
            }
        };
        configuration.addPropertyChangeListener(configurationListener);
    }

    public void destroy() {
        configuration.removePropertyChangeListener(configurationListener);
        viewRegistry.clear();
    }

    public String getEditionFormat() {
        return editionFormat;
    }

    public void setEditionFormat(String editionFormat) {
        this.editionFormat = editionFormat;
    }

    public int getPrecission() {
        return precission;
    }

    public void setPrecission(int precission) {
        this.precission = precission;
    }

    public String getPresentationFormat() {
        return presentationFormat;
    }

    public void setPresentationFormat(String presentationFormat) {
        this.presentationFormat = presentationFormat;
    }

    public Double getFixedMinimum() {
        return fixedMinimum;
    }

    public void setFixedMinimum(Double fixedMinimum) {
        this.fixedMinimum = fixedMinimum;
    }

    public Double getFixedMaximum() {
        return fixedMaximum;
    }

    public void setFixedMaximum(Double fixedMaximum) {
        this.fixedMaximum = fixedMaximum;
    }

    public ComparableValueRange<Double> getSuggestedRange() {
        return suggestedRange;
    }

    public void setSuggestedRange(ComparableValueRange<Double> suggestedRange) {
        this.suggestedRange = suggestedRange;
    }

    public Boolean getFixedReadOnly() {
        return fixedReadOnly;
    }

    public void setFixedReadOnly(Boolean fixedReadOnly) {
        this.fixedReadOnly = fixedReadOnly;
    }

    @Override
    public ComparableValueView<Double> createView(ControlAttributeConstraint<Double> constraint) {
        Double minimumValue;
        if (fixedMinimum != null) {
            minimumValue = fixedMinimum;
        } else {
            // Only index 0 of the constraint's value arrays is used; without a constraint the
            // range falls back to 0..1 and the default to 0.
            minimumValue = constraint != null ? constraint.getMinimumValues()[0] : 0D;
        }

        Double maximumValue;
        if (fixedMaximum != null) {
            maximumValue = fixedMaximum;
        } else {
            maximumValue = constraint != null ? constraint.getMaximumValues()[0] : 1D;
        }
        Double defaultValue = constraint != null ? constraint.getDefaultValues()[0] : 0D;

        // The view starts at the default value, auto-clamps, and maps the range onto 10000 integer
        // steps, so on a 0..1 range one step is 0.0001.
        final ProgressDraggerDoubleView view = new ProgressDraggerDoubleView(DraggerOrientation.VERTICAL, true, defaultValue, minimumValue, maximumValue, defaultValue, 10000);
        view.setPrecission(precission);
        view.setSuggestedRange(suggestedRange);
        viewRegistry.add(view);
        // Initial settings are copied from the configuration here; later changes arrive through
        // the listener.
        view.setShowRoundingWarning(configuration.isShowRoundingMarker());
        view.setWheelValueControlEnabled(configuration.isWheelValueControlEnabled());

        final DecimalFormat presentationDecimalFormat = FormatUtils.getDecimalFormat(this.presentationFormat);
        presentationDecimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        // With grouping off, the default presentation format shows 1234.5 as 1234.50000, with no
        // grouping separator.
        presentationDecimalFormat.setGroupingUsed(false);
        view.setPresentationFormat(presentationDecimalFormat);

        final DecimalFormat editionDecimalFormat = FormatUtils.getDecimalFormat(this.editionFormat);
        editionDecimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        editionDecimalFormat.setGroupingUsed(false);
        // Raising the limit to 32 fraction digits keeps edit text from being cut to the six
        // fraction digits the default pattern allows.
        editionDecimalFormat.setMaximumFractionDigits(32);
        view.setEditionFormat(editionDecimalFormat);

        final boolean readOnly;
        // A fixed read-only flag overrides the constraint; with neither, the view is editable.
        if (fixedReadOnly != null) {
            readOnly = fixedReadOnly;
        } else {
            readOnly = constraint != null ? constraint.isReadOnly() : false;
        }
        view.setReadOnly(readOnly);

        // initialize runs only after every setter above, so it sees the final settings.
        view.initialize();

        return view;
    }
}
