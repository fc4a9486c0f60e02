// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.converter;

import com.ixvitix.api.cue.CueParameter;
import com.ixvitix.api.cue.control.CueControlTree;
import com.ixvitix.api.cue.immutable.ImmutableCueParameterData;
import com.ixvitix.api.model.control.ControlTree;

import java.util.List;
import java.util.Map;

/**
 * Turns a control tree (a cue's content or the programmer) into the parameters a cue stores, and stored
 * parameters back into a cue's content tree.
 */
public interface CueContentConverter {

    /** One parameter per attribute of the tree, by parameter path, in tree order. */
    Map<String, ImmutableCueParameterData> createParametersFromTree(ControlTree tree);

    /** The content tree of cue {@code cueId}. */
    CueControlTree createTreeFromParameters(Integer cueId, List<? extends CueParameter> parameters);
}
