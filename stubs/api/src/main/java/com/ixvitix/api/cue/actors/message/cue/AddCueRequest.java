// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.message.cue;

import com.ixvitix.api.cue.immutable.ImmutableCueData;
import com.ixvitix.api.cue.immutable.ImmutableCueParameterData;
import com.ixvitix.api.cue.impl.CueDataImpl;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Adds a cue with its content (parameters by path); a cue without number takes the next free one. Answered with
 * an {@link AddCueResponse}.
 */
public final class AddCueRequest {

    private final ImmutableCueData data;
    private final Map<String, ImmutableCueParameterData> parameters;

    /** An empty cue. */
    public AddCueRequest(String name) {
        this(name, Collections.emptyMap());
    }

    public AddCueRequest(String name, Map<String, ImmutableCueParameterData> parameters) {
        this(ImmutableCueData.copyOf(new CueDataImpl(null, name)), parameters);
    }

    public AddCueRequest(ImmutableCueData data, Map<String, ImmutableCueParameterData> parameters) {
        this.data = data;
        this.parameters = Collections.unmodifiableMap(new LinkedHashMap<>(parameters));
    }

    public ImmutableCueData getData() {
        return data;
    }

    public Map<String, ImmutableCueParameterData> getParameters() {
        return parameters;
    }
}
