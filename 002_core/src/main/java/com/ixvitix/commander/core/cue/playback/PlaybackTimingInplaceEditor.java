/*
 * A text-field editor for property-sheet cells, shared as one instance. It also ties the property
 * being edited to a PlaybackFeedbackBlock. connect() binds a PropertyEditor and PropertyEnv, and
 * works out editability from the property's writability and its "canEditAsText" value. It passes
 * the descriptor's "feedbackBlock" to the PlaybackFeedbackBlockManager and fills the text through
 * reset(). clear() unbinds everything and sets the manager's block to null. The edited value is
 * the raw text; converting it is left to the caller.
 */
package com.ixvitix.commander.core.cue.playback;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.FeatureDescriptor;
import java.beans.PropertyEditor;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.openide.explorer.propertysheet.InplaceEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.explorer.propertysheet.PropertyModel;
import org.openide.nodes.Node;
import org.openide.util.Lookup;

/**
 * One instance serves every cell, so state set in connect() lasts until clear().
 */
public class PlaybackTimingInplaceEditor extends JTextField implements InplaceEditor
{
	private static final long serialVersionUID = 1L;

	/**
	 * Returned from getKeyStrokes so the property sheet leaves these combinations to this field.
	 */
	private static final KeyStroke[] keyStrokes = {
		// Preserve menu shortcut + SHIFT + HOME/END
		KeyStroke.getKeyStroke(KeyEvent.VK_HOME, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx() | InputEvent.SHIFT_DOWN_MASK),
		KeyStroke.getKeyStroke(KeyEvent.VK_END,  Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx() | InputEvent.SHIFT_DOWN_MASK),
		// Always preserve UP/DOWN arrows
		KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0, false),
		KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0, false)
	};

	//-----------------------------------------------------------------------------------------------------------------

	private final PlaybackFeedbackBlockManager blockManager;

	/**
	 * Null between clear() and the next connect(); reset() dereferences it, so reset() needs a
	 * connected editor.
	 */
	private PropertyEditor editor;

	private PropertyEnv env;

	private PropertyModel propertyModel;

	/**
	 * Set by addNotify and used up by the first mouse event that follows.
	 */
	private boolean selectOnFirstEvent;

	//-----------------------------------------------------------------------------------------------------------------
	// CONSTRUCTOR(S) & SINGLETON INSTANCE

	private PlaybackTimingInplaceEditor()
	{
		// Looked up once, while the static instance is being initialised.
		blockManager = Lookup.getDefault().lookup(PlaybackFeedbackBlockManager.class);
	}

	private static final PlaybackTimingInplaceEditor instance = new PlaybackTimingInplaceEditor();

	public static PlaybackTimingInplaceEditor getInstance()
	{
		return instance;
	}

	//-----------------------------------------------------------------------------------------------------------------

	@Override
	public void connect(PropertyEditor pe, PropertyEnv env)
	{
		setActionCommand("success");
		// env is replaced even when the same editor is reconnected.
		this.env = env;

		// For the same editor, editability, the feedback block and the text are not refreshed;
		// only env changes.
		if (editor == pe)
		{
			return;
		}

		this.editor = pe;
		// isEnvEditable reads the env assigned above, so it must run after that assignment.
		final boolean editable = isEnvEditable();
		setEditable(editable);
		setEnabled(editable);

		// Initiate connection to feedback block
		PlaybackFeedbackBlock block = (PlaybackFeedbackBlock) getEnvObject("feedbackBlock");
		blockManager.setBlock(block);

		reset();
		// reset() already selected the text, so the first mouse click after connect does not
		// select it again.
		selectOnFirstEvent = false;
	}

	//-----------------------------------------------------------------------------------------------------------------

	@Override
	public JComponent getComponent()
	{
		return this;
	}

	@Override
	public void clear()
	{
		// Stop any feedback, reset everything
		blockManager.setBlock(null);

		// Nulling editor also means the next connect() never takes the same-editor early return.
		editor = null;
		env = null;
		propertyModel = null;
		// Restores editable and enabled, so the shared field starts from a known state.
		setEditable(true);
		setEnabled(true);
		setText(""); // NOI18N
	}

	@Override
	public void addNotify()
	{
		super.addNotify();

		selectOnFirstEvent = true;
	}

	@Override
	public void processMouseEvent(MouseEvent me)
	{
		super.processMouseEvent(me);

		// Only the first mouse event after addNotify selects all; a press uses up the flag before
		// its release arrives.
		if (selectOnFirstEvent == true)
		{
			selectAll();
		}

		selectOnFirstEvent = false;
	}

	@Override
	protected void processFocusEvent(FocusEvent e)
	{
		super.processFocusEvent(e);

		// Repaint on focus changes
		repaint();
	}

	@Override
	public Object getValue()
	{
		return getText();
	}

	@Override
	public void setValue(Object o)
	{
		// Null is shown as empty text.
		setText(o != null ? o.toString() : ""); // NOI18N
	}

	@Override
	public boolean supportsTextEntry()
	{
		return true;
	}

	@Override
	public void reset()
	{
		String initialText = ""; // NOI18N

		// When the editor's class name equals this string, the text stays empty.
		if ("PropUtils.DifferentValuesEditor".equals(editor.getClass().getName())) // NOI18N
		{
			// more properties of different types are selected
		}
		else // populate with initial edit value or value formatted as text
		{
			// Priority for the text: "initialEditValue" first, then editor.getAsText(), otherwise
			// empty.
			String envInitialText = getEnvInitialText();

			if (envInitialText != null)
			{
				initialText = envInitialText;
			}
			else
			{
				String editorText = editor.getAsText();

				if (editorText != null)
				{
					initialText = editorText;
				}
			}
		}
		setText(initialText);
		// Selecting all lets typing replace the existing value.
		selectAll();
	}

	//-----------------------------------------------------------------------------------------------------------------

	private String getEnvInitialText()
	{
		return (String) getEnvObject("initialEditValue"); // NOI18N
	}

	private boolean isEnvEditable()
	{
		// With no env, the descriptor is null, so the property check is skipped.
		FeatureDescriptor feat = getFeatureDescriptor();

		// Check if the approriate Property can be written
		if (feat instanceof Node.Property)
		{
			if (!((Node.Property) feat).canWrite())
			{
				return false;
			}
		}

		// Check the canEditAsText option
		Boolean canEdit = (Boolean) getEnvObject("canEditAsText"); // NOI18N

		// Only an explicit FALSE blocks editing; a missing value counts as editable.
		if (Boolean.FALSE.equals(canEdit))
		{
			return false;
		}

		return true;
	}

	private Object getEnvObject(String name)
	{
		if (env != null)
		{
			FeatureDescriptor feat = env.getFeatureDescriptor();

			if (feat != null)
			{
				// Returns null when there is no env or no descriptor.
				return feat.getValue(name);
			}
		}

		return null;
	}

	private FeatureDescriptor getFeatureDescriptor()
	{
		if (env != null)
		{
			return env.getFeatureDescriptor();
		}

		return null;
	}

	@Override
	public KeyStroke[] getKeyStrokes()
	{
		return keyStrokes;
	}

	@Override
	public PropertyEditor getPropertyEditor()
	{
		return editor;
	}

	@Override
	public PropertyModel getPropertyModel()
	{
		return propertyModel;
	}

	@Override
	public void setPropertyModel(PropertyModel pm)
	{
		this.propertyModel = pm;
	}

	//-----------------------------------------------------------------------------------------------------------------

	@Override
	public boolean isKnownComponent(Component c)
	{
		// Returns false for every component.
		return false;
	}
}
