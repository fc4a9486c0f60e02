// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.showfile;

import java.io.File;
import java.util.Locale;
import javax.swing.filechooser.FileFilter;
import org.jdom2.input.SAXBuilder;

/**
 * Show file names and parsing. Show files are zips of XML parts: "psf" written by the Commander, "ppsf" by the
 * player's own GUI.
 */
public final class ShowfileUtils {

    private static final FileFilter SHOW_FILTER = new ExtensionFilter("psf", "Show files (*.psf)");
    private static final FileFilter PLAYER_SHOW_FILTER = new ExtensionFilter("ppsf", "Player show files (*.ppsf)");

    private ShowfileUtils() {
    }

    public static FileFilter getIxvitixShowFileFilter() {
        return SHOW_FILTER;
    }

    public static FileFilter getIxvitixPlayerShowFileFilter() {
        return PLAYER_SHOW_FILTER;
    }

    /** The path with ".extension" appended unless it already ends so (case-insensitively); the dot may be given. */
    public static String addFileExtension(String path, String extension) {
        String suffix = extension.startsWith(".") ? extension : "." + extension;
        return path.toLowerCase(Locale.ROOT).endsWith(suffix.toLowerCase(Locale.ROOT)) ? path : path + suffix;
    }

    /**
     * A parser for the XML parts of a show file. It checks well-formedness only (the serializers check the
     * content); DTDs and external entities are never loaded.
     */
    public static SAXBuilder createShowfileBuilder() {
        SAXBuilder builder = new SAXBuilder();
        builder.setExpandEntities(false);
        builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        return builder;
    }

    private static final class ExtensionFilter extends FileFilter {

        private final String suffix;
        private final String description;

        ExtensionFilter(String extension, String description) {
            this.suffix = "." + extension;
            this.description = description;
        }

        @Override
        public boolean accept(File f) {
            return f.isDirectory() || f.getName().toLowerCase(Locale.ROOT).endsWith(suffix);
        }

        @Override
        public String getDescription() {
            return description;
        }
    }
}
