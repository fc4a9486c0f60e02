/*
 * Makes ChildFactory's protected refresh callable from package code through refreshChildren.
 */
package com.ixvitix.commander.core.filebrowser;

import org.openide.nodes.ChildFactory;

public abstract class RefreshableChildFactory<T> extends ChildFactory.Detachable<T> {

  void refreshChildren(boolean immediate) {
    refresh(immediate);
  }

}
