/*
 * Shows, in a read-only panel, the media chosen by the leader playback of a
 * SelectedMediaController: a name field at the top, an empty preview area in the centre, and file
 * and size fields at the bottom. The panel registers one listener on the controller. Every
 * property change rebuilds all fields from the controller's current state rather than from the
 * event's values. When the controller reports that the selected controls disagree, each field's
 * text is wrapped in angle brackets.
 */
package com.ixvitix.commander.core.layer.mediaselection;

import com.ixvitix.api.model.media.Media;
import com.ixvitix.api.model.media.MediaLibrary;
import com.ixvitix.api.model.media.MediaLibraryAddress;
import com.ixvitix.api.model.media.MediaType;
import com.ixvitix.api.util.FormatUtils;
import com.ixvitix.commander.core.layer.LayerPlayback;

import java.beans.PropertyChangeEvent;

public class LayerSelectedMediaPanel extends javax.swing.JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * May be null when the panel is built through the no-argument constructor. updateLabels reads
     * it without a check, so it is only called after the null test in the constructor.
     */
    private final SelectedMediaController selectedMediaController;

    private javax.swing.JPanel topPanel;
    private javax.swing.JPanel previewPanel;

    public LayerSelectedMediaPanel() {
        this(null);
    }
    public LayerSelectedMediaPanel(SelectedMediaController selectedMediaController) {
        this.selectedMediaController = selectedMediaController;
        // The components must exist before updateLabels runs, because it writes straight into the
        // text fields.
        initComponents();

        if (selectedMediaController != null) {
            // Any property the controller fires triggers a full refresh, whether it is the leader
            // playback, the leader media or the differing flag.
            selectedMediaController.addPropertyChangeListener((PropertyChangeEvent evt) -> {
                updateLabels();
            });
        // Fills the fields once so they show the current state before the first event arrives.
        updateLabels();
        }
    }

    /**
     * The name is the address index and collection index joined by a slash, followed by " - " and
     * the media name when the library finds media. For index 3, collection index 1 and media
     * "Intro" it reads "3/1 - Intro", or "<3/1 - Intro>" when the controls differ. With no leader
     * the name is "-".
     */
    private void updateLabels() {
        final LayerPlayback leaderPlayback = selectedMediaController.getLeaderPlayback();
        final boolean differentValues = selectedMediaController.isDifferentValues();

        final Media media;

        if (leaderPlayback != null) {
            final MediaLibraryAddress address = leaderPlayback.getSelectedMediaAddress();
            final MediaLibrary mediaLibrary = selectedMediaController.getMediaLibrary();
            // May be null when the library has nothing at the address. The name then shows only
            // the numbers, and the file and size fields fall back to "-".
            media = mediaLibrary.getMedia(address);

            final StringBuilder builder = new StringBuilder();
            if (differentValues) {
                builder.append('<');
            }
            builder.append(address.getIndex());
            builder.append('/');
            builder.append(address.getCollectionIndex());

            if (media != null) {
                builder.append(" - ");
                builder.append(media.getName());
            }

            if (differentValues) {
                builder.append('>');
            }

            nameTextField.setText(builder.toString());
        }
        else {
            media = null;
            nameTextField.setText("-");
        }

        // Moves the caret to the start so that a text longer than the field shows its beginning.
        nameTextField.setCaretPosition(0);

        final String file;
        final String size;
        // A missing media, or media of type INPUT, shows "-" for file and size. Only other types
        // report a remote file and a formatted size.
        if (media != null && media.getType() != MediaType.INPUT) {
            file = media.getRemoteFile();
            size = FormatUtils.formatFileSizeToString(media.getSize());
        }
        else {
            file = "-";
            size = "-";
        }

        // File and size get the same bracket wrapping as the name. With differing controls and no
        // media they read "<->".
        StringBuilder builder = new StringBuilder();
        if (differentValues) {
            builder.append('<');
        }
        builder.append(file);
        if (differentValues) {
            builder.append('>');
        }
        fileTextField.setText(builder.toString());

        builder = new StringBuilder();
        if (differentValues) {
            builder.append('<');
        }
        builder.append(size);
        if (differentValues) {
            builder.append('>');
        }
        sizeTextField.setText(builder.toString());
    }

    private javax.swing.Box.Filler filler2;
    private javax.swing.JPanel bottomPanel;
    private javax.swing.JTextField fileTextField;
    private javax.swing.Box.Filler filler1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JTextField nameTextField;
    private javax.swing.JTextField sizeTextField;

    /**
     * Puts a label over the name field at the north of a BorderLayout and the preview panel at the
     * centre. The south holds the file label and field, a 4-pixel spacer, and the size label and
     * field. Label texts come from the class's resource bundle, and all text fields are read-only.
     */
    private void initComponents() {
        topPanel = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        nameTextField = new javax.swing.JTextField();
        previewPanel = new javax.swing.JPanel();
        // The preferred and minimum size is 200 by 50 and the maximum is effectively unbounded, so
        // the preview area keeps a minimum size and absorbs any extra space.
        filler2 = new javax.swing.Box.Filler(new java.awt.Dimension(200, 50), new java.awt.Dimension(200, 50), new java.awt.Dimension(32767, 32767));
        bottomPanel = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        fileTextField = new javax.swing.JTextField();
        filler1 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 4), new java.awt.Dimension(0, 4), new java.awt.Dimension(32767, 4));
        jLabel3 = new javax.swing.JLabel();
        sizeTextField = new javax.swing.JTextField();

        setLayout(new java.awt.BorderLayout());

        topPanel.setLayout(new javax.swing.BoxLayout(topPanel, javax.swing.BoxLayout.Y_AXIS));

        jLabel1.setText(org.openide.util.NbBundle.getMessage(LayerSelectedMediaPanel.class, "LayerSelectedMediaPanel.jLabel1.text"));
        jLabel1.setAlignmentY(0.0F);
        topPanel.add(jLabel1);

        nameTextField.setEditable(false);
        nameTextField.setAlignmentX(0.0F);
        nameTextField.setPreferredSize(new java.awt.Dimension(200, 19));
        topPanel.add(nameTextField);

        add(topPanel, java.awt.BorderLayout.NORTH);

        previewPanel.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createEmptyBorder(3, 3, 3, 3), new javax.swing.border.LineBorder(new java.awt.Color(102, 102, 102), 1, true)));
        previewPanel.setMinimumSize(new java.awt.Dimension(50, 50));
        previewPanel.setLayout(new java.awt.BorderLayout());
        previewPanel.add(filler2, java.awt.BorderLayout.CENTER);

        add(previewPanel, java.awt.BorderLayout.CENTER);

        bottomPanel.setLayout(new javax.swing.BoxLayout(bottomPanel, javax.swing.BoxLayout.Y_AXIS));

        jLabel2.setText(org.openide.util.NbBundle.getMessage(LayerSelectedMediaPanel.class, "LayerSelectedMediaPanel.jLabel2.text")); // NOI18N
        bottomPanel.add(jLabel2);

        fileTextField.setEditable(false);
        fileTextField.setAlignmentX(0.0F);
        fileTextField.setPreferredSize(new java.awt.Dimension(200, 19));
        bottomPanel.add(fileTextField);
        bottomPanel.add(filler1);

        jLabel3.setText(org.openide.util.NbBundle.getMessage(LayerSelectedMediaPanel.class, "LayerSelectedMediaPanel.jLabel3.text")); // NOI18N
        bottomPanel.add(jLabel3);

        sizeTextField.setEditable(false);
        sizeTextField.setAlignmentX(0.0F);
        sizeTextField.setPreferredSize(new java.awt.Dimension(200, 19));
        bottomPanel.add(sizeTextField);

        add(bottomPanel, java.awt.BorderLayout.SOUTH);
    }
}
