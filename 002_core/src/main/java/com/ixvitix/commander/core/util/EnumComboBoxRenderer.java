/*
 * Renders enum constants in a combo box with localized titles from a NetBeans resource bundle. The
 * constructor looks up every title once, using the key prefix + "." + constant name, so prefix
 * "sort" and constant NAME give "sort.NAME". Rendering then starts from the base renderer and
 * swaps in the stored title.
 */
package com.ixvitix.commander.core.util;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import org.openide.util.NbBundle;

public class EnumComboBoxRenderer extends BasicComboBoxRenderer {

	private static final long serialVersionUID = 1L;

	private final Map<Object,String> titleMap;
	
	public EnumComboBoxRenderer(Class<?> bundleClass, String prefix, Enum<?>[] values)
	{
		titleMap = new HashMap<>();
		
		if ( values != null ) {
			
			for ( Enum<?> value: values ) {
				
				// NbBundle.getMessage throws MissingResourceException for an absent key, so a
				// missing title fails construction.
				final String title = NbBundle.getMessage(bundleClass, prefix + "." + value.name());
				titleMap.put(value, title);
			
			}
		}
	}
	
	@Override
	public Component getListCellRendererComponent(JList list, Object value,
				                                  int index, boolean isSelected, boolean cellHasFocus)
	{
		final BasicComboBoxRenderer renderer = (BasicComboBoxRenderer) 
											   super.getListCellRendererComponent(list, value, index, 
											                                      isSelected, cellHasFocus);
		
		// Values with no stored title keep the text the base renderer already set.
		if ( value != null ) {
			final String title = titleMap.get(value);
			if ( title != null ) {
				renderer.setText(title);
			}
		}

		return renderer;
	}	
	
}
