/*
 * Shows a project's cues as a tree from which the user picks one cue. The constructor builds an
 * ExplorerManager, merges its selection lookup with two helper objects and the project's lookup,
 * hands that merged lookup to the root node, and only then creates the BeanTreeView. The view
 * finds its manager because this panel is an ExplorerManager.Provider. Callers read the choice
 * through getSelectedCueId.
 */
package com.ixvitix.commander.core.cue;

import com.ixvitix.commander.core.action.ExplorerManagerNodeExposer;
import com.ixvitix.commander.core.action.OutlineViewNodeExpander;
import com.ixvitix.commander.core.cue.actor.CueNode;
import com.ixvitix.commander.core.project.Project;

import java.awt.BorderLayout;

import javax.swing.ActionMap;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.TreeSelectionModel;

import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.explorer.view.BeanTreeView;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SelectCuePanel
  extends JPanel
  implements ExplorerManager.Provider
{
  private static final Logger log = LoggerFactory.getLogger( SelectCuePanel.class );

  private static final long serialVersionUID = 1L;


  private final ExplorerManager explorerManager;
  /**
   * Lookup from ExplorerUtils.createLookup, which follows the manager's selected nodes and this
   * panel's action map.
   */
  private final Lookup explorerLookup;
  private final AbstractNode root;
  private final OutlineViewNodeExpander nodeExpander = new OutlineViewNodeExpander();
  private final ExplorerManagerNodeExposer nodeExposer = new ExplorerManagerNodeExposer();
  /**
   * Merged lookup given to the root node, so nodes can reach the exposer, the expander, the
   * current selection and the project's services through one lookup.
   */
  private final Lookup lookup;

  private JScrollPane view;


  public SelectCuePanel( Project project )
  {
    explorerManager = new ExplorerManager();
    nodeExposer.setExplorerManager( explorerManager );
    ActionMap actionMap = getActionMap();
    explorerLookup = ExplorerUtils.createLookup( explorerManager, actionMap );
    lookup = new ProxyLookup( new Lookup[]{
      Lookups.fixed( nodeExposer ), Lookups.fixed( nodeExpander ), explorerLookup, project.getLookup()
    } );

    root = CueListNode.create( project, lookup, false );

    explorerManager.setRootContext( root );

    // initComponents must run before the cast below, because it is what assigns view; without it
    // the tree calls would hit a null view.
    initComponents();

    BeanTreeView tree = (BeanTreeView) view;

    // The root node is hidden, so the user sees its children as the top level.
    tree.setRootVisible( false );
    // Single selection fits getSelectedCueId, which reads only the first selected node.
    tree.setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
    tree.requestFocusInWindow();
  }


  @Override
  public ExplorerManager getExplorerManager()
  {
    return explorerManager;
  }


  public Lookup getExplorerLookup()
  {
    return explorerLookup;
  }


  public Integer getSelectedCueId()
  {
    Node[] nodes = explorerManager.getSelectedNodes();

    // Null is returned both when nothing is selected and, further down, when the selected node is
    // not a CueNode.
    if( nodes.length == 0 )
    {
      return null;
    }

    Node node = nodes[ 0 ];

    if( node instanceof CueNode )
    {
      return ((CueNode) node).getCueId();
    }

    return null;
  }


  private void initComponents()
  {
    view = new BeanTreeView();

    setLayout( new BorderLayout() );

    add( view, BorderLayout.CENTER );
  }
}
