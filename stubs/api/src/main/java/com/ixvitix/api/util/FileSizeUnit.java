// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.util;

/** Units of file size, each 1024 times the one before. */
public enum FileSizeUnit {

    BYTE("B"), KILOBYTE("KB"), MEGABYTE("MB"), GIGABYTE("GB"), TERABYTE("TB");

    private final String symbol;

    FileSizeUnit(String symbol) {
        this.symbol = symbol;
    }

    String getSymbol() {
        return symbol;
    }

    long getBytes() {
        return 1L << (10 * ordinal());
    }
}
