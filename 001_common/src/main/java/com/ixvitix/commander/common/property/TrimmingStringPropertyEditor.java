package com.ixvitix.commander.common.property;

import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;

import java.awt.Component;
import java.beans.FeatureDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorSupport;
import java.lang.reflect.Constructor;

import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.nodes.Node;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Property editor that trims surrounding whitespace from typed text and can reuse the platform's
 * own string custom editor, configured from the property's "instructions", "oneline" and
 * "suppressCustomEditor" values.
 */
public class TrimmingStringPropertyEditor extends PropertyEditorSupport implements ExPropertyEditor {
	private static final Logger log = LoggerFactory.getLogger(TrimmingStringPropertyEditor.class);

	private PropertyEnv env;
	private String instructions;
	private boolean oneLine;
	private boolean editable;
	private boolean customEditorSupported;

	@Override
	public String getAsText() {
		return (String)getValue();
	}

	@Override
	public void setAsText(String text) throws IllegalArgumentException {
		// A null text throws a NullPointerException here. Otherwise "  abc " is stored as "abc".
		String cleanText = text.trim();
		setValue(cleanText);
	}

	@Override
	public boolean supportsCustomEditor() {
		return customEditorSupported;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Component getCustomEditor() {
		/*
		 * This is more complicated than you would first imagine. The option
		 * pane reuses editors, which means that the custom editor needs to
		 * update itself. This is supported by NetBeans since they already have
		 * a String string editor that can do this, we decided to re-use it for
		 * the necessary functionality.
		 */
		String stringValue = getAsText();

		try {
			// The editor class is resolved through the context class loader, because it is looked
			// up by name rather than linked at compile time.
			ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
			Class<?> editorClass = contextClassLoader.loadClass("org.netbeans.beaninfo.editors.StringCustomEditor");
			Constructor<?> constructor = editorClass.getDeclaredConstructor(
					String.class, boolean.class, boolean.class, String.class, PropertyEditor.class, PropertyEnv.class);
			// The constructor is not public, so access must be forced before it can be invoked.
			constructor.setAccessible(true);
			Object editor = constructor.newInstance(stringValue, editable, oneLine, instructions, this, env);
			return (Component)editor;
		} catch(Exception ex) {
			// ReflectionException, IllegalAccessException, InvocationTargetException or InstantiationException
			log.info("Failed to display custom editor for String", ex);
			// Any reflective failure still yields a working editor: the user is told
			// asynchronously and a simpler editor is returned in its place.
			DialogUtils.notifyLater("Failed to display editor (this is a bug)", DialogType.ERROR);
			return new SimpleStringCustomEditor(stringValue, this, env);
		}
	}

	@Override
	public void attachEnv(PropertyEnv env) {
		this.env = env;

		FeatureDescriptor fd = env.getFeatureDescriptor();
		// Only a Node.Property carries the settings; for other descriptors, editable, oneLine and
		// customEditorSupported stay false and instructions stays null.
		if(fd instanceof Node.Property) {
			@SuppressWarnings("unchecked")
			Node.Property<?> property = (Node.Property<?>)fd;
			editable = property.canWrite();
			instructions = (String)property.getValue("instructions");
			oneLine = Boolean.TRUE.equals(property.getValue("oneline"));
			// The custom editor is offered unless the property explicitly asks to suppress it.
			customEditorSupported = !Boolean.TRUE.equals(property.getValue("suppressCustomEditor"));
		}
	}
}
