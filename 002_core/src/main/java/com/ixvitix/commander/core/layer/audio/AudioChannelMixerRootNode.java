/*
 * Root node whose children are the mixer channel nodes, built asynchronously because
 * Children.create receives true.
 */
package com.ixvitix.commander.core.layer.audio;

import com.ixvitix.commander.core.project.Project;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;

public class AudioChannelMixerRootNode extends AbstractNode {
    public AudioChannelMixerRootNode(final Project project) {
        super(Children.create(new AudioChannelMixerChildren(project), true));
    }
}
