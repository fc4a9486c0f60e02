package com.ixvitix.commander.core.util;

import com.ixvitix.api.util.YesNoAsk;
import com.ixvitix.commander.core.configuration.Configuration;

/**
 * Shows the YesNoAsk constants with the titles of the configuration bundle, the same titles as
 * the other YesNoAsk option boxes.
 */
public class YesNoAskComboBoxRenderer extends EnumComboBoxRenderer {

    private static final long serialVersionUID = 1L;

    public YesNoAskComboBoxRenderer() {
        // Uses the Configuration bundle and the YesNoAsk key, so the titles match those of the
        // other YesNoAsk boxes.
        super(Configuration.class, "YesNoAsk", YesNoAsk.values());
    }
}
