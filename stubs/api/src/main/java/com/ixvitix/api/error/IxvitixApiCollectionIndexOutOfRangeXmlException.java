// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.error;

/** A document refers to item {@code index} of a collection that has only {@code size} items. */
public class IxvitixApiCollectionIndexOutOfRangeXmlException extends IxvitixApiXmlException {

    private final String lastPathElement;
    private final int index;
    private final int size;

    /**
     * @param lastPathElement node name of the collection, e.g. "layers"
     */
    public IxvitixApiCollectionIndexOutOfRangeXmlException(String lastPathElement, int index, int size) {
        super("Index " + index + " of [" + lastPathElement + "] out of range, size is " + size);
        this.lastPathElement = lastPathElement;
        this.index = index;
        this.size = size;
    }

    public String getLastPathElement() {
        return lastPathElement;
    }

    public int getIndex() {
        return index;
    }

    public int getSize() {
        return size;
    }
}
