// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.impl;

import com.ixvitix.api.cue.CueData;
import com.ixvitix.api.cue.CueWithContent;
import com.ixvitix.api.cue.control.CueControlTree;
import com.ixvitix.api.cue.immutable.ImmutableCueData;

public class CueWithContentImpl implements CueWithContent {

    private final Integer id;
    private final ImmutableCueData data;
    private final CueControlTree content;

    public CueWithContentImpl(Integer id, CueData data, CueControlTree content) {
        this.id = id;
        this.data = ImmutableCueData.copyOf(data);
        this.content = content;
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public ImmutableCueData getData() {
        return data;
    }

    @Override
    public CueControlTree getContent() {
        return content;
    }
}
