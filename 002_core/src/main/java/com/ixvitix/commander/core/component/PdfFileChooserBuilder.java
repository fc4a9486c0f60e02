/*
 * Builds file choosers limited to PDF files. The constructor passes a fixed chooser id and the
 * caller's title to the parent builder, then adds one shared filter for the "pdf" extension.
 * createFileChooser returns the chooser the parent builds.
 */
package com.ixvitix.commander.core.component;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates file choosers for Pdf files.
 */
public class PdfFileChooserBuilder extends CustomizedFileChooserBuilder {
    
    private static final Logger log =
            LoggerFactory.getLogger(PdfFileChooserBuilder.class);
    
    /**
     * The PDF file extension.
     */
    public static final String PDF_FILE_EXTENSION = "pdf";
    
    /**
     * The file mask for PdfFiles.
     */
    public static final String PDF_FILE_MASK = "*." + PDF_FILE_EXTENSION;
    
    /**
     * A single static filter serves every builder. Its description reads "Pdf-files (*.pdf)", and
     * FileNameExtensionFilter compares extensions without regard to case.
     */
    private static final FileFilter PDF_FILE_FILE_FILTER =
            new FileNameExtensionFilter("Pdf-files (" + PDF_FILE_MASK + ")", 
                    PDF_FILE_EXTENSION);
    
    /**
     * The fileChooserId of the PdfFileChooserBuilder.
     */
    public static final String PDF_FILE_FILE_CHOOSER =
            "com.ixvitix.commander" + ".PdfFile";
    
    /**
     * Creates a new FileChooserBuilder for PDF-files.
     * 
     * @param title the title
     */
    public PdfFileChooserBuilder(String title) {
        // All PDF choosers share the same id, whatever title they are given.
        super(PDF_FILE_FILE_CHOOSER, title);
        addFileFilter(PDF_FILE_FILE_FILTER);
    }
    
    @Override
    public JFileChooser createFileChooser() {
        JFileChooser fileChooser = super.createFileChooser();
        FileView fileView = fileChooser.getFileView();
        if (fileView == null) {
            fileView = new FileView() {
            };
        }
        return fileChooser;
    }
}
