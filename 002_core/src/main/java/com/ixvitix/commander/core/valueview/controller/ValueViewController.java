/*
 * Controller that takes highlighted relative paths from ControllerBinder and can be told to join
 * its leader or realign onto it.
 */
package com.ixvitix.commander.core.valueview.controller;

import com.ixvitix.api.model.control.path.ControlPath;

import java.util.Collection;

public interface ValueViewController extends Controller
{
    void updateHighlighting(Collection<? extends ControlPath> highlightedRelativePaths);

    void joinLeader();

    void realignOntoLeader();
}
