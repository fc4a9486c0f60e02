package com.ixvitix.commander.core.configuration;

/**
 * This is the per-kind policy for asking before a delete. isConfirmationNeeded turns it into a
 * yes/no answer for a given count.
 */
public enum DeletionConfirmationMode {

    /**
     * Always ask the user for confirmation
     */
    ALWAYS,

    /**
     * Ask the user for confirmation if more than one object is to be deleted
     */
    ON_MULTIPLE,

    /**
     * Never ask for confirmation
     */
    NEVER;

    /**
     * Check whether confirmation is needed or not, based on the deletion confirmation mode and the
     * number of objects that are to be deleted.
     * 
     * @param nbObjects
     *            the number of objects to be deleted
     * @throws UnsupportedOperationException
     *             in case an unsupported mode is given
     * @return true if confirmation is needed, else false
     */
    public boolean isConfirmationNeeded(int nbObjects) {
        // Every current constant has a case. The default branch runs only if a constant is added
        // without a matching case here.
        switch (this) {
            case NEVER:
                return false;
            case ALWAYS:
                return true;
            case ON_MULTIPLE:
                // A count of 1 gives false and a count of 2 gives true. A count of 0 or a negative
                // count also gives false.
                return nbObjects > 1;
            default:
                throw new UnsupportedOperationException("No support for mode " + this);
        }
    }

}
