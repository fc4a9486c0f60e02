// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.showfile.catalogue;

/** Where numbered files of one kind lie inside a directory of a show file. */
public interface FileCatalogue {

    /** The relative path ('/'-separated) of file {@code number}, named {@code prefix + number + "." + extension}. */
    String getInnerPath(String prefix, int number, String extension);
}
