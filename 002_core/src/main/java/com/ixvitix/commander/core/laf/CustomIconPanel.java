/*
 * Renders each list cell as a thumbnail area above a name label. A single instance serves every
 * cell: getListCellRendererComponent stores the cell's node, selection and focus state in fields,
 * sets the label colours and text, and returns itself. The inner CustomViewer reads those same
 * fields when it paints. The viewer's preferred size follows a 16:9 box whose scale depends on the
 * thumbnail size: 64x36 for SIZE64 and 128x72 for LARGE. Images are stretched to fill the box or
 * fitted to keep their aspect ratio, depending on the stretch flag.
 */
package com.ixvitix.commander.core.laf;

import com.ixvitix.api.server.thumbnail.ThumbnailSize;
import com.ixvitix.commander.common.laf.IxvitixLafConstants;
import com.ixvitix.commander.core.media.BaseMediaSlotNode;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import org.openide.awt.Mnemonics;
import org.openide.explorer.view.Visualizer;
import org.openide.nodes.Node;
import org.openide.util.NbBundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("serial")
public class CustomIconPanel extends JPanel implements ListCellRenderer {
	
    Logger log = LoggerFactory.getLogger(CustomIconPanel.class);
    /**
     * These per-cell fields are overwritten for each rendered cell and read by CustomViewer during
     * painting, so painting always reflects the cell most recently configured.
     */
    private boolean itemFocused;
    private boolean itemSelected;
    Node node;
    private JLabel imageLabel;
    private JPanel imagePanel;
			
    /**
     * initComponents must run first because it creates imagePanel as a CustomViewer, which is what
     * makes the cast below succeed.
     */
    public CustomIconPanel(boolean stretch, ThumbnailSize gridThumbnailSize) {
        initComponents();
        CustomViewer view = (CustomViewer) imagePanel;
        view.setStretchedImages(stretch);
        view.setThumbnailSize(gridThumbnailSize);
    }

    @Override
	public Component getListCellRendererComponent(final JList list, final Object value, final int index, boolean isSelected, boolean cellHasFocus) {
        // Visualizer.findNode maps the list's visualizer value back to the underlying Node used
        // for its name and images.
        this.node = Visualizer.findNode(value);
        this.itemSelected = isSelected;
        // Colouring reads itemSelected, so the flag is assigned before this call.
        configureBasicColoring();
        this.itemFocused = cellHasFocus;
        configureLabelTexts();
        return this;
    }

    @Override
	public boolean isOptimizedDrawingEnabled() {
        return true;
    }

    private void configureBasicColoring() {
        // The label is opaque only when selected, so an unselected label shows no background of
        // its own.
        imageLabel.setOpaque(itemSelected);
        if (itemSelected) {
            imageLabel.setBackground(UIManager.getColor("List.selectionBackground").brighter());
            imageLabel.setForeground(UIManager.getColor("List.selectionForeground"));
        } else {
            imageLabel.setBackground(UIManager.getColor("Label.background"));
            imageLabel.setForeground(UIManager.getColor("Label.foreground"));
        }
    }

    private void configureLabelTexts() {
        // The display name serves as both label text and tooltip, and getToolTipText returns this
        // tooltip for the whole cell.
        String itemName = this.node.getDisplayName();
        imageLabel.setText(itemName);
        imageLabel.setToolTipText(itemName);
    }

    @Override
	public String getToolTipText() {
        return imageLabel.getToolTipText();
    }

    private void initComponents() {
		imagePanel = new CustomViewer();
		imageLabel = new JLabel();

		setOpaque(false);
		setLayout(new BorderLayout());

		imagePanel.setMaximumSize(new Dimension(64, 36));
		imagePanel.setOpaque(false);
		imagePanel.setPreferredSize(new Dimension(64, 36));

		GroupLayout imagePanelLayout = new GroupLayout(imagePanel);
		imagePanel.setLayout(imagePanelLayout);
		imagePanelLayout.setHorizontalGroup(
			imagePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(0, 191, 32767)
		);
		imagePanelLayout.setVerticalGroup(
			imagePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(0, 153, 32767)
		);

		add(imagePanel, BorderLayout.CENTER);

		// The bundle text is only an initial value; configureLabelTexts replaces it for every
		// rendered cell.
		Mnemonics.setLocalizedText(imageLabel, NbBundle.getMessage(CustomIconPanel.class, "CustomIconPanel.text")); // NOI18N
		imageLabel.setVerticalAlignment(SwingConstants.TOP);
		imageLabel.setBorder(BorderFactory.createEmptyBorder(1, 4, 1, 1));
		imageLabel.setHorizontalTextPosition(SwingConstants.LEFT);
		imageLabel.setMaximumSize(new Dimension(64, 20));
		imageLabel.setName(""); // NOI18N
		imageLabel.setPreferredSize(new Dimension(64, 20));
		imageLabel.setVerticalTextPosition(SwingConstants.TOP);
		add(imageLabel, BorderLayout.SOUTH);
	}

    /**
     * As an inner class it reads the enclosing renderer's node, itemSelected, itemFocused and
     * imageLabel directly, so it always paints the current cell's state.
     */
    private class CustomViewer extends JPanel {

        private static final int ASPECT_WIDTH = 16;
        private static final int ASPECT_HEIGHT = 9;
        private boolean stretchedImages = false;
        private int sizeMultiplier = 4;
        private ThumbnailSize iconSize;
        private ThumbnailSize thumbnailSize;
        /**
         * Starts at 16*4 by 9*4, that is 64x36; setSizeMultiplier recomputes both values.
         */
        private int optimalWidth = ASPECT_WIDTH * sizeMultiplier;
        private int optimalHeight = ASPECT_HEIGHT * sizeMultiplier;

        public CustomViewer() {
            setThumbnailSize(ThumbnailSize.SIZE64);
            setBorder(BorderFactory.createCompoundBorder(IxvitixLafConstants.EMPTY_BORDER_OFFSET_4,
                    BorderFactory.createCompoundBorder(IxvitixLafConstants.DEFAULT_BORDER, IxvitixLafConstants.EMPTY_BORDER_OFFSET_4)));
        }
		
		/**
		 * SIZE64 uses SIZE32 icons and multiplier 4, giving 64x36. LARGE uses SIZE64 icons and
		 * multiplier 8, giving 128x72. Any other size keeps the previous thumbnailSize and
		 * iconSize, which the constructor has already set to SIZE64, and falls back to multiplier
		 * 4.
		 */
		public final void setThumbnailSize(ThumbnailSize size) {
            switch (size) {
                case SIZE64:
                    thumbnailSize = ThumbnailSize.SIZE64;
                    iconSize = ThumbnailSize.SIZE32;
                    setSizeMultiplier(4);
                    break;
                case LARGE:
					thumbnailSize = ThumbnailSize.LARGE;
                    iconSize = ThumbnailSize.SIZE64;
                    setSizeMultiplier(8);
                    break;
                default:
                    log.warn("Unhandled ThumbnailSize " + size + ". Using default value.");
                    setSizeMultiplier(4);
            }
        }

        private void setSizeMultiplier(int sizeMultiplier) {
            this.sizeMultiplier = sizeMultiplier;
            optimalWidth = ASPECT_WIDTH * sizeMultiplier;
            optimalHeight = ASPECT_HEIGHT * sizeMultiplier;
            // Clearing any explicit preferred size and then revalidating makes the layout query
            // getPreferredSize again with the new optimal values.
            setPreferredSize(null);
            revalidate();
            repaint();
            validate();
        }

        public final void setStretchedImages(boolean stretchImages) {
            stretchedImages = stretchImages;
            revalidate();
            repaint();
        }

        @Override
		public Dimension getPreferredSize() {
            // Adds 8 pixels to each dimension. For example, multiplier 4 gives 72x44.
            return new Dimension(optimalWidth + 8, optimalHeight + 8);
		}

        @Override
		public String getToolTipText() {
            return imageLabel.getToolTipText();
        }

        @Override
		public boolean isOptimizedDrawingEnabled() {
            return true;
        }

        @Override
		protected void paintComponent(Graphics g) {
            super.paintComponent(g);

            final Graphics2D g2 = (Graphics2D) g;

            int panelWidth = getWidth();
            int panelHeight = getHeight();

            // The selection fill is inset 8 pixels from each edge and the focus rectangle 12
            // pixels, so the dotted outline sits inside the filled area.
            int selectionOffset = 8;
            int focusOffset = 12;

            //background
            if (itemSelected) {
                g2.setColor(IxvitixLafConstants.DEFAULT_SELECTED_COLOR.brighter());
                g2.fillRect(selectionOffset, selectionOffset, panelWidth - selectionOffset * 2, panelHeight - selectionOffset * 2);
            }
            //draw dotted rectangle for focused controls
            if (itemFocused) {
                g2.setColor(IxvitixLafConstants.DEFAULT_GRAY_BRIGHTER);
                // The dash pattern draws 1 pixel and skips 2.
                g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1,
                        new float[]{1f, 2f, 1f, 2f}, 0f));
                g2.drawRect(focusOffset, focusOffset, panelWidth - focusOffset * 2, panelHeight - focusOffset * 2);
                // Restores a solid stroke so the image drawing below is not affected by the dashed
                // stroke.
                g2.setStroke(new BasicStroke(1f));
            }

            if (node != null) {
                Image image = null;
                Image icon = null;
                // For a media slot node the icon at iconSize is fetched only when no thumbnail
                // exists. Any other node uses its icon at the thumbnail size.
                if (node instanceof BaseMediaSlotNode) {
                    BaseMediaSlotNode bmsNode = (BaseMediaSlotNode) node;
                    image = bmsNode.getThumbnail(thumbnailSize);
                    if (image == null) {
                        icon = bmsNode.getOnlyIcon(iconSize);
                    }
                } else {
                    image = node.getIcon(thumbnailSize.getSize());
                }

                if (image != null) {
                    // Image.getWidth and getHeight return -1 while the size is still unknown;
                    // passing this as the observer lets the panel repaint once the image has
                    // loaded.
                    int imageWidth = image.getWidth(this);
                    int imageHeight = image.getHeight(this);

                    int width;
                    int height;

                    // Stretched mode, or an image exactly at the optimal size, fills the panel.
                    // Otherwise, on a 72x44 panel, a 200x100 image fits to width as 72x36. A
                    // 100x80 image first gives 72x57, which is too tall, so it is scaled by 44/57
                    // to 55x44. A 100x200 portrait image becomes 22x44, and a square image becomes
                    // optimalHeight on each side.
                    if (stretchedImages == false && (imageWidth != optimalWidth || imageHeight != optimalHeight)) {
                        if (imageWidth > imageHeight) {
                            width = panelWidth;
                            height = (int) ((double) width * imageHeight / imageWidth);
                            if (height > panelHeight) {
                                double aspect = (double) panelHeight / height;
                                width = (int) (aspect * width);
                                height = panelHeight;
                            }
                        } else {
                            if (imageWidth < imageHeight) {
                                height = panelHeight;
                                width = (int) ((double) height * imageWidth / imageHeight);
                            } else {
                                width = height = optimalHeight;
                            }
                        }
                    } else {
                        width = panelWidth;
                        height = panelHeight;
                    }
                    // The image is shrunk by selectionOffset in each dimension and shifted by half
                    // of it, so its centre stays at the panel's centre.
                    g2.drawImage(image, panelWidth / 2 - width / 2 + selectionOffset / 2, panelHeight / 2 - height / 2 + selectionOffset / 2,
                            width - selectionOffset, height - selectionOffset, this);
                } else if (icon != null) {
                    int imageWidth = icon.getWidth(this);
                    int imageHeight = icon.getHeight(this);
                    // Fallback icons are drawn unscaled, centred on the panel.
                    g2.drawImage(icon, panelWidth / 2 - imageWidth / 2, panelHeight / 2 - imageHeight / 2, imageWidth, imageHeight, this);
                }
            }
        }
    }
}
