/*
 * Pastes only a display's enabled flag, read and written as a Boolean attribute at the enabled
 * entry of the position path. Unlike the other display parts here, it is not pasted by default, so
 * the paste-all action leaves enablement alone and the user must pick this part explicitly.
 */
package com.ixvitix.commander.core.copy.display;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = DisplayControlPartPaste.class, position = 100)
public class DisplayEnablementPartPaste extends BaseDisplayControlPartPaste {

    public DisplayEnablementPartPaste() {
        super(PART_DISPLAY_ENABLEMENT);
        setDisplayName("Enablement");
        setIconBase("/com/ixvitix/commander/core/icon/displayEnablement.png");
        setPastedByDefault(false);
    }
    
    @Override
    public void paste(Control source, Control destination) {
        
        ControlAttribute<Boolean> sourceEnabled = source.resolveAttribute(displayPathBuilder.getPosition().getEnabled(), Boolean.class);
        ControlAttribute<Boolean> destinationEnabled = destination.resolveAttribute(displayPathBuilder.getPosition().getEnabled(), Boolean.class);
        // Only the value is set; no other attribute of the position sub-control is touched.
        destinationEnabled.setValue(sourceEnabled.getValue());
        
    }
}
