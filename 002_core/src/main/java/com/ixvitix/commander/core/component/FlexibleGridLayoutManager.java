package com.ixvitix.commander.core.component;

import java.awt.AWTError;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SizeRequirements;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Flexible grid layout manager: it places the components of its container in rows.
 *
 * -on single row panels new components are simply appended to the only row
 * -on several row panels new components are placed in the row where they lose the least area outside the prime area
 * -components can also be placed at a requested position through {@link FlexibleGridConstraints}
 * -invisible components get no space
 */
public class FlexibleGridLayoutManager implements LayoutManager2 {

    private static final Logger log = LoggerFactory.getLogger(FlexibleGridLayoutManager.class);

    /**
     * This lock guards the component lists and the cached plan of this instance of the layout manager.
     */
    private final Object lock = new Object();

    /**
     * The container this layout was created for ( and also the only container allowed to use it )
     */
    private final Container target;

    /**
     * Align to a single row or not ?
     */
    private final boolean singleRow;

    /**
     * The bounds of the prime area, used to choose the row of new components
     */
    private Dimension primeAreaSize = new Dimension(0, 0);

    /**
     * The master list of the components : it is the maintainer of the relationship between disposed components and this layout !
     */
    private final Set<Component> masterList = new LinkedHashSet<>();

    /**
     * The distribution of the components : only the components in this ordered list have allocated space
     */
    private final LinkedList<ComponentRow> rowList = new LinkedList<>();

    private class ComponentRow {

        final int rowIndex;

        private final LinkedList<Component> components = new LinkedList<>();

        private ComponentRow(int rowIndex) {
            this.rowIndex = rowIndex;
        }

    }

    private class SimulationResult implements Comparable<SimulationResult> {

        final int rowIndex;

        double areaLoss;
        double originDistance;

        SimulationResult(int rowIndex) {
            this.rowIndex = rowIndex;
        }

        @Override
        public int compareTo(SimulationResult o) {

            // Rows are ordered by area loss first and then by row index, so on equal loss the row
            // nearest the top wins.
            if (areaLoss < o.areaLoss) {
                return -1;
            } else if (areaLoss > o.areaLoss) {
                return 1;
            } else if (rowIndex < o.rowIndex) {
                return -1;
            } else if (rowIndex > o.rowIndex) {
                return 1;
            } else {
                return 0;
            }

        }

        @Override
        public String toString() {
            return "Sim for row " + rowIndex + ": al [" + areaLoss + "] od [" + originDistance + "]";
        }

    }

    private class LayoutRowPlan {

        final int rowIndex;

        final List<Component> members = new ArrayList<>();

        final List<SizeRequirements> xMembers = new ArrayList<>();
        final List<SizeRequirements> yMembers = new ArrayList<>();

        SizeRequirements xRowTotal = new SizeRequirements(0, 0, 0, 0.5f);
        SizeRequirements yRowTotal = new SizeRequirements(0, 0, 0, 0.5f);

        LayoutRowPlan(int index) {
            rowIndex = index;
        }

        void finalizeRow() {

            int count = members.size();

            SizeRequirements[] xMemberArr = new SizeRequirements[count];
            SizeRequirements[] yMemberArr = new SizeRequirements[count];

            xMembers.toArray(xMemberArr);
            yMembers.toArray(yMemberArr);

            xRowTotal = SizeRequirements.getTiledSizeRequirements(xMemberArr);
            yRowTotal = SizeRequirements.getAlignedSizeRequirements(yMemberArr);

        }

        void add(Component member, SizeRequirements xReq, SizeRequirements yReq) {

            members.add(member);

            xMembers.add(xReq);
            yMembers.add(yReq);

        }

        SimulationResult simulateAdd(int yOffset, SizeRequirements xReq, SizeRequirements yReq) {

            int count = members.size();

            SizeRequirements[] xMemberArr = new SizeRequirements[count + 1];
            SizeRequirements[] yMemberArr = new SizeRequirements[count + 1];

            xMembers.toArray(xMemberArr);
            yMembers.toArray(yMemberArr);

            xMemberArr[count] = xReq;
            yMemberArr[count] = yReq;

            SizeRequirements xTempTotal = SizeRequirements.getTiledSizeRequirements(xMemberArr);
            SizeRequirements yTempTotal = SizeRequirements.getAlignedSizeRequirements(yMemberArr);

            // The prime area is anchored at the origin; with the default 0x0 size every non-empty
            // candidate loses all of its area, so every row ties at 1 and the lowest row index
            // wins.
            Rectangle space = new Rectangle(new Point(0, 0), primeAreaSize);
            // The candidate sits at the end of the row: its x is the tiled preferred total minus
            // its own preferred width. Example: members 100 and 50 wide plus a new 30 give a total
            // of 180, so x = 150.
            Rectangle component = new Rectangle(new Point(xTempTotal.preferred - xReq.preferred, yOffset), new Dimension(xReq.preferred, yReq.preferred));
            Rectangle intersection = space.intersection(component);

            // Both products are computed in int before widening to double. A zero-size candidate,
            // such as an invisible one, gives 0 == 0 and so no loss rather than a division by
            // zero.
            double rowArea = component.width * component.height;
            double intersectionArea = intersection.width * intersection.height;

            SimulationResult result = new SimulationResult(rowIndex);

            if (rowArea == intersectionArea) {
                result.areaLoss = 0;
            } else {
                // This is the fraction of the candidate outside the prime area. Example: 100x50
                // with 60x50 inside gives 1 - 3000/5000 = 0.4.
                result.areaLoss = 1 - (intersectionArea / rowArea);
            }

            /*
             * Now the temporary alignment of this new component.
             */
            int[] xOffsets = new int[count + 1];
            int[] yOffsets = new int[count + 1];
            int[] spans = new int[count + 1];

            SizeRequirements.calculateTiledPositions(xTempTotal.preferred, xTempTotal, xMemberArr, xOffsets, spans);
            SizeRequirements.calculateAlignedPositions(yTempTotal.preferred, yTempTotal, yMemberArr, yOffsets, spans);

            // The origin distance is kept only for toString; compareTo never reads it, so it does
            // not affect which row is chosen.
            result.originDistance = Math.sqrt(Math.pow(xOffsets[count], 2) + Math.pow(yOffset + yOffsets[count], 2));

            return result;

        }

    }

    /**
     * The complete layout plan of this manager
     */
    private class LayoutPlan {

        private int componentCount;
        private int rowCount;

        private LayoutRowPlan[] rows;

        private SizeRequirements xTotal;
        private SizeRequirements yTotal;

        private Dimension preferredSize;
        private Dimension minimumSize;
        private Dimension maximumSize;

        private LayoutPlan() {

            /*
			 * Warn about components of the container that were never added to this layout.
             */
            componentCount = target.getComponentCount();
            for (int i = 0; i < componentCount; i++) {
                Component comp = target.getComponent(i);
                if (!masterList.contains(comp)) {
                    log.warn("The layout knows nothing about component [{}]", comp);
                }
            }

            /*
			 * Builds a plan for every row, skipping invisible components. Row plans are indexed by their position in the row list.
             */
            final List<LayoutRowPlan> rowPlanList = new ArrayList<>();

            for (ComponentRow componentRow : rowList) {

                // The index is taken from the list size, not from ComponentRow.rowIndex, because
                // that stored index becomes stale once rows are removed.
                LayoutRowPlan rowPlan = new LayoutRowPlan(rowPlanList.size());

                for (Component comp : componentRow.components) {

                    // Hidden components still keep their place in the row list but get no size
                    // requirements. Later they receive zero bounds in layoutContainer.
                    if (!comp.isVisible()) {
                        continue;
                    }

                    Dimension min = comp.getMinimumSize();
                    Dimension pref = comp.getPreferredSize();
                    Dimension max = comp.getMaximumSize();

                    SizeRequirements xComp = new SizeRequirements(min.width, pref.width, max.width, comp.getAlignmentX());
                    SizeRequirements yComp = new SizeRequirements(min.height, pref.height, max.height, comp.getAlignmentY());

                    rowPlan.add(comp, xComp, yComp);

                }

                rowPlan.finalizeRow();
                rowPlanList.add(rowPlan);

            }

            /*
             * We have the single row plans. Now the total sizes of the table.
             */
            rowCount = rowPlanList.size();
            rows = new LayoutRowPlan[rowCount];
            rowPlanList.toArray(rows);

            SizeRequirements[] xRows = new SizeRequirements[rowCount];
            SizeRequirements[] yRows = new SizeRequirements[rowCount];

            for (int i = 0; i < rowCount; i++) {
                xRows[i] = rows[i].xRowTotal;
                yRows[i] = rows[i].yRowTotal;
            }

            // Rows stack vertically, so widths are aligned (the widest row dominates) while
            // heights are tiled (summed).
            xTotal = SizeRequirements.getAlignedSizeRequirements(xRows);
            yTotal = SizeRequirements.getTiledSizeRequirements(yRows);

            /*
			 * The size of the entire layout.
             */
            preferredSize = new Dimension(xTotal.preferred, yTotal.preferred);
            minimumSize = new Dimension(xTotal.minimum, yTotal.minimum);
            maximumSize = new Dimension(xTotal.maximum, yTotal.maximum);

        }

    }

    /**
     * Creates a new flexible grid layout for the input container
     *
     * @param target the container
     * @throws IllegalArgumentException in the case of null input
     */
    public FlexibleGridLayoutManager(Container target) {
        this(target, false);
    }

    /**
     * Creates a new flexible grid layout for the input container
     *
     * @param target the container
     * @param singleRow whether all components are placed in a single row
     * @throws IllegalArgumentException in the case of null input
     */
    public FlexibleGridLayoutManager(Container target, boolean singleRow) {

        if (target == null) {
            throw new IllegalArgumentException("Null target");
        }

        this.target = target;
        this.singleRow = singleRow;
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
        addLayoutComponent(comp, null);
    }

    @Override
    public void addLayoutComponent(Component comp, Object constraints) {

        checkContainer(comp.getParent());

        synchronized (lock) {

            // A component that is already known is ignored, so re-adding it neither moves it nor
            // re-checks its constraints.
            if (!masterList.add(comp)) {
                return;
            }

            if (constraints != null) {

                if (!(constraints instanceof FlexibleGridConstraints)) {
                    throw new IllegalArgumentException("FlexibleGridConstraints required as constraints (if not null)");
                }

                FlexibleGridConstraints fgc = (FlexibleGridConstraints) constraints;

                Point preferredPlacement = fgc.getPreferredPlacement();
                if (preferredPlacement != null) {
                    addLayoutComponentAt(comp, preferredPlacement, fgc.isRelocateLast());
                    return;
                }

            }

            if (singleRow) {
                addLayoutComponentSingle(comp);
            } else {
                addLayoutComponentSmart(comp);
            }

        }

    }

    private void addLayoutComponentAt(Component comp, Point placement, boolean relocateLast) {

        if (singleRow) {

            if (placement.y > 0) {
                throw new IllegalArgumentException("Illegal row request for single row layout");
            }

            if (relocateLast) {
                throw new IllegalArgumentException("Relocate last not allowed for single row layout");
            }

            // A negative row asks for a new row at the bottom, but layoutContainer lays out row 0
            // alone, so here it means that row.
            if (placement.y < 0) {
                placement = new Point(placement.x, 0);
            }

        }

        Component lastOne;

        int rowCount = rowList.size();
        ComponentRow theRow;
        // A negative row or one past the end creates a new row at the bottom; an x outside the row
        // appends to that row.
        if (placement.y < 0 || placement.y >= rowCount) {

            ComponentRow newRow = new ComponentRow(rowCount);
            newRow.components.add(comp);
            rowList.add(newRow);
            lastOne = null;

            theRow = newRow;

        } else {

            theRow = rowList.get(placement.y);
            int rowSize = theRow.components.size();

            if (placement.x < 0 || placement.x >= rowSize) {

                theRow.components.add(comp);
                lastOne = null;

            } else {

                // The current last element is captured before the insert, so with relocateLast it
                // is the component pushed out of the row's tail.
                lastOne = theRow.components.getLast();
                theRow.components.add(placement.x, comp);

            }

        }

        // A cached plan must not outlive a change in the rows; the smart placement below rebuilds
        // one when it needs it.
        invalidateLayout(comp.getParent());

        // The displaced component is placed again through the area-loss search; this may put it
        // back into the same row.
        if (relocateLast && lastOne != null) {
            theRow.components.remove(lastOne);
            addLayoutComponentSmart(lastOne);
        }

    }

    public void relocate(Component comp, FlexibleGridConstraints constraints) {

        checkContainer(comp.getParent());

        synchronized (lock) {

            if (!masterList.contains(comp)) {
                return;
            }

            // The component stays in masterList and is only removed from its row, then placed
            // again. If that empties its row, the row disappears and later rows shift up one
            // index, so the cached plan is dropped before the smart placement reads it.
            removeLayoutComponentInternal(comp);
            invalidateLayout(comp.getParent());

            Point preferredPlacement = constraints.getPreferredPlacement();
            if (preferredPlacement != null) {
                addLayoutComponentAt(comp, preferredPlacement, constraints.isRelocateLast());
            } else if (singleRow) {
                addLayoutComponentSingle(comp);
            } else {
                addLayoutComponentSmart(comp);
            }

        }

    }

    private void addLayoutComponentSingle(Component comp) {
        if (rowList.isEmpty()) {
            ComponentRow newRow = new ComponentRow(0);
            rowList.add(newRow);
            newRow.components.add(comp);
        } else {
            ComponentRow theRow = rowList.get(0);
            theRow.components.add(comp);
        }

        invalidateLayout(comp.getParent());
    }

    private void addLayoutComponentSmart(Component comp) {

        // The plan has one row plan per entry of rowList, including rows whose members are all
        // invisible, so plan row i maps directly to rowList.get(i).
        LayoutPlan plan = getPlan();

        SizeRequirements xComp, yComp;
        if (comp.isVisible()) {

            Dimension min = comp.getMinimumSize();
            Dimension pref = comp.getPreferredSize();
            Dimension max = comp.getMaximumSize();

            xComp = new SizeRequirements(min.width, pref.width, max.width, comp.getAlignmentX());
            yComp = new SizeRequirements(min.height, pref.height, max.height, comp.getAlignmentY());

        } else {

            /*
			 * Invisible components are simulated with a zero size.
             */
            xComp = new SizeRequirements(0, 0, 0, comp.getAlignmentX());
            yComp = new SizeRequirements(0, 0, 0, comp.getAlignmentY());

        }

        /*
         * Alright. How do we align this guy ?
         *
         * We simulate the disposure in every row : how much of the component would fall outside the prime area ?
         *
         * We create a simulation collection and we create an analysis ( also on a new last row! ).
         * Then we add the component in the row where it loses the least area, the lower row winning on ties.
         */
        final SimulationResult[] simulation = new SimulationResult[plan.rowCount + 1];

        int yOffset = 0;
        for (int i = 0; i < plan.rowCount; i++) {

            LayoutRowPlan row = plan.rows[i];
            simulation[i] = row.simulateAdd(yOffset, xComp, yComp);

            // Each row's simulation starts at the sum of the preferred heights of the rows above
            // it, matching how rows are tiled at their preferred height.
            yOffset += row.yRowTotal.preferred;

        }

        LayoutRowPlan emptyRow = new LayoutRowPlan(plan.rowCount);
        simulation[plan.rowCount] = emptyRow.simulateAdd(yOffset, xComp, yComp);

        /*
         * Now let's scan the results for the most convenient row.
         */
        Arrays.sort(simulation);

        int selectedRow = simulation[0].rowIndex;

        // The trial row's index equals the current row count, so choosing it appends a new row at
        // the end of the row list.
        if (selectedRow == emptyRow.rowIndex) {
            
            ComponentRow newRow = new ComponentRow(emptyRow.rowIndex);
            rowList.add(newRow);
            newRow.components.add(comp);
            
        } else {
            
            ComponentRow theRow = rowList.get(selectedRow);
            theRow.components.add(comp);
            
        }

        invalidateLayout(comp.getParent());

    }

    @Override
	public void removeLayoutComponent(Component comp) {

        synchronized (lock) {

            if (!masterList.remove(comp)) {
                return;
            }

            removeLayoutComponentInternal(comp);

            invalidateLayout(comp.getParent());

        }

    }

    private void removeLayoutComponentInternal(Component comp) {

        for (Iterator<ComponentRow> it = rowList.iterator(); it.hasNext();) {

            ComponentRow componentRow = it.next();
            if (!componentRow.components.remove(comp)) {
                continue;
            }
            // Empty rows are dropped so that row positions stay contiguous. Each component is in
            // at most one row, so the search stops at the first match.
            if (componentRow.components.isEmpty()) {
                it.remove();
            }
            break;

        }

    }

    public Point getLocation(Component comp) {

        checkContainer(comp.getParent());

        synchronized (lock) {

            int row = 0;
            int pos = 0;

            boolean found = false;

            for (ComponentRow componentRow : rowList) {

                pos = 0;

                for (Component component : componentRow.components) {

                    if (comp == component) {
                        found = true;
                        break;
                    }

                    pos++;

                }

                if (found) {
                    break;
                }

                row++;

            }

            if (found) {
                return new Point(pos, row);
            } else {
                return null;
            }

        }

    }

    /**
     * This reads the rows without taking the lock, unlike getLocation.
     */
    public Component getComponentAt(Point point) {

        if (point.x < 0 || point.y < 0) {
            return null;
        }

        if (point.y >= rowList.size()) {
            return null;
        }

        ComponentRow row = rowList.get(point.y);

        if (point.x >= row.components.size()) {
            return null;
        }

        return row.components.get(point.x);

    }

    public int getRowCount() {
        return rowList.size();
    }

    public List<Component> getComponentsInRow(int row) {

        if (row < 0 || row >= rowList.size()) {
            return Collections.emptyList();
        }

        return new ArrayList<>(rowList.get(row).components);

    }

    public Point replace(Component comp, Component with) {

        Container parent = comp.getParent();
        checkContainer(parent);

        Point location;

        synchronized (lock) {

            location = getLocation(comp);

            if (location != null) {

                // The replacement keeps the exact row and position of the old component. Both the
                // layout lists and the container's children are swapped under the lock.
                rowList.get(location.y).components.set(location.x, with);

                masterList.remove(comp);
                masterList.add(with);

                // Container add and remove call back into this layout's remove and add methods,
                // but the masterList changes above make those calls return at once.
                parent.remove(comp);
                parent.add(with);

                invalidateLayout(parent);

            }

        }

        return location;

    }

    public boolean isSingleRow() {
        return singleRow;
    }

    public Dimension getPrimeAreaSize() {
        return new Dimension(primeAreaSize);
    }

    public void setPrimeAreaSize(Dimension primeAreaSize) {

        if (primeAreaSize == null) {
            throw new IllegalArgumentException("Null size");
        }

        // The given Dimension is stored as is, not copied, and the cached plan is not invalidated.
        // It only affects where later components are placed.
        this.primeAreaSize = primeAreaSize;

    }

    @Override
	public Dimension preferredLayoutSize(Container parent) {

        checkContainer(parent);

        return compensateForInstets(parent, getPlan().preferredSize);
    }

    @Override
	public Dimension minimumLayoutSize(Container parent) {

        checkContainer(parent);

        return compensateForInstets(parent, getPlan().minimumSize);

    }

    @Override
	public Dimension maximumLayoutSize(Container parent) {

        checkContainer(parent);

        return compensateForInstets(parent, getPlan().maximumSize);

    }

    private class ComponentLayout {

        int xOffset;
        int yOffset;

        int xSpan;
        int ySpan;

    }

    @Override
	public void layoutContainer(Container parent) {

        checkContainer(parent);

        /*
		 * What is the initial allocation ?
         */
        Dimension alloc = target.getSize();
        Insets in = target.getInsets();

        alloc.width -= in.left + in.right;
        alloc.height -= in.top + in.bottom;

        /*
         * Now let's get the current configuration of the layout
         */
        LayoutPlan plan = getPlan();

        SizeRequirements[] yRows = new SizeRequirements[plan.rowCount];
        for (int i = 0; i < plan.rowCount; i++) {
            yRows[i] = plan.rows[i].yRowTotal;
        }

        /*
         * The rows are tiled vertically within the available height, never exceeding the preferred height of the layout.
         */
        int[] yRowOffsets = new int[plan.rowCount];
        int[] yRowSpans = new int[plan.rowCount];
        Map<Component, ComponentLayout> boundsMap = new HashMap<>();
        
        if (singleRow) {

            if (plan.rowCount > 0) {

                int rowSize = plan.rows[0].members.size();

                LayoutRowPlan row = plan.rows[0];

                int[] xTempOffsets = new int[rowSize];
                int[] xTempSpans = new int[rowSize];

                SizeRequirements[] xTemp = new SizeRequirements[rowSize];
                SizeRequirements[] yTemp = new SizeRequirements[rowSize];

                row.xMembers.toArray(xTemp);
                row.yMembers.toArray(yTemp);

                // Components never get more than their total preferred width; any extra width is
                // left empty on the right.
                int widthToUse = Math.min(alloc.width, row.xRowTotal.preferred);
                SizeRequirements.calculateTiledPositions(widthToUse, row.xRowTotal, xTemp, xTempOffsets, xTempSpans);

                for (int j = 0; j < rowSize; j++) {

                    Component comp = row.members.get(j);

                    ComponentLayout componentLayout = new ComponentLayout();

                    componentLayout.xOffset = xTempOffsets[j];
                    componentLayout.yOffset = 0;

                    componentLayout.xSpan = xTempSpans[j];
                    // In single-row mode every component is stretched to the full inner height,
                    // ignoring its vertical size requirements.
                    componentLayout.ySpan = alloc.height;

                    boundsMap.put(comp, componentLayout);

                }

            }

        } else {

            // The height is capped at the preferred height, so rows shrink toward their minimum
            // when space is short but never grow past their preferred height.
            int heightToUse = Math.min(alloc.height, plan.preferredSize.height);
            SizeRequirements.calculateTiledPositions(heightToUse, plan.yTotal, yRows, yRowOffsets, yRowSpans);

            /*
             * Inside each row the components are tiled horizontally and aligned vertically within the height given to the row.
             */
            for (int i = 0; i < plan.rowCount; i++) {

                int rowSize = plan.rows[i].members.size();

                LayoutRowPlan row = plan.rows[i];

                int[] xTempOffsets = new int[rowSize];
                int[] xTempSpans = new int[rowSize];
                int[] yTempOffsets = new int[rowSize];
                int[] yTempSpans = new int[rowSize];

                SizeRequirements[] xTemp = new SizeRequirements[rowSize];
                SizeRequirements[] yTemp = new SizeRequirements[rowSize];

                row.xMembers.toArray(xTemp);
                row.yMembers.toArray(yTemp);

                int widthToUse = Math.min(alloc.width, row.xRowTotal.preferred);
                SizeRequirements.calculateTiledPositions(widthToUse, row.xRowTotal, xTemp, xTempOffsets, xTempSpans);
                // Each component is aligned inside the span given to its row, offset by that row's
                // y position.
                SizeRequirements.calculateAlignedPositions(yRowSpans[i], row.yRowTotal, yTemp, yTempOffsets, yTempSpans);

                for (int j = 0; j < rowSize; j++) {

                    Component comp = row.members.get(j);

                    ComponentLayout componentLayout = new ComponentLayout();

                    componentLayout.xOffset = xTempOffsets[j];
                    componentLayout.yOffset = yRowOffsets[i] + yTempOffsets[j];

                    componentLayout.xSpan = xTempSpans[j];
                    componentLayout.ySpan = yTempSpans[j];

                    boundsMap.put(comp, componentLayout);

                }

            }

        }

        int childCount = parent.getComponentCount();
        for (int i = 0; i < childCount; i++) {

            Component c = target.getComponent(i);

            ComponentLayout componentLayout = boundsMap.get(c);
            // Children this layout does not place, whether hidden or never added, are collapsed to
            // zero bounds so they cannot keep stale positions.
            if (componentLayout == null) {
                if (c.isVisible()) {
                    log.warn("No bounds for visible component [{}]", c);
                }
                c.setBounds(0, 0, 0, 0);
            } else {
                // Offsets are summed in long and capped at Integer.MAX_VALUE, so insets plus a
                // huge offset cannot wrap to a negative coordinate.
                c.setBounds((int) Math.min((long) in.left + componentLayout.xOffset, Integer.MAX_VALUE), (int) Math.min((long) in.top + componentLayout.yOffset, Integer.MAX_VALUE), componentLayout.xSpan, componentLayout.ySpan);
            }

        }

    }

    @Override
	public void invalidateLayout(Container target) {
        checkContainer(target);
        invalidatePlan();
    }

    @Override
	public float getLayoutAlignmentX(Container target) {
        checkContainer(target);
        return 0.5f;
    }

    @Override
	public float getLayoutAlignmentY(Container target) {
        checkContainer(target);
        return 0.5f;
    }

//UTILITY METHODS
    /**
     * Checks that the input container is allowed to use this layout.
     */
    private void checkContainer(Container target) {

        // Identity comparison: only the container given to the constructor may use this instance;
        // any other container raises an AWTError.
        if (this.target != target) {
            throw new AWTError("MultipleSettingsPanelLayout can't be shared");
        }

    }

    /**
     * The layout plan is calculated only when it is mandatory
     */
    private transient LayoutPlan planCache;

    /**
     * Invalidates the current plan
     */
    private void invalidatePlan() {

        synchronized (lock) {
            planCache = null;
        }

    }

    /**
     * Restoration / calculation of the plan.
     */
    private LayoutPlan getPlan() {

        synchronized (lock) {

            // The plan is built lazily and reused until the next invalidation, so size queries
            // between changes cost nothing.
            if (planCache == null) {
                planCache = new LayoutPlan();
            }

            return planCache;

        }

    }

    /**
     * Adds space to an input size adding on each dimension the eventual insets of the current parent.
     */
    private Dimension compensateForInstets(Container parent, Dimension size) {

        // The plan's cached Dimension is copied, so the insets are added once per call and
        // callers can't change the cached plan through the returned object.
        size = new Dimension(size);
        Insets insets = parent.getInsets();

        // Widening to long before adding the insets stops a maximum size near Integer.MAX_VALUE
        // from wrapping negative; the result is capped instead.
        size.width = (int) Math.min((long) size.width + insets.left + insets.right, Integer.MAX_VALUE);
        size.height = (int) Math.min((long) size.height + insets.top + insets.bottom, Integer.MAX_VALUE);

        return size;

    }

}
