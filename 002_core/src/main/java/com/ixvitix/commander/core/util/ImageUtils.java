/*
 * Loads images that must exist on the classpath and builds new ARGB images by copying a source
 * image and drawing either text or a scaled image in its bottom right corner. A resource that is
 * missing or cannot be read raises ImplementationError instead of returning a fallback. Both
 * overlay methods need the source size up front, so an image that still reports a negative width
 * or height is rejected. Each overlay call returns a fresh BufferedImage that the source is drawn
 * into.
 */
package com.ixvitix.commander.core.util;

import com.ixvitix.api.error.ImplementationError;
import com.ixvitix.api.util.ApiUtils;
import com.ixvitix.commander.common.configuration.FontConfiguration;
import com.ixvitix.commander.core.laf.LafConstants;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ImageUtils {

    private static final Logger log = LoggerFactory.getLogger(ImageUtils.class);

    private ImageUtils() {
    }

    public static BufferedImage loadRequiredResourceImage(String resourcePath) {
        // Uses this class's own loader, so resourcePath is resolved from the classpath root, as
        // ClassLoader.getResourceAsStream expects, with no leading slash.
        ClassLoader cl = ImageUtils.class.getClassLoader();
        return loadRequiredResourceImage(cl, resourcePath);
    }


    /** Loads resource image and throws ImplementationError if it doesn't exist. */
    public static BufferedImage loadRequiredResourceImage(ClassLoader classLoader, String resourcePath) {
        // A null stream means the resource is absent; that case throws before the try, so the
        // finally block never closes a null stream.
        InputStream stream = classLoader.getResourceAsStream(resourcePath);
        if (stream == null)
            throw new ImplementationError("Required image resource [" + resourcePath + "] not found");
        try {
            return ImageIO.read(stream);
        }
        catch (IOException ex) {
            log.error("Failed to load required image resource [" + resourcePath + "]", ex);
            throw new ImplementationError("Failed to load required image resource [" + resourcePath + "]", ex);
        }
        finally {
            // Runs on both the success path and the error path, so the stream is closed whichever
            // way the method exits.
            ApiUtils.quietClose(stream);
        }
    }


    /**
        Overlays a fixed string in the bottom right corner of the source image.
    */
    public static BufferedImage overlayInBottomRightCorner(Image src, String overlayText) {
        // Uses the application default font and the look-and-feel overlay color.
        return overlayInBottomRightCorner(src, overlayText, FontConfiguration.DEFAULT_FONT, LafConstants.IMAGE_OVERLAY_COLOR);
    }

    public static BufferedImage overlayInBottomRightCorner(Image src, String overlayText, Font font, Color color) {
        int width = src.getWidth(null);
        int height = src.getHeight(null);
        // Image reports -1 while its size is not yet known; no observer is passed here, so the
        // method cannot wait for the size and rejects the image instead.
        if (width < 0 || height < 0)
            throw new IllegalArgumentException("Unable to process deferred size image");
        BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = (Graphics2D)result.getGraphics();
        g2.setFont(font);
        FontMetrics fontMetrics = g2.getFontMetrics();
        Rectangle2D rect = fontMetrics.getStringBounds(overlayText, g2);
        // Right-aligns the text. For example, width 64 and a string width of 20.5 give floor(43.5)
        // = 43, so the text ends at the right edge. Text wider than the image gets a negative x
        // and is clipped on the left.
        int textX = (int)Math.floor(width - rect.getWidth());
        // drawString takes the baseline as y, so the baseline sits on the last pixel row and any
        // descenders fall outside the image.
        int textY = height - 1;
        // The source is painted before the color and font drawing, so the text lands on top of it.
        g2.drawImage(src, 0, 0, null);
        g2.setColor(color);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.drawString(overlayText, textX, textY);
        return result;
    }


    /**
        Overlays an image in the bottom right corner of the source image.
    */
    public static BufferedImage overlayInBottomRightCorner(Image src, Image overlay) {
        int width = src.getWidth(null);
        int height = src.getHeight(null);
        if (width < 0 || height < 0)
            throw new IllegalArgumentException("Unable to process deferred size image");
        BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = (Graphics2D)result.getGraphics();
        g2.drawImage(src, 0, 0, null);
        // The overlay covers the bottom right quarter. For example, a 32x32 source gives a 16x16
        // overlay at (16,16). With an odd size such as 33, the overlay is 16 wide at offset 16, so
        // the last column and row stay uncovered.
        int overlayWidth = width / 2; // TODO: Hardcoded image overlay ratio
        int overlayHeight = height / 2; // TODO: Hardcoded image overlay ratio
        int overlayX = overlayWidth;
        int overlayY = overlayHeight;
        Image scaledOverlay = overlay.getScaledInstance(overlayWidth, overlayHeight, Image.SCALE_SMOOTH);
        g2.drawImage(scaledOverlay, overlayX, overlayY, null);
        return result;
    }


}
