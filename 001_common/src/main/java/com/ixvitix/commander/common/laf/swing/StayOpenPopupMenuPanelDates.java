/*
 * Accessors for a chosen set of weekdays, plus one flag covering all days.
 */
package com.ixvitix.commander.common.laf.swing;

import java.time.DayOfWeek;
import java.util.Set;

public interface StayOpenPopupMenuPanelDates {

    public Set<DayOfWeek> getDays();

    public void setDays(Set<DayOfWeek> dates);

    public void setAll(boolean allDays);
}
