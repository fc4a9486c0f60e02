/*
 * Holds a show's control tree and media library as they were fixed at construction, and gets its
 * cue repository from a source on each request.
 */
package com.ixvitix.commander.core.show;

import com.ixvitix.api.cue.repository.CueRepository;
import com.ixvitix.api.cue.repository.CueRepositorySource;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.media.MediaLibrary;

public class DefaultShow implements Show
{
    private final ControlTree controlModel;
    private final MediaLibrary mediaLibrary;
    private final CueRepositorySource cueRepositorySource;

    public DefaultShow(ControlTree controlModel, MediaLibrary mediaLibrary, CueRepositorySource cueRepositorySource)
    {
        this.controlModel = controlModel;
        this.mediaLibrary = mediaLibrary;
        this.cueRepositorySource = cueRepositorySource;
    }
    
    @Override
    public ControlTree getControlModel()
    {
        return this.controlModel;
    }

    @Override
    public MediaLibrary getMediaLibrary()
    {
        return this.mediaLibrary;
    }

    @Override
    public CueRepository getCueRepository()
    {
        // The source is asked on every call, so a different repository held by the source later is
        // returned without rebuilding this show.
        return this.cueRepositorySource.getCueRepository();
    }
}
