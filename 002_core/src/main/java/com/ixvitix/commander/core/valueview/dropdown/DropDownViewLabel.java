/*
 * A left-aligned label that shows a down arrow at its right edge while active or normal, marking
 * it as a drop-down. Each state's border wraps the parent's border for that state around an inner
 * part: the arrow border when editable, 3 pixels of padding on each side when read-only, and empty
 * insets matching the arrow border when disabled, so the text keeps its place without the arrow.
 */
package com.ixvitix.commander.core.valueview.dropdown;

import com.ixvitix.commander.core.valueview.ValueView;
import com.ixvitix.commander.core.valueview.ViewLabel;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.SwingConstants;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import org.openide.util.ImageUtilities;

/**
 * A label to be used in an edit control where the actual state of the edit
 * control i.e. active, passive etc cn be used.
 *
 */
public class DropDownViewLabel extends ViewLabel {
	private static final long serialVersionUID = 1L;

	private static final int BORDER_OFFSET = 3;
	private static final Image arrowImage = ImageUtilities
			.loadImage("com/ixvitix/commander/core/component/bullet_arrow_down.png", false);
	/**
	 * Static, so the image is loaded once when the class initialises and shared by every label.
	 */
	private static final int arrowImageWidth = arrowImage.getWidth(null);
	private static final int arrowImageheight = arrowImage.getHeight(null);

	/**
	 * Reserves 3 pixels on the left and the arrow's width on the right, and paints the arrow flush
	 * right, centred vertically.
	 */
	private static class DropDownImageBorder extends AbstractBorder {
		private static final long serialVersionUID = 1L;

		@Override
		public Insets getBorderInsets(Component c) {
			return new Insets(0, BORDER_OFFSET, 0, arrowImageWidth);
		}

		@Override
		public Insets getBorderInsets(Component c, Insets insets) {
			insets.top = 0;
			insets.left = BORDER_OFFSET;
			insets.bottom = 0;
			insets.right = arrowImageWidth;
			// Fills the given insets and returns them.
			return insets;
		}

		@Override
		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {

			// Calc image x position
			int imageX = x + width - arrowImageWidth;
			// Centre image vertically
			int imageY = y + (height - arrowImageheight) / 2;
			g.drawImage(arrowImage, imageX, imageY, null);
		}
	}

	private static final DropDownImageBorder IMAGE_BORDER = new DropDownImageBorder();
	private static final Border ACTIVE_BORDER = new CompoundBorder(DEFAULT_ACTIVE_BORDER, IMAGE_BORDER);
	private static final Border NORMAL_BORDER = new CompoundBorder(DEFAULT_NORMAL_BORDER, IMAGE_BORDER);
	private static final Border READ_ONLY_BORDER = new CompoundBorder(DEFAULT_NORMAL_BORDER,
			new EmptyBorder(0, BORDER_OFFSET, 0, BORDER_OFFSET));
	private static final Border DISABLED_BORDER = new CompoundBorder(DEFAULT_DISABLED_BORDER,
			new EmptyBorder(IMAGE_BORDER.getBorderInsets(null)));

	/**
	 * Create with no view
	 */
	public DropDownViewLabel() {
		setHorizontalAlignment(SwingConstants.LEFT);
	}

	public DropDownViewLabel(ValueView<?> owner) {
		super(owner);
		setHorizontalAlignment(SwingConstants.LEFT);
	}

	@Override
	protected Border getActiveBorder() {
		return ACTIVE_BORDER;
	}

	@Override
	protected Border getNormalBorder() {
		return NORMAL_BORDER;
	}

	@Override
	protected Border getReadOnlyBorder() {
		return READ_ONLY_BORDER;
	}

	@Override
	protected Border getDisabledBorder() {
		return DISABLED_BORDER;
	}
}
