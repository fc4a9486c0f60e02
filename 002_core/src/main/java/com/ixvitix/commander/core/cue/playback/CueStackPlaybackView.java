/*
 * Keeps one CueStackPlayback for each entry of the model's stack playback collection. The base
 * view is given the stack playbacks path. createAuxiliarries builds the playback for an index, and
 * getCueStackPlayback reads it back as an auxiliary of that index. Instances come from create,
 * which runs initialize after construction.
 */
package com.ixvitix.commander.core.cue.playback;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.paths.ControlModelPathBuilder;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;
import com.ixvitix.commander.core.control.CollectionViewImpl;
import com.ixvitix.commander.core.project.Project;

public class CueStackPlaybackView extends CollectionViewImpl {

    private static final ControlModelPathBuilder pathBuilder = SharedControlModelPathBuilder.getInstance();

    private final Project project;

    protected CueStackPlaybackView(Project project) {
        super(project.getControlModel(), pathBuilder.getCueSystem().getStackPlaybacks());
        this.project = project;
    }

    public static CueStackPlaybackView create(Project project) {

        CueStackPlaybackView control = new CueStackPlaybackView(project);

        control.initialize();

        return control;
    }

    @Override
    protected Object[] createAuxiliarries(int index, Control control) {

        // The control argument is not passed on; CueStackPlayback.create resolves the playback
        // control again from the index and throws if it is absent.
        return new Object[]{CueStackPlayback.create(project, index)};
    }

    public CueStackPlayback getCueStackPlayback(int playbackIndex) {

        return getAuxiliary(playbackIndex, CueStackPlayback.class);
    }

    public void destroy() {
    }
}
