/*
 * Exposes the decimal separator used by an editor's number format.
 */
package com.ixvitix.commander.core.valueview.doublevalue;

public interface DecimalValueViewEditor {

    char getDecimalSeparator();


}
