// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.selection;

import com.ixvitix.api.Singleton;

import java.util.Arrays;

/** Yes for true, No for false. */
@Singleton
public final class YesNoSelection extends SimpleSelection<Boolean> {

    private static final YesNoSelection INSTANCE = new YesNoSelection();

    private YesNoSelection() {
        super(Arrays.asList(new SimpleSelectionItem<>(Boolean.TRUE, "YES", "Yes"),
                new SimpleSelectionItem<>(Boolean.FALSE, "NO", "No")));
    }

    public static YesNoSelection getInstance() {
        return INSTANCE;
    }
}
