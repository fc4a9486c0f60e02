// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.model.media.event;

import java.util.EventListener;

@FunctionalInterface
public interface MediaSlotListener extends EventListener {

    void slotChange(MediaSlotEvent ev);
}
