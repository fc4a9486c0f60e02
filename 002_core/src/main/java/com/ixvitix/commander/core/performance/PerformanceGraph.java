/*
 * Draws a live line chart of performance-counter samples with JFreeChart inside a Swing panel. The
 * inner Dataset adapts a PerformanceTracker to JFreeChart's XY model, placing each sample at its
 * age in negative seconds so the newest point sits at x = 0. Tracker events refresh the dataset on
 * the Swing event thread, metadata events change series visibility and colour, and resizes rescale
 * the time axis. paintComponent draws the chart only while at least one counter is enabled and
 * otherwise shows the inactive message. destroy must be called to detach the tracker and metadata
 * listeners.
 */
package com.ixvitix.commander.core.performance;

import com.ixvitix.api.server.performance.PerformanceTracker;
import com.ixvitix.api.server.performance.PerformanceTrackerListener;
import com.ixvitix.api.util.FormatUtils;
import com.ixvitix.commander.common.configuration.FontConfiguration;
import com.ixvitix.commander.common.utils.GuiUtils;
import com.ixvitix.commander.core.laf.LafConstants;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.AxisSpace;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.labels.XYItemLabelGenerator;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.DefaultXYItemRenderer;
import org.jfree.data.RangeType;
import org.jfree.data.xy.AbstractXYDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.text.TextUtilities;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;
import org.jfree.ui.TextAnchor;
import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PerformanceGraph extends JPanel {
    private static final long serialVersionUID = 1L;
    
    private static final Logger log = LoggerFactory.getLogger(PerformanceGraph.class);
    
    /**
     * Minimum width in pixels reserved for the range axis by the reserveSpace override; it is also
     * the x position of the inactive message and part of DOMAIN_AXIS_OFFSET.
     */
    private static final int RANGE_AXIS_FIXED_DIMENSION = 30;
    
    
    private static final RectangleInsets PLOT_INSETS = new RectangleInsets(5.0d, 5.0d, 5.0d, 5.0d);
    private static final RectangleInsets PLOT_AXIS_OFFSET = new RectangleInsets(3.0d, 3.0d, 3.0d, 3.0d);
    
    /**
     * Horizontal scale of the time axis, so a domain axis 620 pixels wide shows 31 seconds of
     * history.
     */
    private static final int DOMAIN_AXIS_PIXELS_PER_SECOND = 20;
    /**
     * Pixels of panel width not available to the domain axis: 30 + 5 + 5 + 3 + 3 = 46; it is used
     * by updateDomainAxisRange and the minimum size.
     */
    private static final int DOMAIN_AXIS_OFFSET = (int)Math.round(
            RANGE_AXIS_FIXED_DIMENSION + 
            PLOT_INSETS.getLeft() + PLOT_INSETS.getRight() +
            PLOT_AXIS_OFFSET.getLeft() + PLOT_AXIS_OFFSET.getRight());
    
    
    
    /**
     * Maps series index to counter index in the tracker and item index to sample index. Only
     * getSeriesCount and getSeriesKey handle a missing tracker; the item methods rely on the
     * series count being zero then.
     */
    private class Dataset extends AbstractXYDataset {
        private static final long serialVersionUID = 1L;
        
        /**
         * Newest timestamp across enabled counters, read lazily by the first getX after each
         * update and reused for every point until the next update, so all points share one
         * reference; -1 marks it stale.
         */
        private long lastTimestampCache = -1L;

        @Override
        public int getSeriesCount() {
            if (performanceTracker == null) return 0;
            return performanceTracker.getCounterCount();
        }

        @Override
        public Comparable<?> getSeriesKey(int series) {
            if (performanceTracker == null) return null;
            return performanceTracker.getCounterInfo(series).getName();
        }

        @Override
        public int getItemCount(int series) {
            return performanceTracker.getCounterSampleCount(series);
        }

        @Override
        public Number getX(int series, int item) {
            if (lastTimestampCache < 0L) {
                lastTimestampCache = performanceTracker.getLastTimestampInEnabled();
            }
            // Example: a cached timestamp of 10,000,000,000 ns and a sample at 7,500,000,000 ns
            // give 2.5e9 ns, returned as x = -2.5 seconds, inside the domain range [-w, 0].
            final long timeNano = lastTimestampCache - performanceTracker.getCounterSample(series, item).getTimestamp();
            return -(double)timeNano / (double)TimeUnit.SECONDS.toNanos(1L);
        }

        @Override
        public Number getY(int series, int item) {
            return performanceTracker.getCounterSample(series, item).getValue();
        }
        
        /**
         * Clearing the cache before firing makes the next render re-read the newest timestamp; it
         * runs from the tracker listener through invokeLater and directly from
         * setPerformanceTracker.
         */
        private void update() {
            lastTimestampCache = -1L;
            fireDatasetChanged();
        }
    };
    
    /**
     * Renderer that draws each series' value label in a fixed column at the left of the plot
     * instead of beside its data point.
     */
    private class ItemRenderer extends DefaultXYItemRenderer {
        private static final long serialVersionUID = 1L;
        
        /**
         * Bold label font set by the constructor; its size sets how far labels are kept below the
         * top edge.
         */
        private Font font = null;

        @Override
        protected void drawItemLabel(Graphics2D g2, PlotOrientation orientation, XYDataset data, int series, int item, double x, double y, boolean negative) {
            // Same as super.drawItemLabel() but displays label at row start
            
            XYItemLabelGenerator generator = getItemLabelGenerator(series, item);
            if (generator != null) {
                String label = generator.generateLabel(data, series, item);
                if (label != null) {
                    ItemLabelPosition position;
                    if (!negative) {
                        position = getPositiveItemLabelPosition(series, item);
                    }
                    else {
                        position = getNegativeItemLabelPosition(series, item);
                    }

                    // Move in plotting area if necessary
                    if (font != null) {
                        // Example: with a 12-point font minimumY is 20, so a last point drawn at y
                        // = 5 gets its label baseline at y = 20 and the text stays in view.
                        int minimumY = font.getSize() + 8;
                        y = Math.max(minimumY, y);
                    }
                    
                    // OFFSET ANCHOR POINT TO AVOID OVERLAPING AXIS
                    Point2D anchorPoint = new Point2D.Double(15.0d, y);

                    // Draw the item label background.
                    Font labelFont = getItemLabelFont(series, item);
                    Paint paint = getItemLabelPaint(series, item);
                    g2.setFont(labelFont);
                    g2.setPaint(paint);
                    FontRenderContext frc = g2.getFontRenderContext();
                    // String bounds are relative to the baseline, so they are moved to the anchor
                    // and padded by 2 pixels on each side, then filled with the series label paint
                    // as the label background.
                    Rectangle2D hotspot = labelFont.getStringBounds(label, frc);
                    hotspot = new Rectangle2D.Double(
                            hotspot.getX() + anchorPoint.getX() - 2.0d,
                            hotspot.getY() + anchorPoint.getY() - 2.0d,
                            hotspot.getWidth() + 4.0d,
                            hotspot.getHeight() + 4.0d);
                    g2.fill(hotspot);
                    
                    // Draw the item label text.
                    if (paint instanceof Color) {
                        Color color = (Color) paint;
                        // Text colour contrasts with that background: dark text when brightness is
                        // above 0.5, bright text otherwise, and dark text for any paint that is
                        // not a plain Color.
                        double brightness = GuiUtils.getColorBrightness(color);
                        if (brightness > 0.5d) {
                            // Bright
                            g2.setPaint(LafConstants.DARK_PAINT_COLOR);
                        } else {
                            g2.setPaint(LafConstants.BRIGHT_PAINT_COLOR);
                        }
                    } else {
                        g2.setPaint(LafConstants.DARK_PAINT_COLOR);
                    }
                    // The text uses the same anchor point as the background; the BASELINE_LEFT
                    // text anchor set in the constructor makes it start at x = 15.
                    TextUtilities.drawRotatedString(label, g2, (float) anchorPoint.getX(), (float) anchorPoint.getY(),
                            position.getTextAnchor(), position.getAngle(), position.getRotationAnchor());
                }
            }
        }
        
        private void setFont(Font labelFont) {
            font = labelFont;
        }
        
    };
    
    
    
    /**
     * May be null when built with the no-argument constructor; then no series settings are applied
     * and updateActive never makes the graph active.
     */
    private final CountersMetadata metadata;
    private final Color axesColor = Color.decode("#FFF5F5");
    private final Color gridColor = LafConstants.LIGHT_GRID_COLOR;
    
    /**
     * The tracker listener is registered only while a tracker is set; the metadata listener stays
     * registered from construction until destroy.
     */
    private final PerformanceTrackerListener trackerListener;
    private final CountersMetadataListener metadataListener;
    
    private PerformanceTracker performanceTracker;

    /**
     * Starts false, so the inactive message is shown until updateActive finds an enabled counter.
     */
    private boolean active;
    private String inactiveMessage = "INACTIVE";
   
    private final Dataset dataset = new Dataset();
    private final DecimalFormat itemLabelFormat = FormatUtils.getDecimalFormat("0.00");
    private final JFreeChart chart;
    private final XYPlot xyPlot;
    private final DefaultXYItemRenderer renderer;
    private final NumberAxis domainAxis;
    private final NumberAxis rangeAxis;
    
    public PerformanceGraph() {
        this(null);
    }

    public PerformanceGraph(CountersMetadata metadata) {
        super(new BorderLayout());
        this.metadata = metadata;
        // Bold variant of the panel's current font, shared by the item labels and the renderer's
        // minimum-Y calculation.
        Font labelFont = getFont().deriveFont(Font.BOLD);
        
        renderer = new ItemRenderer();
        ((ItemRenderer) renderer).setFont(labelFont);

        setBackground(LafConstants.DARK_PAINT_COLOR);
        setOpaque(true);
        setDoubleBuffered(true);
        // A minimum width of 56 leaves at least 10 pixels for the domain axis after
        // DOMAIN_AXIS_OFFSET.
        setMinimumSize(new Dimension(DOMAIN_AXIS_OFFSET + 10, 75));
        setInactiveMessage("No counters enabled");
        
        
        // The refresh is deferred with invokeLater, so dataset changes and the chart redraws they
        // trigger run on the same Swing thread as painting.
        trackerListener = ev -> SwingUtilities.invokeLater(() -> dataset.update());
        
        // The counter id is mapped to a series index through the tracker. Events arriving while no
        // tracker is set, or for counters the tracker does not know, are ignored. enabled toggles
        // series visibility and recomputes the active state. color sets both the line paint and
        // the label paint, because the label background is filled with the label paint.
        metadataListener = ev -> {
            if (performanceTracker == null) {
                return;
            }
            
            final Long counterId = ev.getCounterId();
            final int counterIndex = performanceTracker.getCounterIndex(counterId);
            if (counterIndex < 0) {
                return; // Undefined
            }
            
            final PropertyChangeEvent evt = ev.getPropertyChangeEvent();
            final String propertyName = evt.getPropertyName();
            if ("enabled".equals(propertyName)) {
                // Update series visibility
                renderer.setSeriesVisible(counterIndex, (Boolean)evt.getNewValue());
                updateActive();
                
            }
            else if ("color".equals(propertyName)) {
                // Update series color
                Color color = (Color)evt.getNewValue();
                renderer.setSeriesPaint(counterIndex, color);
                renderer.setSeriesItemLabelPaint(counterIndex, color);
            }
        };
        if (this.metadata != null) {
            this.metadata.addCountersMetadataListener(metadataListener);
        }
        
        // No title, axis labels, legend, tooltips or URLs; the chart reads the live Dataset
        // adapter directly.
        chart = ChartFactory.createXYLineChart(null, null, null, dataset, 
                      PlotOrientation.VERTICAL, false, false, false);
        chart.setBackgroundPaint(LafConstants.DARK_PAINT_COLOR);
        chart.setAntiAlias(true);
        chart.setTextAntiAlias(true);
        chart.setPadding(RectangleInsets.ZERO_INSETS);
        
        xyPlot = chart.getXYPlot();
        // In a vertical plot this puts the value axis on the right, leaving the left side free for
        // the label column.
        xyPlot.setRangeAxisLocation(AxisLocation.TOP_OR_RIGHT);
        xyPlot.setBackgroundPaint(LafConstants.DARK_PAINT_COLOR);
        xyPlot.setDomainGridlinePaint(gridColor);
        xyPlot.setRangeGridlinePaint(gridColor);
        xyPlot.setInsets(PLOT_INSETS);
        xyPlot.setAxisOffset(PLOT_AXIS_OFFSET);
        
        
        // With auto-population off, series colours come only from resetRendererSettings and
        // metadata events; other series use the renderer's base settings.
        renderer.setAutoPopulateSeriesPaint(false);
        renderer.setAutoPopulateSeriesStroke(false);
        renderer.setAutoPopulateSeriesShape(false);
        
        renderer.setBaseLinesVisible(true);
        renderer.setBaseShapesVisible(false);
        
        
        renderer.setBasePositiveItemLabelPosition(new ItemLabelPosition(ItemLabelAnchor.CENTER, TextAnchor.BASELINE_LEFT, TextAnchor.CENTER, 0.0));
        renderer.setBaseNegativeItemLabelPosition(new ItemLabelPosition(ItemLabelAnchor.CENTER, TextAnchor.BASELINE_LEFT, TextAnchor.CENTER, 0.0));
        renderer.setBaseItemLabelFont(labelFont);
        renderer.setBaseItemLabelsVisible(true);
        // Returns text only for the last sample of each series, so each visible series shows a
        // single label made of its upper-cased name and its latest value with two decimals.
        renderer.setBaseItemLabelGenerator((ds, series, item) -> {
            // Show item label only for last item
            final int sampleCount = performanceTracker.getCounterSampleCount(series);
            if (sampleCount > 0 && item == (sampleCount - 1)) {
                return performanceTracker.getCounterInfo(series).getName().toUpperCase() + " " + itemLabelFormat.format(ds.getY(series, item).doubleValue());
            }
            return null;
        });

        // Drawing each series as one path lets the 2-pixel stroke join segments smoothly.
        renderer.setDrawSeriesLineAsPath(true);
        renderer.setBaseStroke(new BasicStroke(2));
        xyPlot.setRenderer(renderer);
        
        // The axis font comes from a FontConfiguration service found through Lookup and falls back
        // to DEFAULT_FONT when no provider is registered.
        final FontConfiguration fontConfiguration = Lookup.getDefault().lookup(FontConfiguration.class);
        final Font axisFont = fontConfiguration == null ? FontConfiguration.DEFAULT_FONT : fontConfiguration.getDefaultFont();

        
        domainAxis = new NumberAxis();
        xyPlot.setDomainAxis(domainAxis);
        domainAxis.setAxisLinePaint(axesColor);  
        domainAxis.setTickLabelPaint(axesColor);
        domainAxis.setTickMarkPaint(axesColor);
        domainAxis.setTickLabelFont(axisFont);
        // Ticks fall every 3 seconds; the visible range is set by updateDomainAxisRange.
        domainAxis.setTickUnit(new NumberTickUnit(3.0d));
        
        // Guarantees the range axis at least 30 pixels whatever its labels need, matching the
        // width assumed by DOMAIN_AXIS_OFFSET, so the 20 pixels-per-second scale holds unless the
        // labels need more room.
        rangeAxis = new NumberAxis() {
            private static final long serialVersionUID = 1L;
            
            @Override
            public AxisSpace reserveSpace(Graphics2D g2, Plot plot, Rectangle2D plotArea, RectangleEdge edge, AxisSpace space) {
                AxisSpace result = super.reserveSpace(g2, plot, plotArea, edge, space);
                result.ensureAtLeast(RANGE_AXIS_FIXED_DIMENSION, edge);
                return result;
            }
        };
        xyPlot.setRangeAxis(rangeAxis);
        // The value axis auto-scales from zero, never shows negative values, and spans at least 1
        // unit, so an all-zero series still gets a usable range.
        rangeAxis.setAutoRangeMinimumSize(1.0d);
        rangeAxis.setAutoRangeIncludesZero(true);
        rangeAxis.setRangeType(RangeType.POSITIVE);
        rangeAxis.setAxisLinePaint(axesColor);
        rangeAxis.setTickLabelPaint(axesColor);
        rangeAxis.setTickMarkPaint(axesColor);
        rangeAxis.setTickLabelFont(axisFont);
        
        // The chart is drawn manually in paintComponent rather than by a ChartPanel, so dataset
        // and renderer changes must request a repaint here.
        chart.addChangeListener((ev) -> repaint());
        // The domain range is set only on resize, so the time scale follows the panel width.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                updateDomainAxisRange();
            }
        });
    }
    
    /**
     * Example: a width of 446 leaves 400 pixels, giving 20 seconds and a range of [-20, 0]; a
     * width of 46 or less falls back to [-1, 0].
     */
    private void updateDomainAxisRange() {
        int axisWidthPx = getWidth() - DOMAIN_AXIS_OFFSET;
        
        double axisRangeWidth;
        if (axisWidthPx <=  0) {
            axisRangeWidth = 1d;
        }
        else {
            axisRangeWidth = (double)axisWidthPx / (double)DOMAIN_AXIS_PIXELS_PER_SECOND;
        }
        
        domainAxis.setRange(-axisRangeWidth, 0d);
        repaint();
    }
    
    /**
     * The graph becomes active only if metadata reports at least one of the tracker's counters as
     * enabled; a missing metadata object, tracker or counter state counts as disabled.
     */
    private void updateActive() {
        // Update "active" status based on counter state
        boolean hasEnabledCounters = false;
        
        if (metadata != null && performanceTracker != null) {
            int counterCount = performanceTracker.getCounterCount();
            for (int i = 0; i < counterCount; i++) {
                CounterState counterState = metadata.getCounterState(performanceTracker.getCounterInfo(i).getId());
                if (counterState != null && counterState.isEnabled()) {
                    hasEnabledCounters = true;
                    break;
                }
            }
        }
        
        setActive(hasEnabledCounters);
    }
    
    public PerformanceTracker getPerformanceTracker() {
        return performanceTracker;
    }
    
    /**
     * The identity check avoids registering the listener twice. After the listener has moved to
     * the new tracker, the dataset refresh, active state and series settings are all recomputed
     * against it, on the caller's thread.
     */
    public void setPerformanceTracker(PerformanceTracker performanceTracker) {
        if (this.performanceTracker != performanceTracker) {
            if (this.performanceTracker != null) {
                this.performanceTracker.removePerformanceTrackerListener(trackerListener);
            }
            
            this.performanceTracker = performanceTracker;
            
            if (this.performanceTracker != null) {
                this.performanceTracker.addPerformanceTrackerListener(trackerListener);
            }
            
            dataset.update();
            updateActive();
            resetRendererSettings();
        }
    }    
    
    /**
     * Detaches from the tracker and the metadata source; after this, metadata changes no longer
     * reach the graph.
     */
    public void destroy() {
        setPerformanceTracker(null);
        if (metadata != null) {
            metadata.removeCountersMetadataListener(metadataListener);
        }
    }
    
    /**
     * When active, the chart fills the area inside the insets; otherwise the message is drawn in
     * ATTENTION_COLOR at x = 30 with its baseline at the vertical centre.
     */
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        
        Graphics2D g2 = (Graphics2D) g;
        Rectangle bounds = getBounds();
        Insets insets = getInsets();
  
        int height = bounds.height - (insets.bottom + insets.top);
        
        if (active) {
            chart.draw(g2, new Rectangle(insets.left, insets.top, 
                    bounds.width - (insets.left + insets.right), height));
        }
        else {
            g2.setColor(LafConstants.ATTENTION_COLOR);
            g2.drawString(inactiveMessage, RANGE_AXIS_FIXED_DIMENSION, insets.top + height / 2);
        }
    }
    
    public boolean isActive() {
        return active;
    }
    
    /**
     * Repaints only when the value actually changes.
     */
    public void setActive(boolean active) {
        if (this.active != active) {
            this.active = active;
            repaint();
        }
    }

    public String getInactiveMessage() {
        return inactiveMessage;
    }
    
    /**
     * Rejects a null or empty message with IllegalArgumentException and repaints only when the
     * text changes.
     */
    public final void setInactiveMessage(String inactiveMessage) {
        if (inactiveMessage == null || inactiveMessage.isEmpty()) {
            throw new IllegalArgumentException("Non empty message required");
        }
        if (!this.inactiveMessage.equals(inactiveMessage)) {
            this.inactiveMessage = inactiveMessage;
            repaint();
        }
    }
    
    /**
     * Returns the same tracker as getPerformanceTracker.
     */
    public PerformanceTracker getCounters() {
        return performanceTracker;
    }
    
    public JFreeChart getChart() {
        return chart;
    }
    
    public XYPlot getXyPlot() {
        return xyPlot;
    }
    
    /**
     * Applies each counter's stored visibility and colour to its series index. Counters without a
     * CounterState keep any settings the renderer already holds for that index, and with no
     * tracker the count is zero and nothing changes.
     */
    private void resetRendererSettings() {
        int count = dataset.getSeriesCount();
        for (int i = 0; i < count; i++) {
            Long counterId = performanceTracker.getCounterInfo(i).getId();
            CounterState counterState = metadata != null ? metadata.getCounterState(counterId) : null;
            if (counterState == null) {
                continue;
            }
            renderer.setSeriesVisible(i, counterState.isEnabled());
            
            Color color = counterState.getColor();
            renderer.setSeriesPaint(i, color);
            renderer.setSeriesItemLabelPaint(i, color);
        }
    }
        
}
