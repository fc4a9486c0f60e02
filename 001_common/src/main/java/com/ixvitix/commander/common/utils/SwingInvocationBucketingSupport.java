package com.ixvitix.commander.common.utils;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Support for invoking tasks on the Swing EDT, while bucketing the tasks together, so that many small tasks 
 * are run by a single invocation on the Event Dispatch Thread.
 */
public class SwingInvocationBucketingSupport {
    
    private static final Logger log = LoggerFactory.getLogger(SwingInvocationBucketingSupport.class);
    
    /**
     * Every bucket shares a single member list, handed on from lastBucket, so it is only read or
     * changed while holding lock.
     */
    private class Bucket implements Runnable {

        private final List<Runnable> members;
        
        public Bucket(List<Runnable> members) {
            this.members = members;
        }

        @Override
        public void run() {
            // "Steal" the current set of members to be processed and reset the global current bucket reference
            final List<Runnable> flushedMembers;
            synchronized (lock) {
                // Copying under the lock lets the runnables run without holding it, so they may
                // call submit() themselves.
                flushedMembers = new ArrayList<Runnable>(members);
                members.clear();
                
                // Once currentBucket is cleared, the next submit schedules a new EDT task instead
                // of adding to a bucket that is already flushing.
                lastBucket = currentBucket;
                currentBucket = null;
            }
            
            log.debug("Flushing bucket of {} runnables", flushedMembers.size());
            
            // Invoke all the current members
            for (Runnable runnable : flushedMembers) {
                runnable.run();
            }
        }
    }
    
    /**
     * General monitor/lock for access to all fields of the class. 
     */
    private final Object lock = new Object();
    
    private Bucket lastBucket;
    private Bucket currentBucket;
    
    /**
     * May be called from any thread. Only the first submission after a flush calls invokeLater,
     * and later ones join that pending bucket.
     */
    public void submit(Runnable runnable) {
        synchronized (lock) {
            if (currentBucket != null) {
                currentBucket.members.add(runnable);
            } else {
                // re-use the member list of the last bucket, if any
                currentBucket = new Bucket(lastBucket != null ? lastBucket.members : new ArrayList<Runnable>(32));
                currentBucket.members.add(runnable);
                SwingUtilities.invokeLater(currentBucket);
            }
        }
    }
}
