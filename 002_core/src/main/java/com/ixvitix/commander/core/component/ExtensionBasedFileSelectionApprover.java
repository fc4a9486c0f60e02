package com.ixvitix.commander.core.component;

import com.ixvitix.commander.core.util.AndFileSelectionApprover;
import com.ixvitix.commander.core.util.OneFileSectionApprover;
import com.ixvitix.commander.core.util.OverwriteFileSelectionApprover;
import com.ixvitix.commander.core.util.WritableParentFileSelectionApprover;

import java.io.File;

import org.openide.filesystems.FileChooserBuilder;

/**
 * Prueft, ob genau eine Datei vorliegt, in deren Verzeichnis geschrieben werden kann und ob die Datei
 * ueberschrieben werden soll.
 */
public class ExtensionBasedFileSelectionApprover implements FileChooserBuilder.SelectionApprover {
    
    private final FileChooserBuilder.SelectionApprover delegate;
    
    /**
     * Erzeugt eine neue Instanz eines Ueberschreib-Verifizierers.
     * @param extension die erlaubte Dateierweiterung
     */
    public ExtensionBasedFileSelectionApprover(String extension) {
        // All three checks must pass: exactly one file, a writable parent directory and the
        // extension or overwrite check.
        delegate = new AndFileSelectionApprover(OneFileSectionApprover.getInstance(),
                WritableParentFileSelectionApprover.getInstance(), new OverwriteFileSelectionApprover(extension));
    }
    
    @Override
    public boolean approve(File[] selection) {
        return delegate.approve(selection);
    }
}
