/*
 * Carries the wizard's values between AddConnectionProcess and AddConnectionWizardPanel1: the
 * process seeds it with defaults, the panel reads it into the form and writes the form back, and
 * the process turns the result into a connection.
 */
package com.ixvitix.commander.core.connection.manage;

public class AddConnectionData {
    
    private String name;
    private String address;
    private boolean advanced;
    /**
     * Ports are kept as text and parsed only after the wizard finishes; while advanced is false,
     * storeSettings overwrites them with 11000 and 11001.
     */
    private String textPort;
    private String dataPort;
    private boolean connect;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isConnect() {
        return connect;
    }

    public void setConnect(boolean connect) {
        this.connect = connect;
    }

    public boolean isAdvanced() {
        return advanced;
    }

    public void setAdvanced(boolean advanced) {
        this.advanced = advanced;
    }

    public String getDataPort() {
        return dataPort;
    }

    public void setDataPort(String dataPort) {
        this.dataPort = dataPort;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTextPort() {
        return textPort;
    }

    public void setTextPort(String textPort) {
        this.textPort = textPort;
    }
}
