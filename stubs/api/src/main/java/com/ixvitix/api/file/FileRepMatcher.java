// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.file;

/** Decides whether a file rep belongs to a set (include and exclude filters). */
public interface FileRepMatcher {

    boolean matches(FileRep fileRep);
}
