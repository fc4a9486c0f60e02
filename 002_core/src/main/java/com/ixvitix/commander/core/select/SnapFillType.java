/*
 * Lists three fill modes, each paired with the lowercase text that getParameter returns.
 */
package com.ixvitix.commander.core.select;

public enum SnapFillType
{
    FIT("fit"),
    STRETCH("stretch"),
    FILL("fill");

    private final String parameter;
    public String getParameter() { return this.parameter; }
    SnapFillType(String parameter) { this.parameter = parameter; }
}
