/*
 * Exit command for the NetBeans-based application: the annotations register it as an action in the
 * File menu, and performing it asks the default LifecycleManager to shut the application down.
 */
package com.ixvitix.commander.common.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.openide.LifecycleManager;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

@ActionID(category = "File", id = "com.ixvitix.commander.common.Exit")
@ActionRegistration(displayName = "E&xit")
@ActionReference(path = "Menu/File", position = 2600)
public class ExitAction implements ActionListener {
    
    @Override
    public void actionPerformed(ActionEvent e) {
        LifecycleManager.getDefault().exit();
    }
    
}
