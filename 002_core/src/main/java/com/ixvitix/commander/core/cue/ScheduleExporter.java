/*
 * Turns a cue playback schedule into an A4 PDF or a CSV file, each saved to a path the user picks
 * in a file dialog. For the PDF, generatePdf loads a bundled font and can first check that titles
 * and entry names can be drawn with it. It then stamps a title block on the first page and lets a
 * boxable table flow across pages from TemplatePageProvider, which imports the first page of a
 * bundled template for each new page. The optional name cache changes both outputs: with it,
 * entries show a display name looked up by cue stack address. The PDF document and the template
 * document travel together in PDDocumentAndPageProvider, so callers can close both after saving.
 */
package com.ixvitix.commander.core.cue;

import be.quodlibet.boxable.BaseTable;
import be.quodlibet.boxable.Cell;
import be.quodlibet.boxable.datatable.DataTable;
import be.quodlibet.boxable.page.PageProvider;

import com.ixvitix.api.cue.CuePlaybackSchedule;
import com.ixvitix.api.cue.CuePlaybackScheduleEntry;
import com.ixvitix.api.cue.CueStackAddress;
import com.ixvitix.api.showfile.ShowfileUtils;
import com.ixvitix.api.timecode.ColonTimecodeFormatter;
import com.ixvitix.api.timecode.TimecodeFactory;
import com.ixvitix.api.timecode.TimecodeFormatter;
import com.ixvitix.api.util.DateTimeUtils;
import com.ixvitix.api.util.StringUtils;
import com.ixvitix.commander.core.component.CsvFileChooserBuilder;
import com.ixvitix.commander.core.component.CustomizedFileChooserBuilder;
import com.ixvitix.commander.core.component.ExtensionBasedFileSelectionApprover;
import com.ixvitix.commander.core.component.PdfFileChooserBuilder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.encoding.Encoding;
import org.openide.util.Exceptions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScheduleExporter {

    private static final Logger log = LoggerFactory.getLogger(ScheduleExporter.class);
    private final CuePlaybackSchedule schedule;
    private PDRectangle pageRectangle;
    /**
     * One-based number shown to users: playback index 0 appears as "Playback: 1" in the title and
     * in the default file name.
     */
    private final int playbackNumber;
    private final TimecodeFormatter tcFormatter;
    private final TimecodeFactory tcFactory;
    private final String cueStackName;
    /**
     * Maps a cue stack address to its display name. Null switches the PDF table to the four-column
     * Identifier/Name layout, and entries with no mapping fall back to their own name.
     */
    private final HashMap<CueStackAddress, String> nameCache;
    /**
     * Zone of the first schedule entry, or null when there are no entries; when it is null the
     * title leaves out the timezone line.
     */
    private final ZoneId serverTimezoneId;

    
    /**
     * Supplies pages to boxable as the table spills over. Any index at or past the document's page
     * count imports a fresh copy of the template's first page, while lower indexes return pages
     * that already exist. currentPageIndex starts at -1, so the first nextPage lands on the page
     * count, e.g. 0 for an empty document, and imports page one.
     */
    private static class TemplatePageProvider implements PageProvider<PDPage> {

        private final PDDocument document;
        private PDDocument templateDocument;
        private final PDRectangle size;
        private int currentPageIndex = -1;

        public TemplatePageProvider(PDDocument document, PDRectangle size) {
            this.document = document;
            
            // Compared by identity with the A4 constant, so only that instance is accepted;
            // template_a4.pdf is the only template loaded.
            if(size != PDRectangle.A4) {
                throw new IllegalArgumentException("Implementation error! Requested page size not yet supported: " + size);
            }
            
            this.size = size;
            InputStream resourceAsStream = getClass().getResourceAsStream("template_a4.pdf");
            
            try {
                // A load failure is only printed here; the null check below then turns it into an
                // IllegalStateException, so the constructor never returns without a template.
                this.templateDocument = PDDocument.load(resourceAsStream);
                
            }catch(IOException ex) {
                Exceptions.printStackTrace(ex);
            }
            
            if(templateDocument == null) {
                throw new IllegalStateException("Implementation error! Failed to load template document");
            }
            
        }

        public PDDocument getDocument() {
            return document;
        }

        @Override
        public PDPage createPage() {
            // Always points one past the last page, so getCurrentPage imports a new template page.
            currentPageIndex = document.getNumberOfPages();
            return getCurrentPage();
        }

        @Override
        public PDPage nextPage() {
            if(currentPageIndex == -1) {
                currentPageIndex = document.getNumberOfPages();
            } else {
                currentPageIndex++;
            }
            return getCurrentPage();
        }

        @Override
        public PDPage previousPage() {
            // Clamped at 0, so stepping back from the first page keeps returning that page.
            currentPageIndex--;
            if(currentPageIndex < 0) {
                currentPageIndex = 0;
            }

            return getCurrentPage();
        }

        private PDPage getCurrentPage() {

            if(currentPageIndex >= document.getNumberOfPages()) {
                try {
                    PDPage templatePage = getNewTemplatePage();
                    // importPage appends the page to document, so the page count grows by one and
                    // currentPageIndex now refers to the new page.
                    return document.importPage(templatePage);
                }catch(IOException ex) {
                    Exceptions.printStackTrace(ex);
                    throw new IllegalStateException("Implementation error! Failed to import from template document");
                }
            } else {
                return document.getPage(currentPageIndex);
            }

        }
        
        private PDPage getNewTemplatePage() {
            return templateDocument.getPage(0);
        }
        
        /**
         * The owners of PDDocumentAndPageProvider call this only after the output document has
         * been saved and closed.
         */
        public void close() throws IOException {
            templateDocument.close();
        }

    }

    /**
     * Blank text that replaces the cue stack title line or an entry name the font cannot render
     * when filterText is on; the line or row stays in place, just empty.
     */
    private static final String UNREPRESENTABLE_REPLACEMENT = "";

    private final DateTimeFormatter scheduleDateFormatter;
    private final DateTimeFormatter scheduleTimeFormatter;
    /**
     * MEDIUM localized style in the default locale, used for every human-readable date and time in
     * the PDF title, the table, the CSV and the default file name.
     */
    private static final FormatStyle FORMAT_STYLE = FormatStyle.MEDIUM;
    
    public static final String SCHEDULE_DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
    public static final String SCHEDULE_DATE_FORMAT = "yyyy-MM-dd";
    public static final String SCHEDULE_TIME_FORMAT = "HH:mm:ss.SSS";

    public ScheduleExporter(CuePlaybackSchedule schedule, int playbackIndex, String cueStackName, HashMap<CueStackAddress, String> nameCache) {
        this.tcFactory = TimecodeFactory.getInstance();
        this.tcFormatter = new ColonTimecodeFormatter();
        this.scheduleDateFormatter = DateTimeFormatter.ofPattern(SCHEDULE_DATE_FORMAT);
        this.scheduleTimeFormatter = DateTimeFormatter.ofPattern(SCHEDULE_TIME_FORMAT);
        this.schedule = schedule;
        this.playbackNumber = playbackIndex + 1;
        this.cueStackName = cueStackName;
        this.nameCache = nameCache;
        configurePdf(PDRectangle.A4);
        this.serverTimezoneId = extractServerTimezone(schedule);
    }

    /**
     * Declared final, so calling it from the constructor cannot run a subclass override on a
     * half-built object.
     */
    public final void configurePdf(PDRectangle pageRectangle) {
        this.pageRectangle = pageRectangle;
    }

    /**
     * Takes the zone from the first entry's date-time only. Returns null for a null schedule or
     * for one without entries.
     */
    public static ZoneId extractServerTimezone(CuePlaybackSchedule schedule) {
        if(schedule == null) { return null; }
        if(schedule.getEntries().isEmpty()) { return null; }
        return schedule.getEntries().get(0).getDateTime().getZone();
    }
    
    

    /**
     * Pairs the generated document with its page provider, so one finally block can close both the
     * output document and the template document behind it.
     */
    private class PDDocumentAndPageProvider {

        private final PDDocument doc;
        private final TemplatePageProvider pp;

        public PDDocumentAndPageProvider(PDDocument doc, TemplatePageProvider pp) {
            this.doc = doc;
            this.pp = pp;
        }

        public PDDocument getDoc() {
            return doc;
        }

        public TemplatePageProvider getPp() {
            return pp;
        }

    }

    public PDDocumentAndPageProvider generatePdf(boolean verifyText, boolean filterText) throws ScheduleExporterUnrepresentableDataError, IOException {

        // The title block starts 80 points below the top edge: on A4, 841.89 − 80 = 761.89.
        final float pageMargin = 25;
        final float topMargin = pageMargin + 55;

        final PDDocument doc = new PDDocument();
        // Type 0 font embedded from a bundled TrueType resource; characters it lacks are what
        // verification and filtering detect.
        final InputStream fontStream = getClass().getResourceAsStream("NotoSans+Emoji-Regular.ttf");
        final PDFont font = PDType0Font.load(doc, fontStream);
        
        // Loaded from the same resource as the regular font and passed to boxable as the bold
        // face, so header cells use the same glyphs.
        final InputStream fontBoldStream = getClass().getResourceAsStream("NotoSans+Emoji-Regular.ttf");
        final PDFont fontBold = PDType0Font.load(doc, fontBoldStream);
        
        // Verification runs before any page or template exists, so on failure only doc needs
        // closing before the error is rethrown unchanged.
        if (verifyText) {

            try {
                verifyIfCanRender(font, fontBold);
            } catch (ScheduleExporterUnrepresentableDataError err) {
                doc.close();
                throw err;
            } catch (IOException ex) {
                doc.close();
                throw ex;
            }
            
        }

        TemplatePageProvider pageProvider = new TemplatePageProvider(doc, PDRectangle.A4);

        // On a fresh provider this moves the index from -1 to 0 and imports the template page as
        // page one.
        PDPage page = pageProvider.nextPage();

        //new page
        float yPosition = page.getMediaBox().getHeight() - topMargin;

        // generateTitle returns the y position below its last line, e.g. 761.89 − 48 = 713.89 with
        // the timezone line, and the table starts there.
        yPosition = generateTitle(doc, page, font, fontBold, pageMargin, yPosition, filterText);
        generateDataTable(doc, pageProvider, page, font, fontBold, pageMargin, yPosition, filterText);

        return new PDDocumentAndPageProvider(doc, pageProvider);
    }

    /**
     * Checks the cue stack title line, then each entry's own name in order, and reports the first
     * text whose width the font cannot compute. Display names from the cache and the playback and
     * period lines are not checked here.
     */
    private void verifyIfCanRender(PDFont font, PDFont fontBold) throws ScheduleExporterUnrepresentableDataError, IOException {

        try {
            // PDFBox's getStringWidth throws IllegalArgumentException when the font has no glyph
            // for a character; that becomes the checked error carrying the offending text.
            isRepresentableEx(font, buildPdfTitleCueStackLine());
        } catch (IllegalArgumentException ex) {
            throw new ScheduleExporterUnrepresentableDataError(buildPdfTitleCueStackLine());
        }


        for (CuePlaybackScheduleEntry entry : schedule.getEntries()) {
            
            try {
                isRepresentableEx(font, entry.getName());
            } catch (IllegalArgumentException ex) {
                throw new ScheduleExporterUnrepresentableDataError(entry.getName());
            }
        }

    }

    private void isRepresentableEx(PDFont font, String text) throws IOException {
        font.getStringWidth(text);
    }

    /**
     * Same width test as isRepresentableEx, but any failure, including IOException, is reported as
     * false instead of being thrown.
     */
    private boolean isRepresentable(PDFont font, String text) {
        try {
            font.getStringWidth(text);
            return true;
        } catch (IllegalArgumentException ex) {
            return false;
        } catch (IOException ex) {
            return false;
        }
    }

    @SuppressWarnings("unused")
    private boolean isRepresentable(Encoding encoding, String text) {
        for (int i = 0; i < text.length(); i++) {

            if (!encoding.contains(text.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    //returns new yPosition so that data table can be positioned under text
    public float generateTitle(PDDocument doc, PDPage page, PDFont font, PDFont fontBold, float margin, float yPosition, boolean filterText) throws IOException {

        // Text is 10 points on 12-point line spacing. yPosition drops by 12 for each line drawn,
        // so the returned value matches what was actually printed.
        final float fontSize = 10;
        final float lineHeight = 12;
        final float marginBottom = 0;

        final float xPosition = margin;

        boolean compress = false;

        // APPEND keeps whatever the template page already draws and puts the title on top of it;
        // compress false leaves this content stream uncompressed.
        try (PDPageContentStream contentStream = new PDPageContentStream(doc, page, PDPageContentStream.AppendMode.APPEND, compress)) {

            contentStream.beginText();
            contentStream.setFont(font, fontSize);

            // The first offset is absolute because beginText resets the text position; each later
            // newLineAtOffset(0, -lineHeight) is relative to the start of the previous line.
            contentStream.newLineAtOffset(xPosition, yPosition);
            contentStream.showText(buildPdfTitlePlaybackLine());
            yPosition -= lineHeight;

            contentStream.newLineAtOffset(0, -lineHeight);

            String buildCueStackLine = buildPdfTitleCueStackLine();

            // Only the cue stack line is filtered. A blanked line still takes its 12 points, so
            // the lines after it keep their positions.
            if (filterText) {
                if (!isRepresentable(font, buildCueStackLine)) {
                    buildCueStackLine = UNREPRESENTABLE_REPLACEMENT;
                }
            }
            contentStream.showText(buildCueStackLine);

            yPosition -= lineHeight;

            contentStream.newLineAtOffset(0, -lineHeight);

            contentStream.showText(buildPdfTitleDateLine());
            yPosition -= lineHeight;

            // Skipped when the schedule has no entries; the title then has three lines and y drops
            // by 36 instead of 48.
            if(serverTimezoneId != null) {
                contentStream.newLineAtOffset(0, -lineHeight);
                contentStream.showText(buildPdfTitleTimezoneLine());
                yPosition -= lineHeight;
            }

            contentStream.endText();

        }

        return (yPosition - marginBottom);

    }

    private String buildPdfTitlePlaybackLine() {
        return "Playback: " + playbackNumber;
    }

    private String buildPdfTitleCueStackLine() {
        return "Cue stack: " + cueStackName;
    }

    /**
     * Start and end of the schedule in localized MEDIUM date-time form for the default locale.
     */
    private String buildPdfTitleDateLine() {

        StringBuilder sb = new StringBuilder();

        sb.append("Period: ");
        sb.append(schedule.getStart().format(DateTimeFormatter.ofLocalizedDateTime(FORMAT_STYLE)));
        sb.append(" - ");
        sb.append(schedule.getEnd().format(DateTimeFormatter.ofLocalizedDateTime(FORMAT_STYLE)));

        return sb.toString();

    }

    private String buildPdfTitleTimezoneLine() {
        
        String tzDisplayName = this.serverTimezoneId.getDisplayName(TextStyle.FULL, Locale.getDefault());

        // A UTC offset zone can display as its bare ID "Z"; it is shown as UTC instead.
        if(tzDisplayName.equalsIgnoreCase("Z")) {
            tzDisplayName = "UTC";
        }
        
        return "Server timezone: " + tzDisplayName;
    }

    /**
     * Base name without an extension for both save dialogs, e.g. "Schedule for playback 2, <start>
     * - <end>" with the dates in MEDIUM localized form. The extension is added after the dialog
     * returns.
     */
    private String buildDefaultFilename() {

        StringBuilder sb = new StringBuilder();

        sb.append("Schedule for playback ");
        sb.append(playbackNumber);
        sb.append(", ");

        sb.append(schedule.getStart().format(DateTimeFormatter.ofLocalizedDate(FORMAT_STYLE)));
        sb.append(" - ");
        sb.append(schedule.getEnd().format(DateTimeFormatter.ofLocalizedDate(FORMAT_STYLE)));

        return sb.toString();

    }

    /**
     * Builds the rows as string lists, header first, then lets boxable lay them out. When the
     * table runs past the 40-point bottom margin, BaseTable asks pageProvider for the next page
     * and resumes near its top.
     */
    public void generateDataTable(PDDocument doc, PageProvider<PDPage> pageProvider, PDPage currentPage, PDFont font, PDFont fontBold, float pageMargin, float yPosition, boolean filterText) throws IOException {

        final float bottomMargin = 40;
        final float topMargin = pageMargin;

        List<List> data = new ArrayList<List>();

        // Without a name cache the table has four columns and shows the identifier as major.minor,
        // e.g. major 3 and minor 12 give "3.12". With a cache it has three columns and shows the
        // display name.
        if (nameCache == null) {
            data.add(new ArrayList<String>(Arrays.asList("Date", "Time", "Identifier", "Name")));
        } else {
            data.add(new ArrayList<String>(Arrays.asList("Date", "Time", "Display name")));
        }

        for (CuePlaybackScheduleEntry entry : schedule.getEntries()) {

            String name = pickEntryName(entry);

            if (filterText) {
                if (!isRepresentable(font, name)) {
                    name = UNREPRESENTABLE_REPLACEMENT;
                }
            }

            if (nameCache == null) {
                // Date and time come from each entry's own date-time, so they are shown in that
                // entry's zone rather than the local one.
                data.add(new ArrayList<String>(Arrays.asList(entry.getDateTime().format(DateTimeFormatter.ofLocalizedDate(FORMAT_STYLE)), entry.getDateTime().format(DateTimeFormatter.ofLocalizedTime(FORMAT_STYLE)), entry.getMajor() + "." + entry.getMinor(), name)));
            } else {
                data.add(new ArrayList<String>(Arrays.asList(entry.getDateTime().format(DateTimeFormatter.ofLocalizedDate(FORMAT_STYLE)), entry.getDateTime().format(DateTimeFormatter.ofLocalizedTime(FORMAT_STYLE)), name)));
            }

        }

        // On continuation pages the table starts at height − 50, i.e. 791.89 on an A4 page; the
        // width is the page width less both margins, 545.28 on A4.
        float yStartNewPage = currentPage.getMediaBox().getHeight() - (2 * pageMargin);
        float tableWidth = currentPage.getMediaBox().getWidth() - (2 * pageMargin);

        boolean drawLines = true;
        boolean drawContent = true;

        BaseTable baseTable = new BaseTable(yPosition, yStartNewPage, topMargin, bottomMargin, tableWidth, pageMargin, doc, currentPage, drawLines, drawContent, pageProvider);

        DataTable dataTable = new DataTable(baseTable, currentPage);
        // Fonts go on all five cell templates before addListToTable, which builds the table's
        // cells from these templates.
        setCellFont(dataTable.getHeaderCellTemplate(), font, fontBold);
        setCellFont(dataTable.getDataCellTemplateEven(), font, fontBold);
        setCellFont(dataTable.getDataCellTemplateOdd(), font, fontBold);
        setCellFont(dataTable.getFirstColumnCellTemplate(), font, fontBold);
        setCellFont(dataTable.getLastColumnCellTemplate(), font, fontBold);

        dataTable.addListToTable(data, DataTable.HASHEADER);

        // Rendering onto the pages happens in this call, which also pulls in any extra pages.
        baseTable.draw();

    }
    
    private void setCellFont(Cell cell, PDFont font, PDFont fontBold) {
        cell.setFont(font);
        cell.setFontBold(fontBold);
    }

    /**
     * Returns false when the dialog is cancelled and true once the file is written. Generation
     * runs with verification off, and filterText decides whether unrepresentable text is blanked.
     */
    public boolean generateAndSavePdf(boolean filterText) throws IOException, ScheduleExporterUnrepresentableDataError {

        CustomizedFileChooserBuilder builder = new PdfFileChooserBuilder("Save pdf file");
        builder.setApproveText("Save");
        builder.setTitle("Save pdf file");
        builder.setAcceptAllFileFilterUsed(false);
        builder.setSelectionApprover(new ExtensionBasedFileSelectionApprover(".pdf"));
        builder.setDefaultFilename(buildDefaultFilename());

        File file = builder.showSaveDialog();

        if (file == null) {
            return false;
        }

        file = new File(ShowfileUtils.addFileExtension(file.getPath(), ".pdf"));

        PDDocumentAndPageProvider pdfAndPp = null;
        try {
            pdfAndPp = generatePdf(false, filterText);
            
            pdfAndPp.getDoc().save(file);
        } finally {
            if (pdfAndPp != null) {
                pdfAndPp.getDoc().close();
                pdfAndPp.getPp().close();
            }
        }

        return true;
    }

    /**
     * Builds the whole PDF in memory with verification on and no filtering, then discards it. A
     * ScheduleExporterUnrepresentableDataError tells the caller which text the font cannot render
     * before any file is chosen.
     */
    public void testPdfGeneration() throws IOException, ScheduleExporterUnrepresentableDataError {

        PDDocumentAndPageProvider pdfAndPp = null;

        try {
            pdfAndPp = generatePdf(true, false);
        } finally {
            if (pdfAndPp != null) {
                pdfAndPp.getDoc().close();
                pdfAndPp.getPp().close();
            }
        }

    }

    /**
     * Same dialog flow as the PDF export, with a .csv extension; rows are written comma-separated.
     */
    public boolean generateAndSaveCsv() throws IOException {

        CustomizedFileChooserBuilder builder = new CsvFileChooserBuilder("Save csv file");
        builder.setApproveText("Save");
        builder.setTitle("Save csv file");
        builder.setAcceptAllFileFilterUsed(false);
        builder.setSelectionApprover(new ExtensionBasedFileSelectionApprover(".csv"));
        builder.setDefaultFilename(buildDefaultFilename());

        File file = builder.showSaveDialog();

        if (file == null) {
            return false;
        }

        file = new File(ShowfileUtils.addFileExtension(file.getPath(), ".csv"));

        saveCsv(file, true, ",");

        return true;
    }

    /**
     * Uses the cached name for the entry's cue stack address when the map holds a non-null one.
     * Otherwise it uses the entry's own name, which is also the case whenever nameCache is null.
     */
    private String pickEntryName(CuePlaybackScheduleEntry entry) {

        String name;

        if (nameCache == null) {
            name = entry.getName();
        } else {

            String get = nameCache.get(entry.getCueStackAddress());

            if (get != null) {
                name = get;
            } else {
                name = entry.getName();
            }

        }

        return name;

    }

    /**
     * Writes a seven-column header, then one line per entry ending in \n: RFC 3339 timestamp,
     * localized date, localized time, major and minor numbers, raw name and picked display name.
     * Text columns go through StringUtils.escapeForCsv with the same separator; the timestamp and
     * numbers are written as they are.
     */
    public void saveCsv(File targetFile, boolean headerRow, String separator) throws IOException {

        FileWriter csvWriter = null;

        try {

            csvWriter = new FileWriter(targetFile);

            csvWriter.append("Date and time");
            csvWriter.append(separator);
            csvWriter.append("Date");
            csvWriter.append(separator);
            csvWriter.append("Time");
            csvWriter.append(separator);
            csvWriter.append("Major index");
            csvWriter.append(separator);
            csvWriter.append("Minor index");
            csvWriter.append(separator);
            csvWriter.append("Name");
            csvWriter.append(separator);
            csvWriter.append("Display name");
            csvWriter.append("\n");

            for (CuePlaybackScheduleEntry entry : schedule.getEntries()) {

                List<String> asList = new ArrayList<>();

                asList.addAll(Arrays.asList(
                        DateTimeUtils.toRfc3339(entry.getDateTime()),
                        StringUtils.escapeForCsv(entry.getDateTime().format(DateTimeFormatter.ofLocalizedDate(FORMAT_STYLE)), separator),
                        StringUtils.escapeForCsv(entry.getDateTime().format(DateTimeFormatter.ofLocalizedTime(FORMAT_STYLE)), separator),
                        Integer.toString(entry.getMajor()),
                        Integer.toString(entry.getMinor()),
                        StringUtils.escapeForCsv(entry.getName(), separator),
                        StringUtils.escapeForCsv(pickEntryName(entry), separator)
                ));

                String line = String.join(separator, asList);

                csvWriter.append(line);
                csvWriter.append("\n");

            }

        } finally {

            // Flush and close run even when writing fails partway, so a partly written file can
            // remain on disk.
            if (csvWriter != null) {
                csvWriter.flush();
                csvWriter.close();
            }

        }

    }

}
