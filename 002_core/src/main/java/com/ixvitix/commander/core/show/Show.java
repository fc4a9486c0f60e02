/*
 * Gives access to a show's three parts: its control tree, its media library and its cue
 * repository.
 */
package com.ixvitix.commander.core.show;

import com.ixvitix.api.cue.repository.CueRepository;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.media.MediaLibrary;

public interface Show
{
    ControlTree getControlModel();
    MediaLibrary getMediaLibrary();
    CueRepository getCueRepository();
}
