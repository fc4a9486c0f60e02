// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.util;

/** A file size written in the largest unit that keeps the number at 1 or more. */
public final class FormattedFileSize {

    private final FileSizeUnit unit;
    private final String sizeString;

    FormattedFileSize(FileSizeUnit unit, String sizeString) {
        this.unit = unit;
        this.sizeString = sizeString;
    }

    public FileSizeUnit getUnit() {
        return unit;
    }

    /** Number and unit, e.g. "1.5 KB". */
    public String getSizeString() {
        return sizeString;
    }

    @Override
    public String toString() {
        return sizeString;
    }
}
