/*
 * Draws the keystone point set and labels each corner with its current x and y values from the
 * model. Each label is drawn in the point's colour and centred above the corner's screen point.
 * Its font is one size smaller than the configured default and is cached after lookup.
 */
package com.ixvitix.commander.core.point.keystone;

import com.ixvitix.commander.common.configuration.FontConfiguration;
import com.ixvitix.commander.core.point.view.PointSetView;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;

import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeystonePointSetView extends PointSetView {

    private static final Logger log = LoggerFactory.getLogger(KeystonePointSetView.class);

    private static final long serialVersionUID = 1L;

    private Font keystonePointLabelFont;

    public KeystonePointSetView() {
        setResizable(true);
    }

    private KeystonePointSetModel getKeystoneModel() {
        return (KeystonePointSetModel)getModel();
    }

    /** {@inheritDoc} */
    @Override
    protected void paintPointLabel(Graphics2D g2, Point coords, PointSetView.PointGeometry geometry) {
        // Values come from the leader's keystone; with no leader or no attribute the label is
        // skipped.
        Double[] values = getKeystoneModel().getValuesInModel(coords);
        if (values != null) {
            g2.setColor(getPointColor(coords));
            g2.setFont(getKeystonePointLabelFont());
            // E.g. values 0.25 and 0.75 give the label "0.25, 0.75".
            String label = values[0] + ", " + values[1];
            FontMetrics fontMetrics = g2.getFontMetrics();
            Rectangle2D stringBounds = fontMetrics.getStringBounds(label, g2);
            // Half the string width, rounded, is subtracted from x to centre the label, and the
            // baseline sits 9 pixels above the point.
            double stringHalfWidth = Math.round(stringBounds.getWidth() / 2);
            g2.drawString(label, (int)geometry.getScreenPoint().x - (int)stringHalfWidth,
                    (int)geometry.getScreenPoint().y - 9);
        }
    }

    /** {@inheritDoc} */
    @Override
    protected Font getKeystonePointLabelFont() {
        // Cached after the first successful lookup; if no FontConfiguration is registered, null is
        // returned and the lookup runs again on the next call.
        if (keystonePointLabelFont == null) {
            FontConfiguration fontConfiguration = Lookup.getDefault().lookup(FontConfiguration.class);
            if (fontConfiguration != null) {
                keystonePointLabelFont = fontConfiguration.getDefaultFont()
                        .deriveFont(fontConfiguration.getDefaultFont().getSize() - 1f);
            }
        }
        return keystonePointLabelFont;
    }

}
