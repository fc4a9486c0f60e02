package com.ixvitix.commander.core.nbp;

import java.awt.Color;

import javax.swing.Icon;

import org.netbeans.swing.outline.Outline;
import org.netbeans.swing.outline.RenderDataProvider;
import org.openide.explorer.view.Visualizer;
import org.openide.nodes.Node;

/**
 * Tree column renderer data that takes row colours from the node's {@link BackgroundCookie} and
 * {@link ForegroundCookie}; everything else, and rows whose cookie gives no colour, come from the
 * outline's own renderer data.
 */
public class BackgroundRendererDataProvider implements RenderDataProvider {

    private final RenderDataProvider delegate;

    /**
     * Wraps the render data provider that the outline has now, so install this after the outline
     * view has set up its own.
     */
    public BackgroundRendererDataProvider(Outline outline) {
        // May be null when the outline has no provider yet; every method below then works without
        // it.
        this.delegate = outline.getRenderDataProvider();
    }

    @Override
    public Color getBackground(Object o) {
        // Rows without a node get the delegate's colour.
        Node node = Visualizer.findNode(o);
        BackgroundCookie cookie = node != null ? node.getLookup().lookup(BackgroundCookie.class) : null;
        Color color = cookie != null ? cookie.getBackgroundColor() : null;
        // A cookie that answers null counts as no colour, so the delegate's colour applies.
        // Without a delegate the result is null.
        return color != null ? color : (delegate != null ? delegate.getBackground(o) : null);
    }

    @Override
    public Color getForeground(Object o) {
        Node node = Visualizer.findNode(o);
        ForegroundCookie cookie = node != null ? node.getLookup().lookup(ForegroundCookie.class) : null;
        Color color = cookie != null ? cookie.getForegroundColor() : null;
        // Same fallback order as getBackground: the cookie first, then the delegate, then null.
        return color != null ? color : (delegate != null ? delegate.getForeground(o) : null);
    }

    @Override
    public String getDisplayName(Object o) {
        // Unlike the colours, the delegate's name wins outright. The node's display name, then the
        // object's string form, are used only when there is no delegate.
        if (delegate != null) {
            return delegate.getDisplayName(o);
        }
        Node node = Visualizer.findNode(o);
        return node != null ? node.getDisplayName() : String.valueOf(o);
    }

    @Override
    public boolean isHtmlDisplayName(Object o) {
        // Without a delegate the name is plain text, never HTML.
        return delegate != null && delegate.isHtmlDisplayName(o);
    }

    @Override
    public String getTooltipText(Object o) {
        return delegate != null ? delegate.getTooltipText(o) : null;
    }

    @Override
    public Icon getIcon(Object o) {
        return delegate != null ? delegate.getIcon(o) : null;
    }
}
