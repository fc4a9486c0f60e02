/*
 * Checks that the row data provider takes foreground and background colours from the cookies in a
 * node's lookup. The display name still comes from the outline view, and a cookie that returns
 * null leaves the colour null. The checks run on the Swing event thread.
 */
package com.ixvitix.commander.core.nbp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.openide.explorer.view.OutlineView;
import org.openide.explorer.view.Visualizer;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.lookup.Lookups;

/** List rows take their colours from the node's cookies; names still come from the outline view. */
class BackgroundRendererDataProviderTest {

    @Test
    void cookieColoursWinAndTheRestIsDelegated() throws Throwable {
        // Outline views are built and read on the event thread only.
        try {
            // invokeAndWait blocks until check has run on the event thread.
            SwingUtilities.invokeAndWait(BackgroundRendererDataProviderTest::check);
        } catch (InvocationTargetException ex) {
            // An assertion failure on the event thread arrives wrapped, so its cause is rethrown
            // to fail the test with the original error.
            throw ex.getCause();
        }
    }

    private static void check() {
        // The provider wraps the outline of a fresh OutlineView, which supplies the names.
        BackgroundRendererDataProvider provider = new BackgroundRendererDataProvider(new OutlineView().getOutline());
        // Both cookies are lambdas in a fixed lookup, returning orange and blue.
        AbstractNode edited = new AbstractNode(Children.LEAF, Lookups.fixed(
                (ForegroundCookie) () -> Color.ORANGE, (BackgroundCookie) () -> Color.BLUE));
        edited.setDisplayName("Layer 1");
        // A foreground cookie returning null checks that no colour is made up.
        AbstractNode plain = new AbstractNode(Children.LEAF, Lookups.fixed((ForegroundCookie) () -> null));

        // Outline rows hold the visualizer of a node, not the node, so the provider is asked with
        // that object.
        Object editedRow = Visualizer.findVisualizer(edited);
        assertEquals(Color.ORANGE, provider.getForeground(editedRow));
        assertEquals(Color.BLUE, provider.getBackground(editedRow));
        assertEquals("Layer 1", provider.getDisplayName(editedRow));
        assertNull(provider.getForeground(Visualizer.findVisualizer(plain)));
    }
}
