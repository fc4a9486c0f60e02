/*
 * Paints a horizontal bar, split into stages of given lengths, behind a label's text and icon.
 * Each stage takes a width in proportion to its length. The part covered by the current value is
 * drawn in the stage color and the rest in the empty color, and when the total length is zero the
 * background is filled instead. In indeterminate mode, a Swing timer shifts a band of slanted
 * two-colored stripes every 100 ms until the mode is switched off or destroy stops the timer.
 */
package com.ixvitix.commander.core.component;

import com.ixvitix.commander.core.laf.LafConstants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

public class StagedProgressBar extends JLabel {
    private static final long serialVersionUID = 1L;

    /**
     * These three arrays are parallel and indexed by stage; the constructor's stage count fixes
     * their length.
     */
    private final Color[] stageColors;
    private final Color[] emptyStageColors;
    private final long[] stageLengths;
    private long totalLength;
    private long value;
    private Color[] indeterminateColors = new Color[] {
        LafConstants.PROGRESS_LIGHT_COLOR,
        LafConstants.PROGRESS_DARK_COLOR,
    };
    private boolean indeterminate;
    private Timer indeterminateTimer;
    /**
     * Stripe width in pixels; the animation offset cycles over twice this width, which is one full
     * two-color period.
     */
    private int indeterminateInterval = 10;
    private int indeterminateOffset;
    private Shape indeterminateShape;
    /**
     * The height the cached stripe shape was built for; -1 forces a build on the first paint.
     */
    private int lastPaintedHeight = -1;

    public StagedProgressBar() {
        this(1);
    }

    public StagedProgressBar(int stageCount) {
        this.stageColors = new Color[stageCount];
        this.emptyStageColors = new Color[stageCount];
        this.stageLengths = new long[stageCount];

        // Every stage starts red when filled and white when empty, until setStageColor or
        // setEmptyStageColor changes it.
        Arrays.fill(stageColors, Color.red);
        Arrays.fill(emptyStageColors, Color.white);

        setOpaque(false);
        setHorizontalTextPosition(SwingConstants.CENTER);
        setVerticalTextPosition(SwingConstants.CENTER);
        setHorizontalAlignment(SwingConstants.CENTER);
        setVerticalAlignment(SwingConstants.CENTER);
    }

    public void setStageColor(int stage, Color color) {
        stageColors[stage] = color;
        repaint();
    }

    public void setEmptyStageColor(int stage, Color color) {
        emptyStageColors[stage] = color;
        repaint();
    }

    public long[] getStageLengths() {
        return Arrays.copyOf(stageLengths, stageLengths.length);
    }

    public void setStageLengths(long[] stageLengths) {
        // The array must match the stage count; its elements are copied, so later changes to the
        // caller's array have no effect.
        if (this.stageLengths.length != stageLengths.length) {
            throw new IllegalArgumentException("Wrong stage count");
        }
        long total = 0L;
        for (int i = 0; i < stageLengths.length; i++) {
            if (stageLengths[i] < 0) {
                throw new IllegalArgumentException("All length must be non-negative");
            }
            this.stageLengths[i] = stageLengths[i];
            total += stageLengths[i];
        }
        this.totalLength = total;
        // Shrinking the total pulls the current value down with it: a value of 80 with new lengths
        // {30, 20} becomes 50.
        if (this.value > totalLength) {
            value = totalLength;
        }
        repaint();
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        // Only the upper bound is clamped; a negative value is stored as given and paints every
        // stage empty.
        long clippedValue = Math.min(totalLength, value);
        if (this.value != clippedValue) {
            this.value = clippedValue;
            repaint();
        }
    }

    public boolean isIndeterminate() {
        return indeterminate;
    }

    public void setIndeterminate(boolean indeterminate) {
        if (this.indeterminate != indeterminate) {
            // The timer exists only after indeterminate mode has been turned on, so it is stopped
            // only when leaving that mode.
            if (this.indeterminate) {
                indeterminateTimer.stop();
            }
            this.indeterminate = indeterminate;
            if (this.indeterminate) {
                if (indeterminateTimer == null) {
                    // The timer is created lazily and reused; each 100 ms tick advances the offset
                    // by one pixel and wraps at 2 * indeterminateInterval, which is 20 by default,
                    // so the stripes loop without a jump.
                    indeterminateTimer = new Timer(100, e -> {
                        indeterminateOffset =
                                (indeterminateOffset + 1) % (2 * indeterminateInterval);
                        repaint();
                    });
                    indeterminateTimer.setRepeats(true);
                    indeterminateTimer.setCoalesce(true);
                }
                indeterminateTimer.restart();
            }
            repaint();
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        Insets insets = getInsets();
        Dimension size = getSize();
        size.width -= insets.left + insets.right;
        size.height -= insets.top + insets.bottom;

        Graphics2D g2 = (Graphics2D)g.create(
                insets.left, insets.top, size.width, size.height);

        if (indeterminate) {
            paintIndeterminate(g2, size);
        }
        else if (totalLength > 0) {
            paintDeterminate(g2, size);
        }
        else {
            paintEmpty(g2, size);
        }

        // Called last, with the original Graphics, so the label's text and icon draw over the bar.
        super.paintComponent(g);
    }

    private void paintIndeterminate(Graphics2D g2, Dimension size) {
        int hSkew = size.height / 2;
        // The shape depends only on the height, so it is rebuilt only when the height changes; its
        // corners (0, h), (h/2, 0), (h/2 + interval, 0) and (interval, h) form a stripe one
        // interval wide, slanted by half the height.
        if (indeterminateShape == null || lastPaintedHeight != size.height) {
            Path2D path = new Path2D.Double(Path2D.WIND_EVEN_ODD, 5);
            path.moveTo(0, size.height);
            path.lineTo(hSkew, 0);
            path.lineTo(hSkew + indeterminateInterval, 0);
            path.lineTo(indeterminateInterval, size.height);
            path.closePath();

            lastPaintedHeight = size.height;
            indeterminateShape = path;
        }

        // Starts far enough left that a stripe still covers x = 0 at any offset; at height 20,
        // hSkew is 10 and start is -30.
        int start = -(hSkew + 2 * indeterminateInterval);
        int end = size.width;
        AffineTransform tx = new AffineTransform();
        int colorIndex = 0;
        for (int x = start; x < end; x += indeterminateInterval) {
            tx.setToTranslation(x + indeterminateOffset, 0);
            Shape shape = tx.createTransformedShape(indeterminateShape);
            g2.setRenderingHint(
                    RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setPaint(indeterminateColors[colorIndex]);
            g2.fill(shape);

            // The colors alternate from a fixed start, so a shift of two intervals reproduces the
            // same picture.
            colorIndex = (colorIndex + 1) % indeterminateColors.length;
        }
    }

    private void paintDeterminate(Graphics2D g2, Dimension size) {
        int[] stageScreenLengths = new int[stageLengths.length];
        // Pixels per length unit; totalLength is positive here, because paintComponent calls this
        // only when it is.
        double pixelSpan = (double)size.width / totalLength;

        int totalScreenLength = 0;
        for (int i = 0; i < stageLengths.length; i++) {
            stageScreenLengths[i] = (int)Math.round(stageLengths[i] * pixelSpan);
            totalScreenLength += stageScreenLengths[i];
        }
        // Only a shortfall is corrected, by adding it to the widest stage, or the first one on a
        // tie: at width 100, lengths {1, 1, 1} round to 33 each and the first becomes 34. An
        // excess, such as width 5 with lengths {1, 1} rounding to 3 + 3, is left in place and cut
        // off by the clip.
        int roundingError = size.width - totalScreenLength;
        if (roundingError > 0) {
            int widestStageIndex = -1;
            int widestStageWidth = 0;
            for (int i = 0; i < stageScreenLengths.length; i++) {
                if (stageScreenLengths[i] > 0 && stageScreenLengths[i] > widestStageWidth) {
                    widestStageWidth = stageScreenLengths[i];
                    widestStageIndex = i;
                }
            }
            if (widestStageIndex >= 0) {
                stageScreenLengths[widestStageIndex] += roundingError;
                if (stageScreenLengths[widestStageIndex] < 0) {
                    stageScreenLengths[widestStageIndex] = 0;
                }
            }
        }

        // Example: lengths {30, 70}, width 200 and value 50 give pixelSpan 2, stage widths 60 and
        // 140 and screenValue 100; stage 0 is fully filled, and stage 1 gets 40 filled and 100
        // empty pixels.
        int screenValue = (int)Math.round(value * pixelSpan);
        int previousStages = 0;
        for (int i = 0; i < stageScreenLengths.length; i++) {
            int overStageValue = screenValue - previousStages;
            int inStageValue = Math.max(0, Math.min(stageScreenLengths[i], overStageValue));
            int emptyStageValue = Math.max(0, stageScreenLengths[i] - inStageValue);
            if (inStageValue > 0) {
                g2.setPaint(stageColors[i]);
                g2.fillRect(previousStages, 0, inStageValue, size.height);
            }
            if (emptyStageValue > 0) {
                g2.setPaint(emptyStageColors[i]);
                g2.fillRect(previousStages + inStageValue, 0, emptyStageValue, size.height);
            }
            previousStages += stageScreenLengths[i];
        }
    }

    private void paintEmpty(Graphics2D g2, Dimension size) {
        // The label is non-opaque, so this fill is what shows the background when the total length
        // is zero, as it is for a new bar.
        g2.setPaint(getBackground());
        g2.fillRect(0, 0, size.width, size.height);
    }

    /**
     * Stops and releases the timer if one exists; the indeterminate flag itself is left as it is.
     */
    public void destroy() {
        if (indeterminateTimer != null) {
            indeterminateTimer.stop();
            indeterminateTimer = null;
        }
    }
}
