/*
 * Control for the audio-driver collection at the path given by the control-model path builder,
 * attached to a project. The create factory constructs the control and then calls initialize, so
 * callers get a ready instance. Its tree root is Node.EMPTY.
 */
package com.ixvitix.commander.core.audio;

import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.paths.ControlModelPathBuilder;
import com.ixvitix.commander.core.control.CollectionControlImpl;
import com.ixvitix.commander.core.project.Project;

import org.openide.nodes.Node;

public class AudioDriverControl extends CollectionControlImpl {

    private static final ControlModelPathBuilder pathBuilder = new ControlModelPathBuilder();
    private static final ControlPath controlPath = pathBuilder.getAudioDrivers();

    protected AudioDriverControl(Project project) {
        super(project, controlPath);
    }

    public static AudioDriverControl create(Project project) {
        AudioDriverControl result = new AudioDriverControl(project);
        result.initialize();
        return result;
    }

    @Override
    protected Node createRootNode() 
    {
        return Node.EMPTY;
    }
}
