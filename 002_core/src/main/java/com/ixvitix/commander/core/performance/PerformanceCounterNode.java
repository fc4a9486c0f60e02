/*
 * Leaf node that shows one tracker performance counter, chosen by index, together with the
 * CounterState the metadata holds for that counter's id. Changes of that state are re-fired as
 * node property changes. Tracker notifications naming this index refresh the cached last sample on
 * the Swing event thread. Both listeners are registered weakly, so they stay alive only while the
 * node's fields hold them. The property sheet shows id and name read-only, enabled and color as
 * editable, and a formatted last value.
 */
package com.ixvitix.commander.core.performance;

import com.ixvitix.api.server.performance.PerformanceCounterInfo;
import com.ixvitix.api.server.performance.PerformanceCounterSample;
import com.ixvitix.api.server.performance.PerformanceTracker;
import com.ixvitix.api.server.performance.PerformanceTrackerListener;
import com.ixvitix.api.util.FormatUtils;
import com.ixvitix.commander.common.property.ReadWriteProperty;
import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.node.BaseProjectNode;
import com.ixvitix.commander.core.project.Project;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.openide.nodes.Children;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.WeakListeners;
import org.openide.util.lookup.InstanceContent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PerformanceCounterNode extends BaseProjectNode {

    private static final Logger log = LoggerFactory.getLogger(PerformanceCounterNode.class);
    
    //<editor-fold defaultstate="collapsed" desc="Node properties constants">
    public static final String PROPERTY_ID = "id";
    public static final String PROPERTY_NAME = "name";
    public static final String PROPERTY_COLOR = "color";
    public static final String PROPERTY_ENABLED = "enabled";
    public static final String PROPERTY_LAST_VALUE = "lastValue";
    //</editor-fold>
    
    private final DecimalFormat valueFormat;
    
    private final CounterState counterState;
    /**
     * Kept in fields because the registrations hold only weak references; without these strong
     * references the listeners could be garbage collected, and the node would stop updating.
     */
    private final PropertyChangeListener propertyChangeListener;
    private final PerformanceTrackerListener performanceTrackerListener;
    /**
     * Written only on the event thread after construction, and read by the last-value property.
     */
    private PerformanceCounterSample lastSample;
    private final PerformanceCounterInfo counterInfo;
    
    private PerformanceCounterNode(Project project, 
            PerformanceTracker tracker, CountersMetadata metadata, 
            Integer counterIndex, 
            InstanceContent instanceContent) {
        super(project, Children.LEAF, instanceContent);
        valueFormat = FormatUtils.getDecimalFormat("0.00");
        counterInfo = tracker.getCounterInfo(counterIndex);
        // The displayed node name is upper-cased, while the Name property returns the tracker's
        // own spelling.
        setName(counterInfo.getName().toUpperCase());
        setIconBaseWithExtension("com/ixvitix/commander/core/icon/performanceCounter.png");
        counterState = metadata.getCounterState(counterInfo.getId());
        // Forwards every state change under the same property name with its old and new value. A
        // change of enabled also refreshes the last value, because its text depends on it.
        propertyChangeListener = evt -> {
            firePropertyChange(evt.getPropertyName(), evt.getOldValue(), 
                    evt.getNewValue());
            if (PROPERTY_ENABLED.equals(evt.getPropertyName())) {
                firePropertyChange(PROPERTY_LAST_VALUE, null, null);
            }
        };
        counterState.addPropertyChangeListener(WeakListeners
                .propertyChange(propertyChangeListener, counterState));
        performanceTrackerListener = ev -> {
            // Events for other counters are ignored. The sample is read and the change is fired
            // later on the event thread, because tracker events are not assumed to arrive there.
            if (ev.getChangedCounters().contains(counterIndex)) {
                SwingUtilities.invokeLater(() -> {
                    lastSample = tracker.getLastCounterSample(counterIndex);
                    // Null old and new values still make the change fire, so views re-read the
                    // property.
                    firePropertyChange(PROPERTY_LAST_VALUE, null, null);
                });                
            }
        };
        tracker.addPerformanceTrackerListener(
                WeakListeners.create(
                        PerformanceTrackerListener.class, 
                        performanceTrackerListener, tracker));
        // Initial sample; it is null when the counter has none yet.
        lastSample = tracker.getLastCounterSample(counterIndex);
    }
    
    /**
     * Builds the node with an instance content from
     * InstanceContentFactory.createEdtInstanceContent and calls initialize() once the constructor
     * has finished. The constructor is private, so nodes can only be built this way.
     */
    public static PerformanceCounterNode create(Project project, 
            PerformanceTracker tracker, CountersMetadata metadata,
            int counterIndex) {
        PerformanceCounterNode node = new PerformanceCounterNode(project, tracker, metadata, counterIndex, 
                InstanceContentFactory.createEdtInstanceContent());
        node.initialize();
        return node;
    }

    @Override
    public Action getPreferredAction() {
        // Performing the preferred action, for example on a double-click, toggles whether
        // the counter is enabled.
        final Action superAction = super.getPreferredAction();
        return new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The state object is shared through the metadata, so other views of the same
                // counter id see the toggle.
                counterState.setEnabled(!counterState.isEnabled());
                if (superAction != null) {
                    superAction.actionPerformed(e);
                }
            }
        };
    }

    @Override
    protected Sheet createSheet() {
        Sheet sheet = new Sheet();
        Sheet.Set basicSet = Sheet.createPropertiesSet();
        basicSet.setName("Basic");
        basicSet.setDisplayName("Basic");
        Sheet.Set valueSet = Sheet.createPropertiesSet();
        valueSet.setName("Value");
        valueSet.setDisplayName("Value");
        Sheet.Set configSet = Sheet.createPropertiesSet();
        configSet.setName("Config");
        configSet.setDisplayName("Config");
        basicSet.put(new PropertySupport.ReadOnly<Long>(PROPERTY_ID, Long.class,
                "Id", "Counter id") {
            @Override
            public Long getValue() 
                    throws IllegalAccessException, InvocationTargetException {
                return counterInfo.getId();
            }
        });
        basicSet.put(new PropertySupport.ReadOnly<String>(PROPERTY_NAME, 
                String.class, "Name", "Counter name") {
            @Override
            public String getValue() 
                    throws IllegalAccessException, InvocationTargetException {
                return counterInfo.getName();
            }
        });
        Property<Boolean> enabledState = 
                new ReadWriteProperty<Boolean>(PROPERTY_ENABLED, Boolean.class,
                "Enabled", "Is the counter enabled") {
            @Override
            public Boolean getValue() 
                    throws IllegalAccessException, InvocationTargetException {
                return counterState.isEnabled();
            }

            @Override
            protected void setValueInternal(Boolean val) throws Exception {
                // A null value from the editor is stored as disabled.
                counterState.setEnabled(val != null ? val : false);
            }
        };
        configSet.put(enabledState);
        Property<Color> colorState = 
                new ReadWriteProperty<Color>(PROPERTY_COLOR, Color.class,
                "Color", "Is the counter enabled") {
            @Override
            public Color getValue() 
                    throws IllegalAccessException, InvocationTargetException {
                return counterState.getColor();
            }

            @Override
            protected void setValueInternal(Color val) throws Exception {
                counterState.setColor(val);
            }
        };
        configSet.put(colorState);
        Property<String> lastSampleProp = new PropertySupport.ReadOnly<String>(
                PROPERTY_LAST_VALUE, String.class, "Last Value", "Last value") {
            {
                // Hides the custom editor button for this read-only text.
                setValue("suppressCustomEditor", Boolean.TRUE);
            }
            @Override
            public String getValue()
                    throws IllegalAccessException, InvocationTargetException {
                // Three cases: a disabled counter shows "-", an enabled counter with no sample yet
                // shows "<no samples>", and otherwise the sample value is formatted with
                // valueFormat.
                if (!counterState.isEnabled()) {
                    return "-";
                }
                if (lastSample == null) {
                    return "<no samples>";
                }
                String value = valueFormat.format(lastSample.getValue());
                return String.valueOf(value);
            }
        };
        valueSet.put(lastSampleProp);
        // Sets are added in the order Basic, Config, Value. The PROPERTY_ constants name the
        // properties, and the table panel uses the same constants as its column ids.
        sheet.put(basicSet);
        sheet.put(configSet);
        sheet.put(valueSet);
        return sheet;
    }
    
}
