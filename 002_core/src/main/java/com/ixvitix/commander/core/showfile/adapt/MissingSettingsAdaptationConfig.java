/*
 * Holds the chosen way of handling missing settings as a mutable bean; the no-argument constructor
 * leaves the solution type null until setSolutionType is called.
 */
package com.ixvitix.commander.core.showfile.adapt;

public class MissingSettingsAdaptationConfig {
    
    private MissingSettingsSolutionType solutionType;


    public MissingSettingsAdaptationConfig() {
    }


    public MissingSettingsAdaptationConfig(final MissingSettingsSolutionType solutionType) {
        this.solutionType = solutionType;
    }


    public MissingSettingsSolutionType getSolutionType() {
        return solutionType;
    }


    public void setSolutionType(final MissingSettingsSolutionType solutionType) {
        this.solutionType = solutionType;
    }

}
