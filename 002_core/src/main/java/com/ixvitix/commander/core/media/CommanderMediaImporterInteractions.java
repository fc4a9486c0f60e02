/*
 * Implements the importer's user-interaction callbacks with modal NetBeans platform dialogs: error
 * and warning notices, yes/no questions, template editing, frame-rate entry, sequence audio
 * selection, and creating or editing web, stream, SPX, text and HTML media. Each media editor
 * follows the same sequence. It fills a panel from the media and shows a modal DialogDescriptor
 * whose button listener validates before hiding the dialog. Once the blocking setVisible(true)
 * returns, it copies the panel values back into the media only if OK was the final descriptor
 * value. The newXxx methods build a default media object, run the shared editor in create mode,
 * then set the name or description, returning null when the user cancels. The only instance state
 * is the ConnectionProject, which is handed to the panels that browse the server.
 */
package com.ixvitix.commander.core.media;

import com.ixvitix.api.model.media.HtmlMedia;
import com.ixvitix.api.model.media.MediaTransformationTemplate;
import com.ixvitix.api.model.media.SpxLayers;
import com.ixvitix.api.model.media.SpxMedia;
import com.ixvitix.api.model.media.StreamMedia;
import com.ixvitix.api.model.media.TextMedia;
import com.ixvitix.api.model.media.WebMedia;
import com.ixvitix.api.model.media.impl.DefaultHtmlMedia;
import com.ixvitix.api.model.media.impl.DefaultSpxMedia;
import com.ixvitix.api.model.media.impl.DefaultStreamMedia;
import com.ixvitix.api.model.media.impl.DefaultTextMedia;
import com.ixvitix.api.model.media.impl.DefaultWebMedia;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.common.utils.GuiUtils;
import com.ixvitix.commander.core.ValidationResult;
import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.filebrowser.AbstractServerFileSelectorPanel;

import java.awt.Dialog;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.apache.commons.lang3.StringUtils;
import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressRunnable;
import org.netbeans.api.progress.ProgressUtils;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommanderMediaImporterInteractions implements FileRepMediaImporterInteractions {

    private static final Logger log = LoggerFactory.getLogger(CommanderMediaImporterInteractions.class);

    //~--- fields -------------------------------------------------------------
    
    private final ConnectionProject connectionProject;
    
    //~--- constructors -------------------------------------------------------

    public CommanderMediaImporterInteractions(ConnectionProject connectionProject) {
        // Passed on to the template preparation panel and the sequence audio file panel.
        this.connectionProject = connectionProject;
    }
    
    //~--- methods ------------------------------------------------------------

    @Override
    public List<MediaTransformationTemplate> editTemplates(Collection<? extends MediaTransformationTemplate> templates) {
        // A one-element array lets the lambda hand its result back, because a lambda can only
        // capture effectively final locals. The slot is read right after the call returns, so it
        // holds the dialog result only if the task has finished by then.
        Object[] recepticle = new Object[1];
        GuiUtils.executeSynchronousTaskOnEDT(() -> {
            recepticle[0] = editTemplatesInternal(templates);
        });
        // Null when the template dialog was cancelled or validation did not accept the edit.
        return (List<MediaTransformationTemplate>)(recepticle[0]);
    }
    
    /**
     * Shows the preparation panel modally on a new list holding the given templates. It returns
     * the panel's model after OK and an accepted validation. It returns null on Cancel, when
     * validation yields CANCEL_DIALOG, or when validation yields null.
     */
    public List<MediaTransformationTemplate> editTemplatesInternal(Collection<? extends MediaTransformationTemplate> templates) {

        PrepareMediaTransferPanel preparePanel = new PrepareMediaTransferPanel(connectionProject, true);
        // Only the list is new, so the panel's additions or removals do not touch the caller's
        // collection. The template objects themselves are shared.
        List<MediaTransformationTemplate> edited = new ArrayList<>(templates);
        preparePanel.setModel(edited);

        DialogDescriptor descriptor = new DialogDescriptor(preparePanel,
                Bundle.PrepareMediaTransferPanelTitle(), true, DialogDescriptor.OK_CANCEL_OPTION, DialogDescriptor.OK_OPTION,
                null);
        descriptor.setClosingOptions(new Object[]{});   // no option closes the dialog by itself
        Dialog dialog = DialogDisplayer.getDefault().createDialog(descriptor);
        // Set by the listener when OK was pressed but the edit must still be discarded. The
        // descriptor value stays OK_OPTION in that case, so this flag is the only way to tell the
        // difference afterwards.
        boolean[] cancelHolder = {false};

        ActionListener listener = e -> {
            if (DialogDescriptor.OK_OPTION.equals(e.getSource())) {
                // Validation runs under a progress dialog. The indeterminate handle with a 500 ms
                // initial delay lets short validations finish before any progress display shows.
                ProgressRunnable<ValidationResult> task = (ProgressHandle ph) -> {
                    ph.switchToIndeterminate();
                    ph.setInitialDelay(500);
                    ValidationResult validation = preparePanel.validateGui();
                    return validation;
                };
                // Yields whatever validateGui returned; a null result is logged and treated as a
                // cancel.
                ValidationResult result = ProgressUtils.showProgressDialogAndRun(task, Bundle.ValidatingTransfers(), false);
                if (result != null) {
                    // REJECTED leaves the dialog open so the user can correct the entries.
                    // CANCEL_DIALOG closes it and discards the edit. Any other value falls through
                    // and closes it as an accepted OK.
                    switch (result) {
                        case REJECTED:
                            return; // Not valid, do not close
                        case CANCEL_DIALOG:
                            cancelHolder[0] = true;
                            break;
                    }
                } else {
                    log.error("Validation failed");
                    cancelHolder[0] = true;
                }
            }

            // Cancel and accepted OK both end here, because no option closes the dialog by itself.
            // Hiding it lets the blocking setVisible(true) below return.
            dialog.setVisible(false);
        };

        descriptor.setButtonListener(listener);

        // Fills the GUI from the model before the dialog is shown.
        preparePanel.updateGui();
        dialog.setVisible(true);
        dialog.dispose();

        // The descriptor value is the last button pressed. OK alone is not enough, because a
        // CANCEL_DIALOG validation also leaves it at OK. updateModel must run before getModel so
        // the GUI edits reach the returned list.
        if ((DialogDescriptor.OK_OPTION.equals(descriptor.getValue()) && !cancelHolder[0])) {
            preparePanel.updateModel();
            return preparePanel.getModel();
        }

        return null;
    }

    @Override
    public void showError(String message) {
        DialogUtils.notify(message, DialogType.ERROR);
    }

    @Override
    public void showWarning(String message) {
        DialogUtils.notify(message, DialogType.WARNING);
    }

    @Override
    public boolean selectRenameCollections() {
        return DialogUtils.confirmYesNo(Bundle.AskRenameCollection(), Bundle.Question(), DialogType.QUESTION);
    }

    @Override
    public boolean selectCanSpill() {
        return DialogUtils.confirmYesNo(Bundle.AskCanSpill(), Bundle.Question(), DialogType.QUESTION);
    }

    @Override
    public boolean selectCanWrap() {
        return DialogUtils.confirmYesNo(Bundle.AskCanWrap(), Bundle.Question(), DialogType.QUESTION);
    }
    
    @Override
    public boolean selectOverwrite(int number) {
        // The count is inserted into the question text as a decimal string.
        return DialogUtils.confirmYesNo(Bundle.AskCanOverwrite(Integer.toString(number)), Bundle.AreYouSure(), DialogType.QUESTION);
    }

    @Override
    public ImportReport.OverflowVariant selectOverflowVariant() {
        NotifyDescriptor.Confirmation descriptor = new NotifyDescriptor.Confirmation(
                new JLabel(Bundle.AskOverflowVariant()),
                "Question"
        );                
        // The options are listed in the same order as the OverflowVariant constants, because the
        // chosen position indexes values() directly.
        Object[] options = new Object[]{"Cancel", Bundle.TrimUpAdded(), Bundle.TrimUpAll()};
        descriptor.setOptions(options);
        // notify returns the chosen option object, so its position gives the index. If the dialog
        // is closed without a button, the result is not an option and is treated as "Cancel".
        int option = Math.max(0, Arrays.asList(options).indexOf(DialogDisplayer.getDefault().notify(descriptor)));
        // For example, pressing the TrimUpAll button gives index 2 and so values()[2]. A closed
        // dialog gives -1, which is clamped to 0, the same as Cancel.
        return ImportReport.OverflowVariant.values()[option];
    }

    @Override
    public void showTasks(boolean transfers, boolean encodings) {
        // noop
    }

    @Override
    public double askFps(int sequenceCount, double defaultFps, String sequenceName) {
        // Returns the entered frame rate after OK, or 0.0 when the dialog is cancelled or closed.
        AskFpsPanel fpsPanel = new AskFpsPanel();
        fpsPanel.setFps(defaultFps);
        fpsPanel.buildLabelText(sequenceCount, 1.0, 140.0, sequenceName);

        DialogDescriptor descriptor = new DialogDescriptor(fpsPanel,
                Bundle.EnterSequenceFps(), true, DialogDescriptor.OK_CANCEL_OPTION, DialogDescriptor.OK_OPTION,
                null);
        // Only Cancel closes the dialog automatically. OK is closed by the listener, and only when
        // the input is valid; otherwise an error is shown and the dialog stays open.
        descriptor.setClosingOptions(new Object[]{DialogDescriptor.CANCEL_OPTION});
        Dialog dialog = DialogDisplayer.getDefault().createDialog(descriptor);

        ActionListener listener = e -> {
            if (DialogDescriptor.OK_OPTION.equals(e.getSource())) {
                if (fpsPanel.valid(false)) {
                    dialog.setVisible(false);
                } else {
                    // Here validateInput supplies the error text as one string, unlike the media
                    // panels, which return a list.
                    showError(fpsPanel.validateInput());
                }
            }
        };

        descriptor.setButtonListener(listener);
        dialog.setVisible(true);
        dialog.dispose();

        if (DialogDescriptor.OK_OPTION.equals(descriptor.getValue())) {
            return fpsPanel.getFps();
        }

        return 0.0;
    }

    @Override
    public String sequenceAudioFileSelector(String currentSequenceAudioFile) {
        
        // There are three outcomes. OK returns the selected path, the blank-audio button returns
        // null, and Cancel or closing the window returns the current value unchanged.
        AbstractServerFileSelectorPanel panel = new SetSequenceAudioFilePanel(connectionProject);

        panel.setSelectedPath(currentSequenceAudioFile);

        JButton blankAudioButton = new JButton();

        blankAudioButton.setAction(new SetBlankSequenceAudioFileAction());

        JButton OkButton = new JButton("OK");
        JButton cancelButton = new JButton("Cancel");
        // Custom JButtons replace the standard options. The listener below hides the dialog for
        // any of them, so the choice is read afterwards from the descriptor value.
        DialogDescriptor descriptor = new DialogDescriptor(panel,
                Bundle.SetSequenceAudio(), true, new Object[]{blankAudioButton, OkButton, cancelButton},
                OkButton, 0, null, null);

        Dialog dialog = DialogDisplayer.getDefault().createDialog(descriptor);
        ActionListener listener = e -> {
            dialog.setVisible(false);
        };

        descriptor.setButtonListener(listener);
        dialog.setVisible(true);
        dialog.dispose();
        // Identity comparison works because the descriptor value is the pressed button instance
        // itself. Closing the window yields neither button, so the current file is kept.
        if (OkButton == descriptor.getValue() ) {
            return panel.getSelectedPath();
        } else if (blankAudioButton == descriptor.getValue()) {
            return null;
        } 
        
        return currentSequenceAudioFile;
    }

    @Override
    public WebMedia newWebMedia() {
        // A new web media starts from DefaultWebMedia's values. In create mode the editor also
        // sets the URL and the URL-based name.
        WebMedia media = new DefaultWebMedia();
        boolean ok = internalEditWebMedia(media, false);
        if (ok) {
            media.setDescription("Web page");
            return media;
        }
        return null;
    }
        
    /**
     * Shared by newWebMedia (editMode false) and editWebMedia (editMode true). It returns true and
     * writes the panel values into the media only after OK with no validation errors. On cancel
     * the media is left unchanged.
     */
    public boolean internalEditWebMedia(WebMedia media, boolean editMode) {
        EditWebMediaPanel panel = new EditWebMediaPanel();

        panel.setEditMode(editMode);
        panel.setUrl(media.getUrl());
        panel.setBrowserWidth(media.getPreferredWidth());
        panel.setBrowserHeight(media.getPreferredHeight());
        panel.setReloadPeriod(media.getReloadPeriod());
        panel.setOnLoadEndJs(media.getOnLoadEndJs());

        DialogDescriptor descriptor = new DialogDescriptor(panel,
                Bundle.EditWebMediaPanelTitle(), true, DialogDescriptor.OK_CANCEL_OPTION, DialogDescriptor.OK_OPTION,
                null);
        descriptor.setClosingOptions(new Object[]{DialogDescriptor.CANCEL_OPTION});

        Dialog dialog = DialogDisplayer.getDefault().createDialog(descriptor);

        // OK hides the dialog only when validateInput returns an empty list. Otherwise every error
        // is joined with ", " into one message and the dialog stays open.
        ActionListener listener = e -> {
            if (DialogDescriptor.OK_OPTION.equals(e.getSource())) {
                List<String> errors = panel.validateInput();
                if (errors.isEmpty()) {
                    dialog.setVisible(false);
                } else {
                    showError(StringUtils.join(errors, ", "));
                }
            }
        };

        descriptor.setButtonListener(listener);

        dialog.setVisible(true);
        dialog.dispose();

        if (DialogDescriptor.OK_OPTION.equals(descriptor.getValue())) {            
            // URL and name are written only in create mode, so an edit never changes an existing
            // media's URL or name.
            if (!editMode) {
                media.setUrl(panel.getUrl());
                media.setName(Bundle.WebMediaName(media.getUrl()));
            }
            media.setPreferredHeight(panel.getBrowserHeight());
            media.setPreferredWidth(panel.getBrowserWidth());
            media.setReloadPeriod(panel.getReloadPeriod());
            media.setOnLoadEndJs(panel.getOnLoadEndJs());
            return true;
        }

        return false;
    }

    @Override
    public boolean editWebMedia(WebMedia media) {
        return internalEditWebMedia(media, true);
    }
    
    @Override
    public boolean editStreamMedia(StreamMedia media) {
        // The media's current protocol picks which panel tab opens first.
        return internalEditStreamMedia(media, media.getProtocol(), true);
    }
    
    @Override
    public StreamMedia newStreamMedia() {
        StreamMedia media = new DefaultStreamMedia();
        // A new stream opens on the UDP tab.
        boolean ok = internalEditStreamMedia(media, StreamMedia.Protocol.UDP, false);
        if (ok) {
            if (media.getProtocol() == StreamMedia.Protocol.NDI) {
                media.setDescription("NDI\u2122 stream");
            } else {
                media.setDescription("Video stream");
            }
            return media;
        }
        return null;
    }
    
    /**
     * Works like the web editor. The protocol argument only selects the initial panel tab. In
     * create mode URL and name are taken from the panel; transport, buffer size and reorder queue
     * size are written in both modes.
     */
    public boolean internalEditStreamMedia(StreamMedia media, StreamMedia.Protocol defaultProtocol, boolean editMode) {
        EditStreamMediaPanel panel = new EditStreamMediaPanel();

        panel.setTab(defaultProtocol);
        panel.setEditMode(editMode);
        panel.setUrl(media.getUrl());        
        panel.setTransport(media.getTransport());
        panel.setBufferSize(media.getBufferSize());
        panel.setReorderQueueSize(media.getReorderQueueSize());

        DialogDescriptor descriptor = new DialogDescriptor(panel,
                Bundle.EditStreamMediaPanelTitle(), true, DialogDescriptor.OK_CANCEL_OPTION, DialogDescriptor.OK_OPTION,
                null);
        descriptor.setClosingOptions(new Object[]{DialogDescriptor.CANCEL_OPTION});

        Dialog dialog = DialogDisplayer.getDefault().createDialog(descriptor);

        ActionListener listener = e -> {
            if (DialogDescriptor.OK_OPTION.equals(e.getSource())) {
                List<String> errors = panel.validateInput();
                if (errors.isEmpty()) {
                    dialog.setVisible(false);
                } else {
                    showError(StringUtils.join(errors, ", "));
                }
            }
        };

        descriptor.setButtonListener(listener);

        dialog.setVisible(true);
        dialog.dispose();

        if (DialogDescriptor.OK_OPTION.equals(descriptor.getValue())) {
            // The name comes from the panel's stream name rather than being derived from the URL
            // as for web media.
            if (!editMode) {
                media.setUrl(panel.getUrl());
                media.setName(panel.getStreamName());
            }
            media.setTransport(panel.getTransport());
            media.setBufferSize(panel.getBufferSize());
            media.setReorderQueueSize(panel.getReorderQueueSize());
            return true;
        }

        return false;
    }
    
    @Override
    public boolean editSpxMedia(SpxMedia media) {
        return internalEditSpxMedia(media, true);
    }

    @Override
    public SpxMedia newSpxMedia() {
        SpxMedia media = new DefaultSpxMedia();
        boolean ok = internalEditSpxMedia(media, false);
        if (ok) {
            media.setDescription("SPX graphics");
            return media;
        }
        return null;
    }
    
    /**
     * Works like the web editor. On OK the program/preview choice, layers and resolution are
     * always written back, and a name is set only when creating.
     */
    public boolean internalEditSpxMedia(SpxMedia media, boolean editMode) {
        EditSpxMediaPanel panel = new EditSpxMediaPanel();
        
        panel.setEditMode(editMode);
        panel.setSpxResolution(media.getPreferredWidth(), media.getPreferredHeight());
        panel.setSpxLayers(media.getSpxLayers());
        panel.setSpxProgramOrPreview(media.getIsProgramOrPreview());
        
        DialogDescriptor descriptor = new DialogDescriptor(panel,
                Bundle.EditSpxMediaPanelTitle(), true, DialogDescriptor.OK_CANCEL_OPTION, DialogDescriptor.OK_OPTION,
                null);
        descriptor.setClosingOptions(new Object[]{DialogDescriptor.CANCEL_OPTION});

        Dialog dialog = DialogDisplayer.getDefault().createDialog(descriptor);

        ActionListener listener = e -> {
            if (DialogDescriptor.OK_OPTION.equals(e.getSource())) {
                List<String> errors = panel.validateInput();
                if (errors.isEmpty()) {
                    dialog.setVisible(false);
                } else {
                    showError(StringUtils.join(errors, ", "));
                }
            }
        };

        descriptor.setButtonListener(listener);

        dialog.setVisible(true);
        dialog.dispose();

        if (DialogDescriptor.OK_OPTION.equals(descriptor.getValue())) {
            media.setIsProgramOrPreview(panel.getSpxProgramOrPreview());
            media.setSpxLayers(panel.getSpxLayers());
            // Element 0 is the width and element 1 the height, matching the argument order of
            // setSpxResolution above.
            int[] resolution = panel.getSpxResolution();
            media.setPreferredWidth(resolution[0]);
            media.setPreferredHeight(resolution[1]);
            if (!editMode) {
                // verbose is false here, so every new SPX media is named just "SPX graphics".
                media.setName(newSpxMediaName(media, false));
            }
            return true;
        }

        return false;
    }
    
    /**
     * Builds the SPX media name. Without verbose it is only "SPX graphics". With verbose it adds
     * the layers, the resolution and a PREVIEW marker, which is never added for PROGRAM. For
     * example, a single layer at 1920 by 1080 in preview gives "SPX graphics, layer <layers text>,
     * 1920x1080, PREVIEW".
     */
    private String newSpxMediaName(SpxMedia media, boolean verbose) {
        StringBuilder builder = new StringBuilder();
        builder.append("SPX graphics");
        if (verbose) {
            builder.append(", ");
            if (media.getSpxLayers().getType() == SpxLayers.SelectionType.SINGLE) {
                builder.append("layer ");
            } else {
                builder.append("layers ");
            }
            builder.append(media.getSpxLayers().toString());
            builder.append(", ");
            builder.append(media.getPreferredWidth());
            builder.append("x");
            builder.append(media.getPreferredHeight());
            if (media.getIsProgramOrPreview() == SpxMedia.ProgramOrPreview.PREVIEW) {
                builder.append(", PREVIEW");
            }
        }
        return builder.toString();
    }

    @Override
    public boolean editTextMedia(TextMedia media) {
        return internalEditTextMedia(media, true);
    }

    @Override
    public TextMedia newTextMedia() {
        // The name is derived from the text only after the dialog, because the text is unknown
        // until the user enters it.
        TextMedia media = new DefaultTextMedia();
        boolean ok = internalEditTextMedia(media, false);
        if (ok) {
            media.setName(Bundle.TextMediaName(media.getText()));
            media.setDescription("Generated text");
            return media;
        }
        return null;
    }
    
    /**
     * Copies text, font, scroll and size settings into the panel and, after OK with no validation
     * errors, back into the media.
     */
    public boolean internalEditTextMedia(TextMedia media, boolean editMode) {
        EditTextMediaPanel panel = new EditTextMediaPanel();

        panel.setEditMode(editMode);
        panel.setText(media.getText());
        panel.setFontFamily(media.getFontFamily());
        panel.setFontColor(media.getFontColor());
        panel.setFontSize(media.getFontSize());
        panel.setFontStyle(media.getFontStyle());
        
        panel.setScrollDirection(media.getScrollDirection());
        panel.setScrollBounce(media.getScrollBounce());
        panel.setScrollSpeed(media.getScrollSpeed());                

        panel.setPreferredHeight(media.getPreferredHeight());
        panel.setPreferredWidth(media.getPreferredWidth());
        panel.fixFocus();
        
        DialogDescriptor descriptor = new DialogDescriptor(panel,
                Bundle.EditTextMediaPanelTitle(), true, DialogDescriptor.OK_CANCEL_OPTION, DialogDescriptor.OK_OPTION,
                null);
        descriptor.setClosingOptions(new Object[]{DialogDescriptor.CANCEL_OPTION});

        Dialog dialog = DialogDisplayer.getDefault().createDialog(descriptor);

        ActionListener listener = e -> {
            if (DialogDescriptor.OK_OPTION.equals(e.getSource())) {
                List<String> errors = panel.validateInput();
                if (errors.isEmpty()) {
                    dialog.setVisible(false);
                } else {
                    showError(StringUtils.join(errors, ", "));
                }
            }
        };

        descriptor.setButtonListener(listener);

        dialog.setVisible(true);
        dialog.dispose();

        if (DialogDescriptor.OK_OPTION.equals(descriptor.getValue())) {
            media.setText(panel.getText());
            media.setFontFamily(panel.getFontFamily());
            media.setFontSize(panel.getFontSize());
            media.setFontColor(panel.getFontColor());
            media.setFontStyle(panel.getFontStyle());
            media.setScrollDirection(panel.getScrollDirection());
            media.setScrollSpeed(panel.getScrollSpeed());
            media.setScrollBounce(panel.getScrollBounce());

            media.setPreferredHeight(panel.getPreferredHeight());
            media.setPreferredWidth(panel.getPreferredWidth());

            // In create mode the name is set by newTextMedia, so here it is refreshed only when
            // editing and the panel's refresh option is on.
            boolean doUpdateName = editMode && panel.isRefreshMediaName();
            if (doUpdateName) {
                media.setName(Bundle.TextMediaName(media.getText()));
            }
            return true;
        }

        return false;
    }    

    @Override
    public boolean editHtmlMedia(HtmlMedia media) {
        return internalEditHtmlMedia(media, true);
    }

    @Override
    public HtmlMedia newHtmlMedia() {
        HtmlMedia media = new DefaultHtmlMedia();
        boolean ok = internalEditHtmlMedia(media, false);
        if (ok) {
            // The name is built from at most the first 80 characters of the entered HTML.
            media.setName(Bundle.HtmlMediaName(trimHtmlMediaName(media)));
            media.setDescription("Generated text");
            return media;
        }
        return null;
    }

    /**
     * Shortens the HTML for use in a name. Text of 80 characters or fewer is returned unchanged.
     * For example, 100 characters become the first 80 followed by "...", 83 characters in all.
     */
    private String trimHtmlMediaName(HtmlMedia media) {
        String html = media.getHtml();
        int maxChars = 80;
        if (html.length() > maxChars) {
            html = html.substring(0, 80) + "...";
        }
        return html;
    }
    
    /**
     * Works like the text editor, but only the HTML and the browser width and height are copied in
     * and out.
     */
    public boolean internalEditHtmlMedia(HtmlMedia media, boolean editMode) {
        EditHtmlMediaPanel panel = new EditHtmlMediaPanel();

        panel.setEditMode(editMode);
        panel.setHtml(media.getHtml());
        panel.setBrowserWidth(media.getPreferredWidth());
        panel.setBrowserHeight(media.getPreferredHeight());

        DialogDescriptor descriptor = new DialogDescriptor(panel,
                Bundle.EditTextMediaPanelTitle(), true, DialogDescriptor.OK_CANCEL_OPTION, DialogDescriptor.OK_OPTION,
                null);
        descriptor.setClosingOptions(new Object[]{DialogDescriptor.CANCEL_OPTION});

        Dialog dialog = DialogDisplayer.getDefault().createDialog(descriptor);

        ActionListener listener = e -> {
            if (DialogDescriptor.OK_OPTION.equals(e.getSource())) {
                List<String> errors = panel.validateInput();
                if (errors.isEmpty()) {
                    dialog.setVisible(false);
                } else {
                    showError(StringUtils.join(errors, ", "));
                }
            }
        };

        descriptor.setButtonListener(listener);

        dialog.setVisible(true);
        dialog.dispose();

        if (DialogDescriptor.OK_OPTION.equals(descriptor.getValue())) {
            media.setHtml(panel.getHtml());
            media.setPreferredWidth(panel.getBrowserWidth());
            media.setPreferredHeight(panel.getBrowserHeight());

            // As with text media, a name is regenerated only in edit mode when the panel asks for
            // it. In create mode newHtmlMedia sets the name.
            boolean doUpdateName = editMode && panel.isRefreshMediaName();
            if (doUpdateName) {
                media.setName(Bundle.HtmlMediaName(trimHtmlMediaName(media)));
            }
            return true;
        }

        return false;
    }        

    @Override
    public void notifyRejectedFilenames(int rejectedFilenames) {
        // Reports how many file names were rejected as a warning rather than an error.
        showWarning(Bundle.InvalidFilenames(rejectedFilenames));
    }
    
}
