/*
 * Mutable record of one import run. It holds per-item counters the importer increments, whether
 * slots spilled or wrapped, the chosen overflow option, the range of modified libraries and any
 * error. Code outside the package can read every value and set the error; the other setters are
 * package-private.
 */
package com.ixvitix.commander.core.media;

public class ImportReport {

    /**
     * Both counters start at 0 and grow by one per increment call.
     */
    private int importedCnt;
    private int processedCnt;
    private boolean spilled;
    private boolean wrapped;
    /**
     * Null until setOverflowVariant is called, just as error stays null until setError.
     */
    private OverflowVariant overflowVariant;
    /**
     * The library indexes and end index default to 0 until set.
     */
    private int firstModifiedLibrary;
    private int lastModifiedLibrary;
    private int endIndexInFirstLibrary;
    private Throwable error;

    /**
     * The values returned by FileRepMediaImporterInteractions.selectOverflowVariant.
     */
    public enum OverflowVariant {

        CANCEL, UPLOAD_FITTING, UPLOAD_ALL;
    };

    public void incrementImportedCnt() {
        importedCnt++;
    }
    
    public void incrementProcessedCnt() {
        processedCnt++;
    }

    public int getImportedCnt() {
        return importedCnt;
    }

    public int getProcessedCnt() {
        return processedCnt;
    }
    
    public OverflowVariant getOverflowVariant() {
        return overflowVariant;
    }

    void setOverflowVariant(OverflowVariant overflowVariant) {
        this.overflowVariant = overflowVariant;
    }

    public boolean isUpdated() {
        return importedCnt >= 0;
    }

    public boolean isSpilled() {
        return spilled;
    }

    void setSpilled(boolean spilled) {
        this.spilled = spilled;
    }

    public boolean isWrapped() {
        return wrapped;
    }

    void setWrapped(boolean wrapped) {
        this.wrapped = wrapped;
    }

    public int getFirstModifiedLibrary() {
        return firstModifiedLibrary;
    }

    void setFirstModifiedLibrary(int firstModifiedLibrary) {
        this.firstModifiedLibrary = firstModifiedLibrary;
    }

    public int getLastModifiedLibrary() {
        return lastModifiedLibrary;
    }

    void setLastModifiedLibrary(int lastModifiedLibrary) {
        this.lastModifiedLibrary = lastModifiedLibrary;
    }

    public int getEndIndexInFirstLibrary() {
        return endIndexInFirstLibrary;
    }

    void setEndIndexInFirstLibrary(int endIndexInFirstLibrary) {
        this.endIndexInFirstLibrary = endIndexInFirstLibrary;
    }

    public Throwable getError() {
        return error;
    }

    public void setError(Throwable error) {
        this.error = error;
    }
}
