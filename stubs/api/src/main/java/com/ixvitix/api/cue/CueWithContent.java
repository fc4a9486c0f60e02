// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue;

import com.ixvitix.api.cue.control.CueControlTree;

/**
 * A cue with the attributes it sets, as in a showfile.
 */
public interface CueWithContent {

    Integer getId();

    CueData getData();

    CueControlTree getContent();
}
