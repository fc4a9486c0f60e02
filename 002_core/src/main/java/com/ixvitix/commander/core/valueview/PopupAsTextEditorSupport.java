package com.ixvitix.commander.core.valueview;

import com.ixvitix.api.validation.SimpleValueValidationErrors;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.IllegalComponentStateException;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

import org.openide.util.ImageUtilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper base class for implementation of {@link AsTextValueViewEditor}s.
 * <p>
 * The current value is presented as text in a small undecorated popup shown next to the edited {@link ValueView}. The
 * popup remains visible until the input is accepted or cancelled, or {@link #hideEditor()} is called.
 * </p>
 * <p>
 * A popup consists of:
 * <ul>
 * <li>a {@link JTextField}
 * <li>an <b>Accept</b>-Button taking on the input
 * <li>a <b>Cancel</b>-Button closing the popup without accepting the input
 * </ul>
 * </p>
 * <p>
 * Both actions can be triggered either by button click or by pressing enter key as key accelerator for accept and
 * escape key for cancel. Losing the focus of the text field accepts an acceptable input and discards an invalid one
 * (reporting the validation error).
 * </p>
 * <p>
 * When editing is finished, the {@link ValueViewEditorCallback} passed on showing the editor is notified.
 * </p>
 *
 * @param <T>
 *            the value type
 */
public abstract class PopupAsTextEditorSupport<T> {

    private static final Logger log = LoggerFactory.getLogger(PopupAsTextEditorSupport.class);

    private static final Image acceptIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/draggerEditAccept.png",
	    false);
    private static final Image cancelIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/draggerEditCancel.png",
	    false);

    /**
     * The editor whose string conversion and validation the popup uses; the popup itself never
     * parses values.
     */
    private final AsTextValueViewEditor<T> editor;

    /** The content panel of the popup. */
    private final JPanel panel;
    /** The action used for accepting user input. Mapped to enter key and used by internal button. */
    private final Action acceptAction;
    /** The action used for canceling user input. Mapped to escape key and used by internal button. */
    private final Action cancelAction;
    /** The button for accepting user input. */
    private final JButton acceptButton;
    /** The button for canceling user input. Closes the popup without accepting the input. */
    private final JButton cancelButton;
    /** The textfield for entering text representation of the desired new value. */
    private final JTextField textField;

    /**
     * If not <code>null</code>, this is the callback instance, which is used to notify the client about the end of
     * editing.
     */
    private ValueViewEditorCallback currentCallback;

    /** The current popup (if active). Must be closed via {@link #hideEditor()} to free resources. */
    private JDialog popup;
    /**
     * <code>true</code> if losing the focus of the text field should accept the entered value, <code>false</code>
     * otherwise.
     */
    private boolean acceptOnFocusLostArmed;

    public PopupAsTextEditorSupport(AsTextValueViewEditor<T> editor) {
	super();

	this.editor = editor;

	// Both actions are shared by the buttons and the key bindings, so a click, Enter and Escape
	// all take the same path.
	acceptAction = new AbstractAction("Accept", new ImageIcon(acceptIcon)) {

	    private static final long serialVersionUID = 1L;

	    @Override
	    public void actionPerformed(ActionEvent e) {
		doAccept();
	    }
	};
	cancelAction = new AbstractAction("Cancel", new ImageIcon(cancelIcon)) {

	    private static final long serialVersionUID = 1L;

	    @Override
	    public void actionPerformed(ActionEvent e) {
		cancel();
	    }
	};

	acceptButton = new JButton(acceptAction);
	acceptButton.setHideActionText(true);
	// The buttons are not focusable, so clicking one leaves focus in the text field; otherwise the
	// click would first fire focusLost and accept or cancel before the button action runs.
	acceptButton.setFocusable(false);
	acceptButton.setMargin(new Insets(0, 0, 0, 0));

	cancelButton = new JButton(cancelAction);
	cancelButton.setHideActionText(true);
	cancelButton.setFocusable(false);
	cancelButton.setMargin(new Insets(0, 0, 0, 0));

	textField = new JTextField();
	textField.setPreferredSize(new Dimension(75, 13));

	panel = new JPanel();
	panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
	panel.setBorder(new BevelBorder(BevelBorder.RAISED));
	panel.add(textField);
	panel.add(Box.createHorizontalStrut(3));
	panel.add(acceptButton);
	panel.add(Box.createHorizontalStrut(1));
	panel.add(cancelButton);

	ActionMap actionMap = panel.getActionMap();
	actionMap.put("ACCEPT", acceptAction);
	actionMap.put("CANCEL", cancelAction);
	// Bound on the panel for any focused descendant, so Enter and Escape work while the text field
	// has focus.
	InputMap inputMap = panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	inputMap.put(KeyStroke.getKeyStroke("ENTER"), "ACCEPT");
	inputMap.put(KeyStroke.getKeyStroke("ESCAPE"), "CANCEL");

	textField.addFocusListener(new FocusAdapter() {

	    @Override
	    public void focusLost(FocusEvent e) {
		// Disarmed before every programmatic hide, so disposing the popup does not accept or
		// cancel a second time.
		if (acceptOnFocusLostArmed) {
		    String editedValue = textField.getText();
		    SimpleValueValidationErrors errors = new SimpleValueValidationErrors();
		    if (PopupAsTextEditorSupport.this.editor.isAcceptableValueAsString(editedValue, errors)) {
			doAccept();
		    } else {
			// Cancel runs before the error dialog, so the popup is gone and the callback has been
			// notified with false before the modal message appears.
			cancel();
			reportValidationError("Entered value was invalid and was discarded: "
				+ errors.getTopError().getDefaultMessage());
		    }
		}
	    }
	});

    }

    /** Must return the currently edited view */
    protected abstract ValueView<T> getEditedView();

    protected abstract void setEditedView(ValueView<T> view);

    /**
     * Accepts the text through the editor; if the editor rejects it, the popup stays open with the
     * text selected and focus-loss acceptance re-armed.
     */
    private void doAccept() {
	log.debug("accept");

	// Disarmed while the editor runs, so any focus change it causes (such as a dialog it opens)
	// does not re-enter accept.
	acceptOnFocusLostArmed = false;
	String editedValue = textField.getText();
	boolean finished = editor.setValueAsString(editedValue);

	if (!finished) {
	    // the entered value was not accepted, keep editing
	    textField.selectAll();
	    acceptOnFocusLostArmed = true;
	    textField.requestFocusInWindow();
	    return;
	}

	// finished with editing
	hideEditor(true);
    }

    /**
     * Reports a validation error to the user by a dialog popup
     * 
     * @param message
     *            the message to show
     */
    public void reportValidationError(String message) {
	DialogUtils.notify(message, DialogType.ERROR);
    }

    private void cancel() {
	acceptOnFocusLostArmed = false;
	hideEditor(false);
    }

    /**
     * Displays the popup/editor for a {@link ValueView}. If the view is a {@link SwingValueView}, the popup is placed
     * over its component.
     * 
     * @param view
     *            the edited view.
     */
    public void showEditor(ValueView<T> view, ValueViewEditorCallback callback) {
	showEditor(view, callback, null);
    }

    public void showEditor(ValueView<T> view, ValueViewEditorCallback callback, final String initialText) {
	// Only one edit at a time: an edit still running is ended as cancelled, and its callback gets
	// false, before the new one starts.
	if (getEditedView() != null) {
	    hideEditor();
	}

	Rectangle popupBounds;
	JComponent owner;
	if (view instanceof SwingValueView) {
	    SwingValueView<T> swingView = (SwingValueView<T>) view;
	    owner = swingView.getJComponent();
	    // Bounds are computed before the view is set; they are null when the owner is not on
	    // screen, and the platform then places the popup.
	    popupBounds = calculatePopupBounds(owner);
	} else {
	    popupBounds = null;
	    owner = null;
	}

	setEditedView(view);
	currentCallback = callback;

	// initialize text field
	String editedValue = (initialText != null) ? initialText : editor.getValueAsString();
	textField.setText(editedValue);

	// popup visualization
	Window windowAncestor = owner != null ? SwingUtilities.getWindowAncestor(owner) : null;
	popup = new JDialog(windowAncestor, Dialog.ModalityType.MODELESS);
	popup.setUndecorated(true);
	popup.setContentPane(panel);
	popup.pack();
	if (popupBounds != null) {
	    popup.setLocationByPlatform(false);
	    // Clears any relative placement, so the explicit bounds set next are what takes effect.
	    popup.setLocationRelativeTo(null);
	    popup.setBounds(popupBounds);
	} else {
	    popup.setLocationByPlatform(true);
	    popup.setLocationRelativeTo(owner);
	}
	popup.setVisible(true);

	if (initialText != null) {
	    textField.setCaretPosition(initialText.length());
	} else {
	    textField.selectAll(); // mark the whole value for replacement by next user input
	}

	// from now on losing the focus accepts the input
	acceptOnFocusLostArmed = true;

	textField.requestFocusInWindow();
    }

    /**
     * Hides the popup/editor without accepting a value
     */
    public void hideEditor() {
	hideEditor(false);
    }

    /**
     * Runs in a fixed order: disarm, dispose the popup, notify the callback exactly once, clear
     * the view. Calling it when no edit is active does nothing apart from clearing the view.
     */
    private void hideEditor(boolean result) {
	acceptOnFocusLostArmed = false;

	if (popup != null) {
	    popup.setVisible(false);
	    popup.dispose();
	    popup = null;
	}

	if (currentCallback != null) {
	    currentCallback.editorFinished(result);
	    currentCallback = null;
	}
	setEditedView(null);
    }

    // //////////////////////////////////////////////////////////////
    // Internal utils                                                 //
    // //////////////////////////////////////////////////////////////

    /**
     * Calculates the popup-window bounds using the actual preferred size of the popup and the bounds of owner.
     * 
     * @param owner
     *            the dialog's owner.
     * @return the calculated bounds or null if a position could not be evaluated.
     */
    private Rectangle calculatePopupBounds(JComponent owner) {
	Point anchorLocationOnScreen;
	try {
	    anchorLocationOnScreen = owner.getLocationOnScreen();
	} catch (IllegalComponentStateException ex) {
	    // not shown somewhere
	    return null;
	}

	Rectangle anchorScreenBounds = new Rectangle(anchorLocationOnScreen, owner.getSize());
	Dimension popupPreferredSize = panel.getPreferredSize();
	if (popupPreferredSize == null) {
	    return null;
	}

	int width = Math.max(popupPreferredSize.width, anchorScreenBounds.width);
	int height = popupPreferredSize.height;
	// Stretches the popup to the owner's height when it is shorter by less than 5 px. Example:
	// popup 22, owner 25 gives 25; popup 18, owner 25 stays 18.
	if (height < anchorScreenBounds.height && anchorScreenBounds.height - height < 5) {
	    height = anchorScreenBounds.height;
	}
	// center the popup vertically on the owner
	int x = anchorScreenBounds.x;
	// Centers the popup vertically on the owner. Example: owner y=100, height 25, popup 31 gives y
	// = 100 - 3 = 97.
	int y = anchorScreenBounds.y - (height - anchorScreenBounds.height) / 2;
	return new Rectangle(x, y, width, height);
    }

}
