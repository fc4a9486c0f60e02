/*
 * File-chooser approver that accepts a selection only if every chosen file has a parent directory
 * that exists as a File and can be written. At the first parent that fails, it queues an error
 * message and rejects the whole selection. A single stateless instance is shared through
 * getInstance.
 */
package com.ixvitix.commander.core.util;

import com.ixvitix.api.file.LocalFileSystem;
import com.ixvitix.api.util.StringUtils;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.common.utils.PlatformUtils;

import java.io.File;

import org.openide.filesystems.FileChooserBuilder;

public class WritableParentFileSelectionApprover implements FileChooserBuilder.SelectionApprover {

    private WritableParentFileSelectionApprover(){
         //hide default constructor    
    }
    
    /**
     * Created eagerly; the class keeps no state, so one instance can serve every chooser.
     */
    private static final WritableParentFileSelectionApprover instance = 
            new WritableParentFileSelectionApprover();
    
    public static WritableParentFileSelectionApprover getInstance(){
        return instance;    
    }
    
    @Override
    public boolean approve(File[] selection) {
        
        assert selection != null: "Null selection";
        
        for(int i=0;i<selection.length;++i){
            
            File file = selection[i];
            
            assert file != null :"Null file at position " + i;            
                    
            File parent = LocalFileSystem.getParentIncludingHypothetical(file);
            
            boolean writable = parent != null && parent.canWrite();

            if(!writable){
                reportUnwrittableParent(parent);
                return false;
            }
        }
        
        return true;
    }
    private void reportUnwrittableParent(File parent) {
        
        // A null parent is shown as "-" and is never treated as virtual.
        String prettyParentPath = parent != null ? LocalFileSystem.getDisplayPath(parent) : "-";
        
        boolean virtual = parent != null && LocalFileSystem.isVirtual(parent);

        // The path heuristic runs only on Windows and only when LocalFileSystem has not already
        // marked the parent as virtual.
        if(!virtual && PlatformUtils.isWindows()) {
            virtual = tryDetectWindowsVirtualPathHeuristically(prettyParentPath);
        }
        
        // The path is shortened to 30 characters by StringUtils.abbreviateStart with "..." as the
        // marker, so long paths keep a bounded message width.
        String parentPathString = StringUtils.abbreviateStart(prettyParentPath, "...", 30);      
        String message = "Parent directory [" + parentPathString  + "] cannot be written to";      
        if(virtual) {
            // Swing renders text starting with html as HTML. nobr keeps each sentence on one line,
            // and br places the explanation below the main message.
            message = "<html><nobr>" + message + ".</nobr><br>&nbsp;<br>" + 
                        "<nobr>Note that due to technical limitations the Commander is not able to write</nobr><br>" +
                        "<nobr>files to some special system directories, for example it is not possible</nobr><br>" +
                        "<nobr>to write a file <u>directly</u> in a MS Windows library, such as Pictures;</nobr><br>" +
                        "<nobr>it should be possible to write files to folders that make up such a library.</nobr>";
        }
        DialogUtils.notifyLater(message, DialogType.ERROR);   

    }

    /**
     * Two string checks decide virtual: a path that starts with "::" and contains no file
     * separator, or a path ending in ".library-ms".
     */
    private boolean tryDetectWindowsVirtualPathHeuristically(String path) {

        //Windows shell namespace paths (e.g. "::{GUID}") have no file separator
           if(path.startsWith("::") && !path.contains(File.separator)){
                return true;
            }

            //Windows library definition files
            if(path.endsWith(".library-ms")){
                return true;
            }

        return false;
    }
    
}
