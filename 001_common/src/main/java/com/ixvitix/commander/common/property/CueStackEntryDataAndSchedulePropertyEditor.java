/*
 * Shows a CueStackEntryDataAndSchedule as summary text, built by CommonCueSystemUtils from its
 * data and schedule; text input is not overridden.
 */
package com.ixvitix.commander.common.property;

import com.ixvitix.commander.common.utils.CommonCueSystemUtils;

import java.beans.PropertyEditorSupport;

public class CueStackEntryDataAndSchedulePropertyEditor extends PropertyEditorSupport
{
    @Override
    public String getAsText()
    {
        CueStackEntryDataAndSchedule value = (CueStackEntryDataAndSchedule) getValue();
        return CommonCueSystemUtils.summarizeCueStackEntrySchedule(value.getData(), value.getSchedule());
    }
}
