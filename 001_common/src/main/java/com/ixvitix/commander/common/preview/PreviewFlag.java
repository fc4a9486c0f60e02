/*
 * Defines preview flags where one flag can imply others, and expands a flag into the set of every
 * flag it implies, directly or through other flags.
 */
package com.ixvitix.commander.common.preview;

import java.util.EnumSet;
import java.util.Set;

public enum PreviewFlag
{
    DISPLAYS_TO_CUES(),
    /**
     * ALL can list DISPLAYS_TO_CUES because that constant is created first; ALL.resolve() gives
     * [DISPLAYS_TO_CUES, ALL], in declaration order.
     */
    ALL(new PreviewFlag[] { DISPLAYS_TO_CUES });

    private final PreviewFlag[] implies;

    private PreviewFlag()
    {
        this.implies = new PreviewFlag[0];
    }

    private PreviewFlag(PreviewFlag[] implies)
    {
        this.implies = implies;
    }

    public PreviewFlag[] getImplies()
    {
        return implies;
    }

    public PreviewFlag[] resolve()
    {
        Set<PreviewFlag> resolved = EnumSet.noneOf(PreviewFlag.class);
        resolveInto(resolved);
        PreviewFlag[] arr = new PreviewFlag[resolved.size()];
        resolved.toArray(arr);
        return arr;
    }

    public void resolveInto(Set<PreviewFlag> target)
    {
        // The add result skips flags already in the target, so an implication cycle cannot recurse
        // forever.
        boolean added = target.add(this);
        if(added)
        {
            for(PreviewFlag implied: implies)
            {
                implied.resolveInto(target);
            }
        }
    }
}
