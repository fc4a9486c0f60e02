/*
 * A Swing panel for entering a time value as hours, minutes and either whole seconds plus frames
 * or fractional seconds, with an optional sign. getTimecode parses the visible fields into a
 * Timecode and records any field errors, and setTimecode writes a Timecode's components back into
 * the fields. refresh decides which seconds field is shown: frames appear only when the
 * configuration option is on and the last timecode set supports frames. Each text field's
 * document, transfer handler and key listener call back into the panel to move focus, to copy or
 * paste whole timecodes and to fire the enter-key event. initComponents must build every field
 * before cycleFocus may run, which textfieldsInitialized enforces.
 */
package com.ixvitix.commander.core.component;

import com.ixvitix.api.timecode.ColonConstantWidthSubSecondTimecodeFormatter;
import com.ixvitix.api.timecode.ColonTimecodeFormatter;
import com.ixvitix.api.timecode.StrictColonTimecodeParser;
import com.ixvitix.api.timecode.Timecode;
import com.ixvitix.api.timecode.TimecodeFactory;
import com.ixvitix.api.timecode.TimecodeUtils;
import com.ixvitix.api.validation.SimpleValueValidationError;
import com.ixvitix.api.validation.SimpleValueValidationErrors;
import com.ixvitix.api.validation.ValueValidationErrors;
import com.ixvitix.commander.common.laf.swing.Sign;
import com.ixvitix.commander.common.laf.swing.SignComboBoxRenderer;
import com.ixvitix.commander.core.configuration.Configuration;
import com.ixvitix.commander.core.util.EnumComboBoxModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.im.InputContext;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.plaf.UIResource;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

import org.openide.awt.Mnemonics;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.WeakListeners;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimecodePanel extends javax.swing.JPanel {

  private final static Logger log = LoggerFactory.getLogger(TimecodePanel.class);

  /**
   * Held in a field because the configuration gets only a weak wrapper, so this strong reference
   * keeps the listener alive for the panel's lifetime.
   */
  private PropertyChangeListener configurationListener;
  /**
   * Always the AND of displayFramesOption and displayFramesTimecode, assigned only in refresh; it
   * selects the visible seconds field, the fields getTimecode parses and the forward focus target
   * after minutes.
   */
  private boolean displayFrames;
  /**
   * Mirrors the configuration's useFramesInTimecodes flag; stays false when no Configuration is
   * found.
   */
  private boolean displayFramesOption;
  /**
   * Set by setTimecode from the timecode's frame support; it starts false, so frame fields stay
   * hidden until a frame-capable timecode is set.
   */
  private boolean displayFramesTimecode;
  /**
   * Read by paste parsing and frame-based timecode creation; it is 0 until setFps is called.
   */
  private double fps;
  private final ColonTimecodeFormatter tcFormatter = new ColonTimecodeFormatter();
  private final ColonConstantWidthSubSecondTimecodeFormatter secondsFormatter = new ColonConstantWidthSubSecondTimecodeFormatter();
  private final StrictColonTimecodeParser tcParser = new StrictColonTimecodeParser();
  private static final String NO_VALUE = "00";
  private static final String NO_VALUE_FRACTIONS = "00.000";
  private static final String ZERO = "0";
  /**
   * Order is hour, minute, second, fractions, frame; used for bulk text, size, selection and
   * enable changes.
   */
  private final List<CustomTextField> allTextFields;
  private boolean signEnabled;

  /**
   * Fields are constructed and given text in initComponents, and an insert that fills a field
   * calls cycleFocus before the other field references exist; this flag stays false until then so
   * those calls do nothing.
   */
  private boolean textfieldsInitialized = false;

  /**
   * Fired with null old and new values, which PropertyChangeSupport still delivers because it
   * suppresses only equal non-null pairs.
   */
  public static String PROPERTY_ENTER_KEY = "enterKey";

  public double getFps() {
    return fps;
  }

  /**
   * Does not reformat or refresh; the new rate takes effect on the next getTimecode or paste.
   */
  public void setFps(final double fps) {
    this.fps = fps;
  }

  /**
   * Used by paste to accept a whole colon-separated timecode at the current fps.
   */
  private Timecode parseTimecode(final String string, final ValueValidationErrors errors) {
    return this.tcParser.parse(string, this.fps, errors);
  }

  /**
   * Text field that caps its length, exchanges whole timecodes through the clipboard and handles
   * Backspace and Enter specially.
   */
  private class CustomTextField extends JTextField {

    private final int documentLengthLimit;

    public CustomTextField(final int documentLengthLimit) {
      super((documentLengthLimit > 2) ? NO_VALUE_FRACTIONS : NO_VALUE);
      this.documentLengthLimit = documentLengthLimit;
      setTransferHandler(new CustomTransferHandler());
      addKeyListener(new CustomKeyListener(this));
    }
    
    /**
     * The JTextField constructor calls this, so every insert, including setText, passes through
     * LengthLimitedDocument.
     */
    @Override
    protected Document createDefaultModel() {
      return new LengthLimitedDocument(this);
    }

    public int getDocumentLengthLimit() {
      return documentLengthLimit;
    }

    /**
     * Empty text reads as "00", so a field emptied by clear or Backspace parses as 0 instead of
     * adding an error; the fractions field then parses "00" as 0.0 seconds.
     */
    @Override
    public String getText() {
      String text = super.getText();
      if (text.length() == 0) {
        text = NO_VALUE;
      }
      return text;
    }

    /**
     * Backspace handling needs the real text, because getText never returns an empty string.
     */
    public String getTextRaw() {
      return super.getText();
    }

    private class LengthLimitedDocument extends PlainDocument {

      private final JTextField parent;

      public LengthLimitedDocument(JTextField parent) {
        this.parent = parent;
      }

      /**
       * An insert that would pass the limit is dropped whole, not truncated. In a 2-character
       * field holding "5", typing "9" gives length 2, is inserted and moves focus forward; with
       * "59", typing "1" gives 3, is rejected and still moves focus. A full-length setText in
       * setTimecode requests focus in the same way.
       */
      @Override
      public void insertString(final int offset, final String str, final AttributeSet attr)
              throws BadLocationException {

        if (str == null) {
          return;
        }

        final int newLength = this.getLength() + str.length();

        if (newLength <= getDocumentLengthLimit()) {
          super.insertString(offset, str, attr);
        }

        if (newLength == getDocumentLengthLimit()) {
          cycleFocus(parent, true);
        } else if (newLength > getDocumentLengthLimit()) {
          cycleFocus(parent, true);
        }

      }

    }

    /**
     * Copies the whole panel as a formatted timecode when it parses, and accepts a pasted timecode
     * for all fields at once.
     */
    private class CustomTransferHandler extends TransferHandler implements UIResource {

      /**
       * A panel that parses is copied as one formatted timecode whatever the selection; otherwise
       * only the selected text is copied and, for MOVE (cut), removed. With no selection and no
       * valid timecode the clipboard is left unchanged.
       */
      @Override
      public void exportToClipboard(final JComponent comp, final Clipboard clipboard, final int action)
              throws IllegalStateException {
        if (comp instanceof JTextComponent) {
          StringSelection contents = null;

          SimpleValueValidationErrors errors = new SimpleValueValidationErrors();

          Timecode timecode = getTimecode(errors);
          if (timecode == null || errors.hasErrors()) {
            // export string
            JTextComponent text = (JTextComponent) comp;

            int p0 = text.getSelectionStart();
            int p1 = text.getSelectionEnd();
            if (p0 != p1) {
              try {
                Document doc = text.getDocument();
                contents = new StringSelection(doc.getText(p0, p1 - p0));
                if (action == TransferHandler.MOVE) {
                  doc.remove(p0, p1 - p0);
                }
              } catch (BadLocationException e) {
              }
            }
          } else {
            // export timecode
            contents = new StringSelection(tcFormatter.format(timecode));
          }

          if (contents != null) {
            clipboard.setContents(contents, null);
          }
        }
      }

      /**
       * A paste first tries a full timecode, e.g. "01:02:03", which fills every field through
       * setTimecode. Failing that, the text must parse as a number and be no longer than this
       * field's limit: "1.5" is refused in a 2-character field but inserted in the 6-character
       * fractions field, where the document limit then applies to the combined length.
       */
      @Override
      public boolean importData(final JComponent comp, final Transferable t) {
        if (comp instanceof JTextComponent) {
          DataFlavor flavor = getFlavor(t.getTransferDataFlavors());
          if (flavor != null) {
            // Commits any pending input-method composition so it doesn't mix with the pasted text.
            InputContext ic = comp.getInputContext();
            if (ic != null) {
              ic.endComposition();
            }
            try {
              String data = (String) t.getTransferData(flavor);

              SimpleValueValidationErrors errors = new SimpleValueValidationErrors();
              Timecode timecode = parseTimecode(data, errors);
              if (timecode != null && !errors.hasErrors()) {
                setTimecode(timecode);
              } else {
                // only numeric text may be pasted into a single field
                try {
                  Double.parseDouble(data);
                } catch (NumberFormatException nfe) {
                  return false;
                }
                if (comp instanceof CustomTextField) {
                  if (data.length() > ((CustomTextField) comp).getDocumentLengthLimit()) {
                    return false;
                  }
                }
                ((JTextComponent) comp).replaceSelection(data);
              }
              return true;

            } catch (UnsupportedFlavorException | IOException e) {
            }

          }
        }
        return false;
      }

      /**
       * Accepts only plain string data, and only while the field is editable and enabled.
       */
      @Override
      public boolean canImport(final JComponent comp, final DataFlavor[] transferFlavors) {
        // only import if JTextComponent is editable and enabled
        JTextComponent c = (JTextComponent) comp;
        if (c.isEditable() && c.isEnabled()) {
          return getFlavor(transferFlavors) != null;
        }
        return false;
      }

      /**
       * No drag source actions; copy and cut still work because exportToClipboard is overridden
       * and does not consult this value.
       */
      @Override
      public int getSourceActions(final JComponent c) {
        return NONE;
      }

      private DataFlavor getFlavor(final DataFlavor[] flavors) {
        if (flavors != null) {
          for (DataFlavor flavor : flavors) {
            if (flavor.equals(DataFlavor.stringFlavor)) {
              return flavor;
            }
          }
        }
        return null;
      }

    }

    /**
     * Handles Backspace and Enter before the field's key bindings see them.
     */
    private class CustomKeyListener extends KeyAdapter {

      private final CustomTextField parent;

      public CustomKeyListener(CustomTextField parent) {
        this.parent = parent;
      }

      @Override
      public void keyPressed(final KeyEvent e) {
        int keycode = e.getKeyCode();
        switch (keycode) {
          // Only a truly empty field, checked through getTextRaw, sends Backspace to the previous
          // field; consuming the event stops it from also editing that field.
          case KeyEvent.VK_BACK_SPACE:
            if (this.parent.getTextRaw().length() == 0) {
              cycleFocus(this.parent, false);
              e.consume();
            }
            break;
          // Consuming Enter stops the key bindings, so the field's own action listeners are not
          // triggered; listeners get PROPERTY_ENTER_KEY instead.
          case KeyEvent.VK_ENTER:
            pcs.firePropertyChange(TimecodePanel.PROPERTY_ENTER_KEY, null, null);
            e.consume();
            break;
        }

      }

    }

  }

  /**
   * Order matters: the fields must exist before the list is built, and the list must be filled
   * before forceSizes and refresh iterate it.
   */
  public TimecodePanel() {
    initComponents();

    this.textfieldsInitialized = true;

    allTextFields = new ArrayList<>(5);
    allTextFields.add((TimecodePanel.CustomTextField) hourTextField);
    allTextFields.add((TimecodePanel.CustomTextField) minuteTextField);
    allTextFields.add((TimecodePanel.CustomTextField) secondTextField);
    allTextFields.add((TimecodePanel.CustomTextField) secondFractionsTextField);
    allTextFields.add((TimecodePanel.CustomTextField) frameTextField);

    // Runs after initComponents so the preferred sizes reflect the initial text; fixing the
    // minimum and maximum stops GridBagLayout from squeezing the fields.
    forceSizes();

    Configuration configuration = Lookup.getDefault().lookup(Configuration.class);
    if (configuration != null) {
      displayFramesOption = configuration.isUseFramesInTimecodes();
      // Runs whenever the option changes, possibly off the event thread, which refresh accounts
      // for.
      configurationListener = (PropertyChangeEvent evt) -> {
        displayFramesOption = configuration.isUseFramesInTimecodes();
        refresh();
      };
      configuration.addPropertyChangeListener("useFramesInTimecodes",
              WeakListeners.propertyChange(configurationListener, configuration));
    }

    // Sets the initial display mode; with no timecode set yet, frames are hidden.
    refresh();
  }

  /**
   * Callers may pass null, as formatTimecode does. Only errors added during this call count, so
   * earlier entries in a shared errors object don't force null. Every field in the active mode is
   * checked before returning: "ab" in hours with an empty minutes field gives one error, since
   * minutes reads as "00".
   */
  public Timecode getTimecode(ValueValidationErrors errors) {

    if (errors == null) {
      errors = new SimpleValueValidationErrors();
    }

    int errorsAtStart = errors.getErrorCount();

    int hours = 0;
    int minutes = 0;

    try {
      hours = Integer.parseInt(hourTextField.getText());
    } catch (NumberFormatException nfe) {
      errors.addError(new SimpleValueValidationError(hourTextField.getText(), "Invalid hour value"));
    }

    try {
      minutes = Integer.parseInt(minuteTextField.getText());
    } catch (NumberFormatException nfe) {
      errors.addError(new SimpleValueValidationError(minuteTextField.getText(), "Invalid minute value"));
    }

    // The sign is read only while sign input is shown; when hidden the value is positive even if
    // the combo holds NEGATIVE.
    boolean negative;
    if (signEnabled) {
      Sign sign = (Sign) signComboBox.getSelectedItem();
      negative = (sign == Sign.NEGATIVE);
    } else {
      negative = false;
    }

    Timecode timecode;

    // Hidden fields are ignored. Frames mode parses integer seconds and frames with the current
    // fps; otherwise the fractions field is parsed as a double, e.g. "05.250" gives 5.25 seconds.
    if (displayFrames) {

      int seconds = 0;
      int frames = 0;

      try {
        seconds = Integer.parseInt(secondTextField.getText());
      } catch (NumberFormatException nfe) {
        errors.addError(new SimpleValueValidationError(secondTextField.getText(), "Invalid second value"));
      }

      try {
        frames = Integer.parseInt(frameTextField.getText());
      } catch (NumberFormatException nfe) {
        errors.addError(new SimpleValueValidationError(frameTextField.getText(), "Invalid frame value"));
      }

      if (errors.getErrorCount() > errorsAtStart) {
        return null;
      }

      timecode = TimecodeFactory.getInstance().createTimeTimecode(negative, hours, minutes, seconds, this.getFps(), frames);
    } else {

      double seconds = 0;

      try {
        seconds = Double.parseDouble(secondFractionsTextField.getText());
      } catch (NumberFormatException nfe) {
        errors.addError(new SimpleValueValidationError(secondFractionsTextField.getText(), "Invalid second value"));
      }

      if (errors.getErrorCount() > errorsAtStart) {
        return null;
      }

      timecode = TimecodeFactory.getInstance().createTimeTimecode(negative, hours, minutes, seconds);
    }

    if (errors.getErrorCount() > errorsAtStart) {
      return null;
    }

    return timecode;
  }

  /**
   * Rewrites the fields in normalized padded form, e.g. "7" in hours becomes "07"; unparseable
   * input yields null, which blanks every field.
   */
  public void formatTimecode() {
    setTimecode(getTimecode(null));
  }

  /**
   * Also decides whether getTimecode and setTimecode use the sign at all.
   */
  public final void setSignInputVisible(boolean enable) {
    this.signEnabled = enable;

    signComboBox.setEnabled(enable);
    signLabel.setEnabled(enable);
    signComboBox.setVisible(enable);
    signLabel.setVisible(enable);

    refresh();
  }

  public Sign getSign() {
    return (Sign) signComboBox.getSelectedItem();
  }

  public void setSign(final Sign sign) {
    signComboBox.setSelectedItem(sign);
  }

  /**
   * A null timecode blanks the fields without changing displayFramesTimecode or calling refresh.
   */
  public void setTimecode(final Timecode timecode) {

    if (timecode == null) {
      setBlankTimecode();
      return;
    }

    // Recorded before the writes so the closing refresh can switch the display mode to match this
    // timecode.
    displayFramesTimecode = timecode.isFramePrecissionSupported();

    hourTextField.setText(TimecodeUtils.pad2(timecode.getHoursComponent()));
    minuteTextField.setText(TimecodeUtils.pad2(timecode.getMinutesComponent()));

    // With the option on but no frame support, refresh will show the fractions field, so it is
    // filled and frames gets "0". With the option off only the fractions field is written, and the
    // hidden second and frame fields keep their old text.
    if (displayFramesOption) {
      secondTextField.setText(TimecodeUtils.pad2(timecode.getSecondsComponent()));
      if (displayFramesTimecode) {
        frameTextField.setText(TimecodeUtils.pad2(timecode.getFramesComponent()));
      } else {
        frameTextField.setText(ZERO);
        // Whole plus sub-second seconds, e.g. 5 + 0.25 = 5.25, are handed to the constant-width
        // formatter.
        secondFractionsTextField.setText(secondsFormatter.formatSeconds(timecode.getSecondsComponent() + timecode.getSubSecondSeconds()));
      }
    } else {
      secondFractionsTextField.setText(secondsFormatter.formatSeconds(timecode.getSecondsComponent() + timecode.getSubSecondSeconds()));
    }

    if (signEnabled) {
      setSign(timecode.isNegative() ? Sign.NEGATIVE : Sign.POSITIVE);
    }

    refresh();
  }

  /**
   * Fixes each field at its preferred size as computed from its current text.
   */
  private void forceSizes() {
    for (CustomTextField field : allTextFields) {
      field.setMinimumSize(field.getPreferredSize());
      field.setMaximumSize(field.getPreferredSize());
    }
  }

  /**
   * The loop writes "00" to the fractions field as well, so the second assignment gives it the
   * wider placeholder; display mode is unchanged.
   */
  private void setBlankTimecode() {
    for (CustomTextField field : allTextFields) {
      field.setText(NO_VALUE);
    }
    secondFractionsTextField.setText(NO_VALUE_FRACTIONS);
  }

  /**
   * Leaves fields empty; getText still reads them as "00", so getTimecode returns a zero time.
   */
  public void clear() {
    for (CustomTextField field : allTextFields) {
      field.setText("");
    }
  }

  public void selectAllFields() {
    for (CustomTextField field : allTextFields) {
      field.selectAll();
    }
  }

  /**
   * Only the text fields and, while sign input is shown, the sign combo are toggled; the labels
   * keep their state.
   */
  @Override
  public void setEnabled(final boolean enabled) {
    for (CustomTextField field : allTextFields) {
      field.setEnabled(enabled);
    }
    if (signEnabled) {
      signComboBox.setEnabled(enabled);
    }
  }

  /**
   * Does the same work now on the event thread or queues it there; a queued run reads the flags as
   * they are when it executes.
   */
  private void refresh() {
    if (SwingUtilities.isEventDispatchThread()) {
      this.displayFrames = this.displayFramesOption && this.displayFramesTimecode;
      updateDisplayMode();
      revalidate();
      repaint();
    } else {
      SwingUtilities.invokeLater(() -> {
        this.displayFrames = this.displayFramesOption && this.displayFramesTimecode;
        updateDisplayMode();
        revalidate();
        repaint();
      });
    }
  }

  /**
   * The frame-preference setting also shapes clipboard export; the two seconds fields share one
   * grid cell, so exactly one of them is visible.
   */
  private void updateDisplayMode() {

    this.tcFormatter.setPreferFrames(displayFrames);

    frameLabel.setVisible(displayFrames);
    frameTextField.setVisible(displayFrames);
    secondTextField.setVisible(displayFrames);
    secondFractionsTextField.setVisible(!displayFrames);
  }

  private JTextField getCurrentlyVisibleSecondTextField() {
    if (displayFrames) {
      return secondTextField;
    } else {
      return secondFractionsTextField;
    }
  }

  /**
   * Forward order is hour, minute, visible seconds field, frame; the fractions and frame fields
   * have no forward target and hours has no backward one, returning null. Example: filling minutes
   * in frames mode focuses secondTextField. A field outside the panel throws
   * IllegalStateException.
   */
  JTextField cycleFocus(final JTextField currentField, final boolean forward) {

    if (!textfieldsInitialized) {
      return null;
    }

    JTextField next = null;

    if (hourTextField.equals(currentField)) {
      if (forward) {
        next = minuteTextField;
      }
    } else if (minuteTextField.equals(currentField)) {
      if (forward) {
        next = getCurrentlyVisibleSecondTextField();
      } else {
        next = hourTextField;
      }
    } else if (secondTextField.equals(currentField)) {
      if (forward) {
        next = frameTextField;
      } else {
        next = minuteTextField;
      }
    } else if (secondFractionsTextField.equals(currentField)) {
      if (!forward) {
        next = minuteTextField;
      }
    } else if (frameTextField.equals(currentField)) {
      if (!forward) {
        next = secondTextField;
      }
    } else {
      throw new IllegalStateException("Implementation bug! Unable to cycleFocus, unknown currentField");
    }

    if (next != null) {
      next.requestFocusInWindow();
    }

    return next;
  }
  
  /**
   * Listeners added through the overrides below go to this object rather than JComponent's own
   * support, so they get only what is fired here, namely the enter-key event.
   */
  private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
  
  @Override
  public void addPropertyChangeListener(PropertyChangeListener pcl) {
    this.pcs.addPropertyChangeListener(pcl);
  }
  
  @Override
  public void addPropertyChangeListener(String propertyName, PropertyChangeListener pcl) {
    this.pcs.addPropertyChangeListener(propertyName, pcl);
  }

  //<editor-fold defaultstate="collapsed" desc="Generated Code">                         
  private void initComponents() {

    // The seconds and fractions fields share cell (6, 0), and their visibility is switched later;
    // labels sit in row 1 under their fields.
    signComboBox = new javax.swing.JComboBox<>();
    hourTextField = new CustomTextField(2);
    minuteTextField = new CustomTextField(2);
    secondTextField = new CustomTextField(2);
    // Limit 6 fits the "00.000" placeholder; the other fields take two characters.
    secondFractionsTextField = new CustomTextField(6);
    frameTextField = new CustomTextField(2);
    signLabel = new javax.swing.JLabel();
    hourLabel = new javax.swing.JLabel();
    minuteLabel = new javax.swing.JLabel();
    secondLabel = new javax.swing.JLabel();
    frameLabel = new javax.swing.JLabel();

    setLayout(new java.awt.GridBagLayout());

    signComboBox.setModel(new EnumComboBoxModel(Sign.values()));
    signComboBox.setRenderer(new SignComboBoxRenderer());
    java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.ipadx = 1;
    gridBagConstraints.ipady = 1;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 4);
    add(signComboBox, gridBagConstraints);

    hourTextField.setFont(getFont());
    // The bundle text goes through LengthLimitedDocument, so it is accepted only if it fits the
    // field's limit.
    hourTextField.setText(org.openide.util.NbBundle.getMessage(TimecodePanel.class, "TimecodePanel.hourTextField.text")); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 4;
    gridBagConstraints.gridy = 0;
    // 2 is GridBagConstraints.HORIZONTAL, stretching the field across its cell.
    gridBagConstraints.fill = 2;
    gridBagConstraints.ipadx = 2;
    gridBagConstraints.ipady = 6;
    gridBagConstraints.weightx = 0.25;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 1);
    add(hourTextField, gridBagConstraints);

    minuteTextField.setFont(getFont());
    minuteTextField.setText(org.openide.util.NbBundle.getMessage(TimecodePanel.class, "TimecodePanel.minuteTextField.text")); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 5;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = 2;
    gridBagConstraints.ipadx = 2;
    gridBagConstraints.ipady = 6;
    gridBagConstraints.weightx = 0.25;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 1);
    add(minuteTextField, gridBagConstraints);

    secondTextField.setFont(getFont());
    secondTextField.setText(org.openide.util.NbBundle.getMessage(TimecodePanel.class, "TimecodePanel.secondTextField.text")); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 6;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = 2;
    gridBagConstraints.ipadx = 2;
    gridBagConstraints.ipady = 6;
    gridBagConstraints.weightx = 0.25;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 1);
    add(secondTextField, gridBagConstraints);

    secondFractionsTextField.setFont(getFont());
    secondFractionsTextField.setText(org.openide.util.NbBundle.getMessage(TimecodePanel.class, "TimecodePanel.secondFractionsTextField.text")); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 6;
    // Same cell as secondTextField, with double weight for the wider text.
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = 2;
    gridBagConstraints.ipadx = 2;
    gridBagConstraints.ipady = 6;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 1);
    add(secondFractionsTextField, gridBagConstraints);

    frameTextField.setFont(getFont());
    frameTextField.setText(org.openide.util.NbBundle.getMessage(TimecodePanel.class, "TimecodePanel.frameTextField.text")); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 10;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = 2;
    gridBagConstraints.ipadx = 2;
    gridBagConstraints.ipady = 6;
    gridBagConstraints.weightx = 0.25;
    add(frameTextField, gridBagConstraints);

    signLabel.setFont(getFont());
    org.openide.awt.Mnemonics.setLocalizedText(signLabel, org.openide.util.NbBundle.getMessage(TimecodePanel.class, "TimecodePanel.signLabel.text")); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 1;
    add(signLabel, gridBagConstraints);

    hourLabel.setFont(getFont());
    org.openide.awt.Mnemonics.setLocalizedText(hourLabel, org.openide.util.NbBundle.getMessage(TimecodePanel.class, "TimecodePanel.hourLabel.text")); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 4;
    gridBagConstraints.gridy = 1;
    add(hourLabel, gridBagConstraints);

    minuteLabel.setFont(getFont());
    org.openide.awt.Mnemonics.setLocalizedText(minuteLabel, org.openide.util.NbBundle.getMessage(TimecodePanel.class, "TimecodePanel.minuteLabel.text")); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 5;
    gridBagConstraints.gridy = 1;
    add(minuteLabel, gridBagConstraints);

    secondLabel.setFont(getFont());
    org.openide.awt.Mnemonics.setLocalizedText(secondLabel, org.openide.util.NbBundle.getMessage(TimecodePanel.class, "TimecodePanel.secondLabel.text")); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 6;
    gridBagConstraints.gridy = 1;
    add(secondLabel, gridBagConstraints);

    frameLabel.setFont(getFont());
    org.openide.awt.Mnemonics.setLocalizedText(frameLabel, org.openide.util.NbBundle.getMessage(TimecodePanel.class, "TimecodePanel.frameLabel.text")); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 10;
    gridBagConstraints.gridy = 1;
    add(frameLabel, gridBagConstraints);

  }// </editor-fold>                        

  // Variables declaration - do not modify                     
  private javax.swing.JLabel frameLabel;
  /**
   * Declared as JTextField but always constructed as CustomTextField, which the constructor's
   * casts rely on.
   */
  private javax.swing.JTextField frameTextField;
  private javax.swing.JLabel hourLabel;
  private javax.swing.JTextField hourTextField;
  private javax.swing.JLabel minuteLabel;
  private javax.swing.JTextField minuteTextField;
  private javax.swing.JTextField secondFractionsTextField;
  private javax.swing.JLabel secondLabel;
  private javax.swing.JTextField secondTextField;
  /**
   * Holds Sign values supplied by EnumComboBoxModel, so the selected item is cast to Sign.
   */
  private javax.swing.JComboBox<String> signComboBox;
  private javax.swing.JLabel signLabel;
  // End of variables declaration                   
}
