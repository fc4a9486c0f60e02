/*
 * Builds the child nodes of the audio mixer view from the current leader layer. createKeys
 * resolves the leader's mixer control and makes one AudioChannelKey for each attribute named
 * output followed by digits; createNodeForKey wraps each key in an AudioChannelNode. A listener on
 * the LayerControl, attached in addNotify and removed in removeNotify, recomputes the keys
 * whenever the leader property changes, so the listed channels follow the leader. With no leader,
 * the list is empty.
 */
package com.ixvitix.commander.core.layer.audio;

import com.ixvitix.api.error.ImplementationError;
import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.paths.LayerPathBuilder;
import com.ixvitix.commander.core.layer.LayerControl;
import com.ixvitix.commander.core.project.Project;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AudioChannelMixerChildren extends ChildFactory.Detachable<AudioChannelKey> {

    private static final Logger log = LoggerFactory.getLogger(AudioChannelMixerChildren.class);
    private static final LayerPathBuilder layerPathBuilder = new LayerPathBuilder();
    /**
     * Group 1 captures only the digits, and matches() must cover the whole name. So output12 gives
     * output number 12, while output or outputA is skipped.
     */
    private static final Pattern outputPattern = Pattern.compile("output([0-9]+)");

    private final Project project;
    private final LayerControl layerControl;
    private final PropertyChangeListener layerControlPropertyChangeListener;

    public AudioChannelMixerChildren(final Project project) {
        this.project = project;
        this.layerControl = project.getLayerControl();

        // Only the leader property triggers a refresh; other LayerControl property changes leave
        // the keys as they are.
        layerControlPropertyChangeListener = (evt) -> {
            if("leader".equals(evt.getPropertyName())) {
                refresh(true);
            }
        };
    }

    @Override
    protected void addNotify() {
        super.addNotify();
        // The listener is attached only while the children are in use, and is removed in
        // removeNotify so it does not outlive them.
        layerControl.addPropertyChangeListener(layerControlPropertyChangeListener);
    }

    @Override
    protected void removeNotify() {
        super.removeNotify();
        layerControl.removePropertyChangeListener(layerControlPropertyChangeListener);
    }

    @Override
    protected boolean createKeys(final List<AudioChannelKey> toPopulate) {
        final Control leaderControl = layerControl.getLeaderControl();
        if(leaderControl == null) {
            // Returning true with no keys marks the list as complete and empty rather than still
            // loading.
            return true;
        }

        // The mixer is resolved relative to the leader's control through the audio mixer path from
        // LayerPathBuilder.
        final Control mixerControl = leaderControl.resolveControl(layerPathBuilder.getAudio().getMixer().build());
        final Set<String> attributeNames = mixerControl.getAttributeNames();

        final List<AudioChannelKey> attributeList = new ArrayList<>(attributeNames.size());
        for(final String attributeName:attributeNames) {
            final Matcher matcher = outputPattern.matcher(attributeName);
            if(!matcher.matches()) {
                continue;
            }
            final ControlAttribute<Double> attribute = mixerControl.getAttribute(attributeName, Double.class);
            String outputNumberString = matcher.group(1);
            int outputNumber;
            try {
                outputNumber = Integer.parseInt(outputNumberString);
            } catch(NumberFormatException ex) {
                // A failed parse is raised as an internal error instead of skipping the attribute.
                throw new ImplementationError("Failed to parse a number selected with [0-9]+ pattern", ex);
            }
            attributeList.add(new AudioChannelKey(outputNumber, attribute));
        }

        // Keys keep the iteration order of the attribute name set; they are not sorted by output
        // number here.
        toPopulate.addAll(attributeList);
        return true;
    }

    @Override
    protected Node createNodeForKey(AudioChannelKey key) {
        final AudioChannelNode node = AudioChannelNode.create(project, key);
        return node;
    }
}
