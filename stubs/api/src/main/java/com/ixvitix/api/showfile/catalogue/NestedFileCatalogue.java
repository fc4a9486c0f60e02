// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.showfile.catalogue;

/**
 * Keeps directories small: file {@code n} lies in the sub-directory of its thousand, e.g. cue 1234 at
 * {@code 001/cue_1234.xml} and cue 7 at {@code 000/cue_7.xml}.
 */
public final class NestedFileCatalogue implements FileCatalogue {

    private static final NestedFileCatalogue INSTANCE = new NestedFileCatalogue();
    private static final int FILES_PER_DIRECTORY = 1000;

    private NestedFileCatalogue() {
    }

    public static NestedFileCatalogue getInstance() {
        return INSTANCE;
    }

    @Override
    public String getInnerPath(String prefix, int number, String extension) {
        if (number < 0) {
            throw new IllegalArgumentException("Negative file number " + number);
        }
        return String.format("%03d/%s%d.%s", number / FILES_PER_DIRECTORY, prefix, number, extension);
    }
}
