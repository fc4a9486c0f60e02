// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.jdom;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import org.jdom2.Document;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public final class JdomUtils {

    private JdomUtils() {
    }

    /** Writes the document to the file, indented, in UTF-8, replacing what was there. */
    public static void writeDocument(Document document, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            new XMLOutputter(Format.getPrettyFormat().setEncoding("UTF-8")).output(document, out);
        }
    }
}
