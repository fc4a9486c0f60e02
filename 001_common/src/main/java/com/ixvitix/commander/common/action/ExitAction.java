package com.ixvitix.commander.common.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.openide.LifecycleManager;

/**
 * Action listener that asks the NetBeans platform lifecycle manager to shut the application down.
 */
public class ExitAction implements ActionListener {
    
    @Override
    public void actionPerformed(ActionEvent e) {
        LifecycleManager.getDefault().exit();
    }
    
}
