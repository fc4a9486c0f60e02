package com.ixvitix.commander.core.component;

import java.io.File;

import javax.swing.Icon;
import javax.swing.filechooser.FileView;

/**
 * File view that answers with the wrapped view; subclasses override what they change, e.g. the
 * icon of their own file type.
 */
public class DelegatingFileView extends FileView {

    private final FileView delegate;

    public DelegatingFileView(FileView delegate) {
        // Every method forwards here, so the delegate must not be null. A subclass that overrides
        // one method still gives the wrapped view's answers for all the others.
        this.delegate = delegate;
    }

    @Override
    public String getName(File f) {
        return delegate.getName(f);
    }

    @Override
    public String getDescription(File f) {
        return delegate.getDescription(f);
    }

    @Override
    public String getTypeDescription(File f) {
        return delegate.getTypeDescription(f);
    }

    @Override
    public Icon getIcon(File f) {
        return delegate.getIcon(f);
    }

    @Override
    public Boolean isTraversable(File f) {
        return delegate.isTraversable(f);
    }
}
