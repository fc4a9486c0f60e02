package com.ixvitix.commander.core.component;

import com.ixvitix.commander.common.configuration.FontConfiguration;
import com.ixvitix.commander.core.configuration.Configuration;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JFileChooser;

import org.openide.filesystems.FileChooserBuilder;
import org.openide.util.Lookup;
import org.openide.util.WeakListeners;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Passt den erzeugten {@link JFileChooser} danach an, dass der Dateiauswahldialog auch das Anzeigen von versteckten
 * Dateien ermoeglicht.
 */
public class CustomizedFileChooserBuilder extends FileChooserBuilder {
    
    private static final Logger log = LoggerFactory.getLogger(CustomizedFileChooserBuilder.class);
    
    private JFileChooser fileChooser;
    
    private PropertyChangeListener configurationListener;
    
    private String defaultFilename = null;
    
    /**
     * Erzeugt einen neuen Builder, der nur Dateien auswaehlen laesst.
     * 
     * @param path der Schluessel fuer das zuletzt verwendete Verzeichnis
     * @param title der Titel des Dateiauswahlfensters
     */
    public CustomizedFileChooserBuilder(String path, String title) {
        super(path);
        setAcceptAllFileFilterUsed(true);
        setFilesOnly(true);
        setTitle(title);
    }
    
    /**
     * Setzt den Namen der Default-Datei. Falls <code>null</code> uebergeben wird, wird keine Datei vorausgewaehlt.
     * 
     * @param filename der Name der Default-Datei
     */
    public void setDefaultFilename(String filename) {
        this.defaultFilename = filename;
    }
    
    /**
     * <p>
     * {@inheritDoc}
     * </p>
     * <p>
     * Die vorliegende Impementierung kapselt die Basis-Implementierung und setzt den Parameter
     * {@link JFileChooser#setFileHidingEnabled(boolean)} nach dem aktuellen Globalkonfigurationswert und folgt
     * dessen Aenderungen.
     * </p>
     */
    @Override
    public JFileChooser createFileChooser() {
        // The chooser is kept in a field so the listener below can update it; each call replaces
        // the field, while the listener is created only once.
        fileChooser = super.createFileChooser();
        
        Configuration configuration = Lookup.getDefault().lookup(Configuration.class);
        
        boolean showHiddenFiles = configuration.isShowHiddenFiles();
        fileChooser.setFileHidingEnabled(!showHiddenFiles);
        // The listener reads the configuration again on every event instead of using the event
        // value, and hidden-file hiding is the inverse of showHiddenFiles.
        if (configurationListener == null) {
            configurationListener = (evt -> fileChooser.setFileHidingEnabled(!configuration.isShowHiddenFiles()));
            
            // The listener is registered once per builder and only weakly, so the configuration
            // does not keep the builder and its last chooser reachable.
            configuration.addPropertyChangeListener("showHiddenFiles",
                    WeakListeners.propertyChange(configurationListener, configuration));
        }
        
        FontConfiguration fontConfiguration = Lookup.getDefault().lookup(FontConfiguration.class);
        if (fontConfiguration != null) {
            setFileChooserFont(fileChooser.getComponents(), fontConfiguration.getDefaultFont());
        }
        if (defaultFilename != null) {
            // The name is resolved relative to the working directory unless it is an absolute
            // path.
            fileChooser.setSelectedFile(new File(defaultFilename));
        }
        return fileChooser;
    }
    
    /**
     * Walks the component tree depth first, so nested panels and lists get the same font as
     * top-level children.
     */
    private void setFileChooserFont(Component[] components, Font font) {
        for (Component component : components) {
            if (component instanceof Container) {
                setFileChooserFont(((Container) component).getComponents(), font);
            }
            component.setFont(font);
        }
    }
}
