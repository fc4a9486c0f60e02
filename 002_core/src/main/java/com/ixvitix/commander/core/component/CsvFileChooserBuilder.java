package com.ixvitix.commander.core.component;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileView;

/**
 * Erzeugt einen Dateiauswaehler fuer die Auswahl von anzuzeigenden Daten als CSV-Datei.
 */
public class CsvFileChooserBuilder extends CustomizedFileChooserBuilder {
    
    public static final String CSV_FILE_EXTENSION = "csv";
    
    public static final String CSV_FILE_MASK = "*." + CSV_FILE_EXTENSION;
    
    /**
     * The filter is shared by all instances and accepts only files ending in csv.
     */
    private static final FileFilter FILE_FILTER = new FileNameExtensionFilter("Csv-files (" + CSV_FILE_MASK + ')',
            CSV_FILE_EXTENSION);
    
    public static final String CSV_FILE_FILE_CHOOSER = "com.ixvitix.commander.CsvFile";
    
    /**
     * Erzeugt einen neuen {@code CsvFileChooserBuilder}.
     * 
     * @param title der Titel des Dateiauswahlfensters
     */
    public CsvFileChooserBuilder(String title) {
        super(CSV_FILE_FILE_CHOOSER, title);
        addFileFilter(FILE_FILTER);
    }
    
    /**
     * <p>
     * {@inheritDoc}
     * </p>
     * <p>
     * Die vorliegende Implementierung erzeugt einen {@link javax.swing.filechooser.FileView} ohne eigene Angaben,
     * falls <code>null</code> geliefert wird.
     * </p>
     */
    @Override
    public JFileChooser createFileChooser() {
        JFileChooser fileChooser = super.createFileChooser();
        
        FileView fileView = fileChooser.getFileView();
        if (fileView == null) {
            // The new view is never set on the chooser, so the chooser returned is the one built
            // by the superclass.
            fileView = new FileView() {};
        }
        
        return fileChooser;
    }
}
