/*
 * Forwards an action event to exactly one enabled delegate and otherwise does nothing but log.
 * actionPerformed and updateEnabled both count enabled delegates, so the proxy itself reports
 * enabled only in the one case where dispatch would happen.
 */
package com.ixvitix.commander.core.util;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SingleDispatchActionProxy extends AbstractDispatchActionProxy {

    private static final long serialVersionUID = 1L;
    
    private static final Logger log = LoggerFactory.getLogger(SingleDispatchActionProxy.class);
    
    public SingleDispatchActionProxy(Action...delegates) {
        super(delegates);
    }

    
    @Override
    public void actionPerformed(ActionEvent e) {
        
        // The first enabled delegate is kept, but the loop goes on counting so that ambiguity is
        // detected; with three delegates of which two are enabled, the count reaches 2 and no
        // delegate is invoked.
        Action enabledDelegate = null;
        int enabledCount = 0;
        for(Action delegate : this.delegates){
            if(delegate.isEnabled()) {
                if(enabledDelegate == null) {
                    enabledDelegate = delegate;
                }
                ++enabledCount;
            }
        }
        
        if(enabledDelegate != null) {
           if(enabledCount == 1) {
               enabledDelegate.actionPerformed(e); 
           }
           else {
               //undefined state
               handleMoreThanOneEnabled();
           }
        }
        else {
            //nothing to do
            handleAllDisabled();
        }
    }

    @Override
    protected void updateEnabled(){
        
        int enabledCount = 0;
        for(Action delegate : this.delegates){
            if(delegate.isEnabled()) {
                ++enabledCount;
            }
        }
        
        // Enabled only when exactly one delegate is enabled; zero or two or more both disable the
        // proxy.
        boolean hasOneEnabled = enabledCount == 1;
        setEnabled(hasOneEnabled);
    }
    
    /**
     * Protected hooks that subclasses can override; here they only log at info level and the event
     * is dropped.
     */
    protected void handleAllDisabled(){
        //placeholder
        log.info("All delegates are disabled, event ignored");    
    }
    
    protected void handleMoreThanOneEnabled(){
        //placeholder
        log.info("More than one delegate enabled, event ignored");    
    }


}
