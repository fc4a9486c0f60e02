// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.util;

/** A setting that is on, off, or decided by asking the user each time. */
public enum YesNoAsk {
    YES, NO, ASK
}
