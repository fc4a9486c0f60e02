/*
 * Checks that resources core loads by name are present and usable, in three independent tests that
 * share no state. The first walks the directory holding the compiled CommanderIcons class for
 * Bundle classes and calls each of their static text accessors. The second gathers icon paths from
 * a hand-written list and from CommanderIcons' String constants, then loads each image through the
 * class loader. The third opens the schedule's PDF template and font with PDFBox and looks up the
 * licence text.
 */
package com.ixvitix.commander.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.junit.jupiter.api.Test;

/** The resources that core's code loads by name are shipped with it. */
class ResourcesTest {

    /**
     * Every static accessor of the checked-in Bundle classes finds its key, and its text takes
     * placeholders only for the arguments the accessor passes (an unfilled {n} would stay in the text).
     */
    @Test
    void bundleAccessorsFindTheirTexts() throws Exception {
        // The location CommanderIcons was loaded from is walked as a tree, so the test expects it
        // to be a directory of class files.
        Path classes = Paths.get(CommanderIcons.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        List<Path> bundleClasses;
        try (Stream<Path> files = Files.walk(classes)) {
            bundleClasses = files.filter(p -> p.getFileName().toString().equals("Bundle.class")).collect(Collectors.toList());
        }
        // Without this, finding no Bundle classes would let the loop below pass without checking
        // anything.
        assertFalse(bundleClasses.isEmpty());
        for (Path file : bundleClasses) {
            // Turns the relative file path into a binary class name, e.g.
            // com/ixvitix/commander/core/Bundle.class becomes com.ixvitix.commander.core.Bundle.
            String name = classes.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
            for (Method accessor : Class.forName(name).getDeclaredMethods()) {
                // Only static methods returning String count as accessors; instance methods and
                // other return types are skipped.
                if (!Modifier.isStatic(accessor.getModifiers()) || accessor.getReturnType() != String.class) {
                    continue;
                }
                // getDeclaredMethods also returns non-public methods, which cannot be invoked
                // without this.
                accessor.setAccessible(true);
                Object[] args = new Object[accessor.getParameterCount()];
                // Each argument is the string "x", so a placeholder that an argument fills shows
                // "x" and only an unfilled one keeps its braces; every parameter must accept a
                // String.
                Arrays.fill(args, "x");
                String text = (String) accessor.invoke(null, args);
                String where = name + "." + accessor.getName() + ": " + text;
                assertFalse(text.isBlank(), where);
                // (?s) lets the match span line breaks, and the pattern fails on any "{" followed
                // by a digit, e.g. an unfilled "Open {0}".
                assertFalse(text.matches("(?s).*\\{\\d.*"), where);
            }
        }
    }

    /** Every icon that CommanderIcons and the components name loads, in the size of its folder. */
    @Test
    void iconsLoadInTheSizeOfTheirFolder() throws Exception {
        // These component icons are listed by hand; the loop below adds the ones read from
        // CommanderIcons.
        List<String> paths = new ArrayList<>(List.of(
                "com/ixvitix/commander/core/component/bullet_arrow_down.png",
                "com/ixvitix/commander/core/component/link_small_vertical.png",
                "com/ixvitix/commander/core/component/link_small_vertical_broken.png",
                "com/ixvitix/commander/core/component/signMinus.png",
                "com/ixvitix/commander/core/component/signPlus.png"));
        for (Field field : CommanderIcons.class.getFields()) {
            // Takes each public String constant naming a path under com/ixvitix/; field.get(null)
            // reads it as a static field.
            if (field.getType() == String.class && ((String) field.get(null)).contains("com/ixvitix/")) {
                // The leading slash is stripped because ClassLoader.getResource takes names
                // without one.
                paths.add(((String) field.get(null)).replaceFirst("^/", ""));
            }
        }
        // Fails if the field scan yields 290 paths or fewer, so a scan that stops finding the
        // constants is noticed.
        assertTrue(paths.size() > 290);
        for (String path : paths) {
            URL url = getClass().getClassLoader().getResource(path);
            assertNotNull(url, path);
            // ImageIO.read returns null when no reader accepts the data, and the width check below
            // then fails the test.
            BufferedImage image = ImageIO.read(url);
            // The expected size comes from the folder: /size64/ gives 64, /size32/ gives 32, any
            // other path 16, e.g. .../size32/a.png must be 32 by 32.
            int size = path.contains("/size64/") ? 64 : path.contains("/size32/") ? 32 : 16;
            assertEquals(size, image.getWidth(), path);
            assertEquals(size, image.getHeight(), path);
        }
    }

    /** The schedule export's page template is one A4 page, and its font embeds and measures text. */
    @Test
    void scheduleTemplateAndFontLoadIntoPdfbox() throws Exception {
        ClassLoader loader = getClass().getClassLoader();
        // The font is loaded into the open document, which must stay open until the width check;
        // the resources close in reverse order.
        try (InputStream pdf = loader.getResourceAsStream("com/ixvitix/commander/core/cue/template_a4.pdf");
             PDDocument document = PDDocument.load(pdf);
             InputStream ttf = loader.getResourceAsStream("com/ixvitix/commander/core/cue/NotoSans+Emoji-Regular.ttf")) {
            assertEquals(1, document.getNumberOfPages());
            PDRectangle page = document.getPage(0).getMediaBox();
            // A tolerance of 0.5 points is allowed on each side of the A4 size.
            assertEquals(PDRectangle.A4.getWidth(), page.getWidth(), 0.5f);
            assertEquals(PDRectangle.A4.getHeight(), page.getHeight(), 0.5f);
            // A positive width shows that the font was embedded and measured a string with
            // non-ASCII characters (an en dash and an umlaut).
            assertTrue(PDType0Font.load(document, ttf).getStringWidth("Stack 1.2 \u2013 M\u00fcnchen 08:00") > 0);
        }
        // The licence text is only checked for presence; it is not opened.
        assertNotNull(loader.getResource("com/ixvitix/commander/core/action/about/thirdPartyLicenses.txt"));
    }
}
