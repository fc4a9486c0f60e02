// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.model.control.path.ControlPathElementImpl;
import com.ixvitix.api.model.control.path.IndexedControlPathElementImpl;

/**
 * Base of the fluent path builders. A builder stands for one node of the model and holds its path:
 * the model root for {@link ControlModelPathBuilder}, the empty path for a relative builder made with
 * {@code new}. Child builders and leaf getters append model names to it (the naming rule is stated
 * in the player's fixture and implemented by {@code PrettyModelRewriter}).
 */
public abstract class AbstractPathBuilder {

    private final ControlPath base;

    protected AbstractPathBuilder(ControlPath base) {
        this.base = base;
    }

    /** The path of the node this builder stands for. */
    public ControlPath build() {
        return base;
    }

    protected ControlPath child(String name) {
        return base.append(new ControlPathElementImpl(name));
    }

    protected ControlPath item(String collection, int index) {
        return base.append(new IndexedControlPathElementImpl(collection, index));
    }

    /** The attribute {@code name<index+1>}: zero-based index, one-based name (output1, param1, id1). */
    protected ControlPath numbered(String name, int index) {
        return child(name + (index + 1));
    }

    @Override
    public String toString() {
        return base.getPathString();
    }
}
