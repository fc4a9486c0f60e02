/*
 * Swing form for a web page media item: URL, browser window width and height, reload period, and
 * JavaScript to run when loading ends. Callers fill it through the setters and call validateInput
 * to collect localized error messages. They then read values through the getters, which parse the
 * text fields and throw NumberFormatException on non-numeric text, so validateInput should run
 * first. The reload period is passed in seconds but shown in whole minutes. setEditMode swaps
 * between an editable URL field and a read-only URL label, with matching info text; the
 * constructor starts in edit mode.
 */
package com.ixvitix.commander.core.media;

import com.ixvitix.api.util.CodePointUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EditWebMediaPanel extends JPanel {

    @SuppressWarnings("unused")
    private static final Logger log = LoggerFactory.getLogger(EditWebMediaPanel.class);
    /**
     * Factor between the seconds that setReloadPeriod and getReloadPeriod take and return and the
     * minutes shown in reloadTextField.
     */
    private static final int SECONDS_IN_MINUTE = 60;

    /**
     * getUrl treats a URL starting with either prefix as complete; anything else gets
     * HTTP_URL_PREFIX put in front.
     */
    public static final String HTTP_URL_PREFIX = "http://";
    public static final String HTTPS_URL_PREFIX = "https://";    
    
    public EditWebMediaPanel() {
        initComponents();
        setEditMode(true);
    }

    @Override
    public void requestFocus() {
        urlTextField.requestFocus();
    }

    /**
     * Returns an empty list when every check passes, otherwise one localized message per failed
     * check, in a fixed order. The getters are called only for their NumberFormatException, so
     * zero and negative numbers parse and are not reported here.
     */
    public List<String> validateInput() {
        List<String> errors = new ArrayList<String>();
        try {
            getBrowserWidth();
        } catch (NumberFormatException ex) {
            errors.add(Bundle.InvalidBrowserWidth());
        }
        try {
            getBrowserHeight();
        } catch (NumberFormatException ex) {
            errors.add(Bundle.InvalidBrowserHeight());
        }
        try {
            getReloadPeriod();
        } catch (NumberFormatException ex) {
            errors.add(Bundle.InvalidReloadPeriod());
        }
        // The size check reparses both fields itself and swallows the exception, so if either
        // number is unparsable only the per-field message appears and no size message.
        try {
            int w = Integer.parseInt(widthTextField.getText());
            int h = Integer.parseInt(heightTextField.getText());
            // The product is computed in long so large inputs cannot wrap: 100000 × 100000 is
            // 10,000,000,000, beyond int range. The limit is exclusive; 8000 × 4000 = 32,000,000
            // exceeds it and adds an error.
            if (((long) w * h > 30720000l)) {
                errors.add(Bundle.BrowserWindowTooLarge());
            }
        } catch (NumberFormatException ex) {
        }
        // Checks the normalized URL from getUrl, so invisible format characters are already
        // removed and the prefix already added.
        if (!CodePointUtils.validateCommonIssuesUTF16LE(getUrl())) {
            errors.add(Bundle.InvalidUrl());
        }
        if (!CodePointUtils.validateStringFor(getOnLoadEndJs(), true, true, false)) {
            errors.add(Bundle.InvalidJS());
        }
        return errors;
    }

    /**
     * Writes both URL widgets so the value shows in whichever one setEditMode leaves visible.
     */
    public void setUrl(String url) {
        urlTextField.setText(url);
        urlUneditable.setText(url);
    }

    public String getUrl() {
        String rawUrl = urlTextField.getText();
        // strip invisible format characters
        String url = rawUrl.replaceAll("[\\p{Cf}]", "");
        if (!url.startsWith(HTTP_URL_PREFIX) && !url.startsWith(HTTPS_URL_PREFIX)) {
            log.debug("User provided url doesn't start with supported url prefix, fixing.");
            url = HTTP_URL_PREFIX + url;
        }
        return url;
    }

    /**
     * Throws NumberFormatException on empty or non-integer text, including text with surrounding
     * spaces.
     */
    public int getBrowserWidth() {
        return Integer.parseInt(widthTextField.getText());
    }

    public void setBrowserWidth(int width) {
        widthTextField.setText(Integer.toString(width));
    }

    public int getBrowserHeight() {
        return Integer.parseInt(heightTextField.getText());
    }

    public void setBrowserHeight(int height) {
        heightTextField.setText(Integer.toString(height));
    }

    /**
     * Converts seconds to minutes, rounding half up: 90 → 1.5 → 2 and 29 → 0.48 → 0. Reading back
     * multiplies by 60, so 90 seconds comes back as 120.
     */
    public void setReloadPeriod(int reloadPeriod) {
        reloadTextField.setText(Integer.toString((int) Math.round(reloadPeriod / (double) SECONDS_IN_MINUTE)));
    }

    /**
     * The minutes in the field times 60, so "3" gives 180. Non-integer text throws
     * NumberFormatException, and a very large minute count wraps around in int arithmetic.
     */
    public int getReloadPeriod() {
        return Integer.parseInt(reloadTextField.getText()) * SECONDS_IN_MINUTE;
    }

    public void setOnLoadEndJs(String onLoadEndJs) {
        jsTextArea.setText(onLoadEndJs);
    }

    public String getOnLoadEndJs() {
        return jsTextArea.getText();
    }

    /**
     * In edit mode the URL shows as a label and the text field is hidden, so the user cannot
     * change the URL; otherwise the text field and newInfoLabel show instead. The two info labels
     * toggle the same way as the URL widgets.
     */
    void setEditMode(boolean editMode) {
        urlTextField.setVisible(!editMode);
        urlUneditable.setVisible(editMode);
        newInfoLabel.setVisible(!editMode);
        editInfoLabel.setVisible(editMode);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        GridBagConstraints gridBagConstraints;

        newInfoLabel = new JLabel();
        editInfoLabel = new JLabel();
        urlLabel = new JLabel();
        urlUneditable = new JLabel();
        urlTextField = new JTextField();
        widthLabel = new JLabel();
        widthTextField = new JTextField();
        heightLabel = new JLabel();
        heightTextField = new JTextField();
        reloadLabel = new JLabel();
        reloadTextField = new JTextField();
        onLoadJsLabel = new JLabel();
        jsScrollPane = new JScrollPane();
        jsTextArea = new JTextArea();
        setMinimumSize(new Dimension(400, 161));
        // Rows are placed by gridy. The numbers skip values, but GridBagLayout gives empty rows no
        // space, so only their order matters.
        setLayout(new GridBagLayout());

        // Each label takes the panel's own font so all text matches the container.
        newInfoLabel.setFont(getFont());
        Mnemonics.setLocalizedText(newInfoLabel, NbBundle.getMessage(EditWebMediaPanel.class, "EditWebMediaPanel.newInfoLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        // Only the two info labels set gridx. The rest keep the default RELATIVE, which places a
        // component after the last one in its row; every row holds one component, so all of them
        // share column 0.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(8, 4, 8, 4);
        add(newInfoLabel, gridBagConstraints);

        editInfoLabel.setFont(getFont());
        Mnemonics.setLocalizedText(editInfoLabel, NbBundle.getMessage(EditWebMediaPanel.class, "EditWebMediaPanel.editInfoLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(8, 4, 8, 4);
        add(editInfoLabel, gridBagConstraints);

        urlLabel.setFont(getFont());
        Mnemonics.setLocalizedText(urlLabel, NbBundle.getMessage(EditWebMediaPanel.class, "EditWebMediaPanel.urlLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 20;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(4, 4, 0, 4);
        add(urlLabel, gridBagConstraints);

        urlUneditable.setFont(getFont());
        Mnemonics.setLocalizedText(urlUneditable, NbBundle.getMessage(EditWebMediaPanel.class, "EditWebMediaPanel.urlUneditable.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 22;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(8, 4, 0, 4);
        add(urlUneditable, gridBagConstraints);

        urlTextField.setFont(getFont());
        // Initial field texts come from the resource bundle until a setter replaces them.
        urlTextField.setText(NbBundle.getMessage(EditWebMediaPanel.class, "EditWebMediaPanel.urlTextField.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        // urlTextField (row 21) sits between urlLabel (row 20) and urlUneditable (row 22).
        // setEditMode shows only one of the two, and GridBagLayout skips invisible components, so
        // the URL appears right under its label either way.
        gridBagConstraints.gridy = 21;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // weightx 1.0 on the input fields hands extra horizontal width to the column; the labels
        // have weight 0 but also fill horizontally.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 0, 4);
        add(urlTextField, gridBagConstraints);

        widthLabel.setFont(getFont());
        Mnemonics.setLocalizedText(widthLabel, NbBundle.getMessage(EditWebMediaPanel.class, "EditWebMediaPanel.widthLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 30;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(8, 4, 0, 4);
        add(widthLabel, gridBagConstraints);

        widthTextField.setFont(getFont());
        widthTextField.setText(NbBundle.getMessage(EditWebMediaPanel.class, "EditWebMediaPanel.widthTextField.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 31;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 0, 4);
        add(widthTextField, gridBagConstraints);

        heightLabel.setFont(getFont());
        Mnemonics.setLocalizedText(heightLabel, NbBundle.getMessage(EditWebMediaPanel.class, "EditWebMediaPanel.heightLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 40;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(8, 4, 0, 4);
        add(heightLabel, gridBagConstraints);

        heightTextField.setFont(getFont());
        heightTextField.setText(NbBundle.getMessage(EditWebMediaPanel.class, "EditWebMediaPanel.heightTextField.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 41;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 0, 4);
        add(heightTextField, gridBagConstraints);

        reloadLabel.setFont(getFont());
        Mnemonics.setLocalizedText(reloadLabel, NbBundle.getMessage(EditWebMediaPanel.class, "EditWebMediaPanel.reloadLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 50;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(8, 4, 0, 4);
        add(reloadLabel, gridBagConstraints);

        reloadTextField.setFont(getFont());
        reloadTextField.setText(NbBundle.getMessage(EditWebMediaPanel.class, "EditWebMediaPanel.reloadTextField.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 51;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 0, 4);
        add(reloadTextField, gridBagConstraints);

        onLoadJsLabel.setFont(getFont());
        Mnemonics.setLocalizedText(onLoadJsLabel, NbBundle.getMessage(EditWebMediaPanel.class, "EditWebMediaPanel.onLoadJsLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 60;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(8, 4, 0, 4);
        add(onLoadJsLabel, gridBagConstraints);

        // 20 columns by 5 rows sets the text area's preferred size inside its scroll pane.
        jsTextArea.setColumns(20);
        jsTextArea.setRows(5);
        jsScrollPane.setViewportView(jsTextArea);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 61;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // The scroll pane fills horizontally only and has no weighty, so the script area keeps its
        // preferred five-row height.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 0, 4);
        add(jsScrollPane, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration//GEN-BEGIN:variables
    private JLabel editInfoLabel;
    private JLabel heightLabel;
    private JTextField heightTextField;
    private JScrollPane jsScrollPane;
    private JTextArea jsTextArea;
    private JLabel newInfoLabel;
    private JLabel onLoadJsLabel;
    private JLabel reloadLabel;
    private JTextField reloadTextField;
    private JLabel urlLabel;
    /**
     * Editable URL input; getUrl always reads this field, even while setEditMode hides it.
     */
    private JTextField urlTextField;
    /**
     * Read-only copy of the URL, shown in edit mode.
     */
    private JLabel urlUneditable;
    private JLabel widthLabel;
    private JTextField widthTextField;
    // End of variables declaration//GEN-END:variables
}
