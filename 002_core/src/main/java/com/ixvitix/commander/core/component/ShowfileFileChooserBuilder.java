/*
 * Builds the application's file chooser for show files. It installs a file filter that depends on
 * whether the identity service reports the commander role, gives files ending in psf or ppsf their
 * own icon, and can attach a parts selector panel. When that panel is enabled, the builder
 * remembers the last chooser it created, so getParts can read the user's part choices from it
 * after the dialog.
 */
package com.ixvitix.commander.core.component;

import com.ixvitix.api.file.FileUtils;
import com.ixvitix.api.showfile.ShowfileUtils;
import com.ixvitix.commander.common.identity.IdentityService;
import com.ixvitix.commander.core.showfile.ShowfilePartsPanel;
import com.ixvitix.commander.core.showfile.ShowfilePartsToProcess;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileView;

import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShowfileFileChooserBuilder extends CustomizedFileChooserBuilder {
    private static final Logger log = LoggerFactory.getLogger(ShowfileFileChooserBuilder.class);
    
    public static final String SHOWFILE_FILE_CHOOSER = "com.ixvitix.commander.Showfile";
    
    private static final Icon showfileIcon = new ImageIcon(ImageUtilities.loadImage(
            "com/ixvitix/commander/core/icon/fileTypeShowfile.png", false));

    private final boolean showPartsSelector;
    private final boolean showMacroPart;
    private final boolean showCalibrationPart;
    private JFileChooser lastFileChooser;
    
    public ShowfileFileChooserBuilder(
            String title, boolean showPartsSelector, boolean showCalibrationPart) {
        super(SHOWFILE_FILE_CHOOSER, title);
        // The service is looked up through the default Lookup, so an IdentityService
        // implementation must be registered when this builder is constructed.
        IdentityService identity = Lookup.getDefault().lookup(IdentityService.class);
        if (identity.isCommander()) {
            this.addFileFilter(ShowfileUtils.getIxvitixShowFileFilter()); 
        }
        else {
            this.addFileFilter(ShowfileUtils.getIxvitixPlayerShowFileFilter());
        }
        this.showPartsSelector = showPartsSelector;
        // The macro part is always offered; only the calibration part is left to the caller.
        this.showMacroPart = true;
        this.showCalibrationPart = showCalibrationPart;
    }

    @Override
    public JFileChooser createFileChooser() {
        JFileChooser fileChooser = super.createFileChooser();
        
        FileView fileView = fileChooser.getFileView();
        // When the chooser has no view, an empty anonymous FileView is wrapped instead, so the
        // wrapper always has a delegate.
        if (fileView == null) {
            fileView = new FileView() {};
        }
        
        FileView iconFileView = new DelegatingFileView(fileView) {
            @Override
            public Icon getIcon(File f) {
                String extension = FileUtils.getExtension(f.getPath());
                // The extension is compared with equals; any other file falls through to the icon
                // from DelegatingFileView's own getIcon.
                if ("psf".equals(extension) || "ppsf".equals(extension)) {
                    return showfileIcon;
                }
                return super.getIcon(f);
            }
        };
        
        fileChooser.setFileView(iconFileView);
        
        if (showPartsSelector) {
            // This is set only when the parts selector is shown, so getParts returns null for
            // builders created without it and before any chooser exists.
            lastFileChooser = fileChooser;
            fileChooser.setAccessory(new ShowfilePartsPanel(showMacroPart, showCalibrationPart));
        }
        return fileChooser;
    }
    
    /**
     * Reads from the most recently created chooser; when one builder creates several choosers, the
     * earlier ones can no longer be read here.
     */
    public ShowfilePartsToProcess getParts() {
        if (lastFileChooser != null) {
            JComponent accessory = lastFileChooser.getAccessory();
            if (accessory != null && accessory instanceof ShowfilePartsPanel) {
                return ((ShowfilePartsPanel)accessory).getParts();
            }
        }
        return null;
    }

}
