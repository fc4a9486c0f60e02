/*
 * Supplies the texts for the shared missing-settings presenter when the file holds fewer items of
 * some kind than the current server. The item noun is given in plural, and the counts are read
 * from the size-mismatch adaptation each time a message is built.
 */
package com.ixvitix.commander.core.showfile.adapt;

public class TooFewItemsAdaptationPresenter extends BaseMissingSettingsAdaptationPresenter {

    private final String itemNamePlural;
    private final AbstractControlCollectionSizeMismatchAdaptation adaptation;
    
    public TooFewItemsAdaptationPresenter(String itemNamePlural, AbstractControlCollectionSizeMismatchAdaptation adaptation) {
        this.itemNamePlural = itemNamePlural;
        this.adaptation = adaptation;
    }
    
    @Override
    protected String createTitle() {
        return "Too few " + itemNamePlural + " in the file";
    }

    @Override
    protected String createTopMessage() {
        // The adapted size fills the file's slot and the reference size fills the server's slot,
        // so four in the file against eight on the server reads "(4 vs. 8)".
        return "<html><nobr>The file has less " + itemNamePlural + " than the current server (" 
                + adaptation.getAdaptedSize() + " vs. " + adaptation.getReferenceSize() + ")</nobr>";
    }

    @Override
    protected String createChoiceLabelText() {
        return "The extra " + itemNamePlural + " should be";
    }

    
}
