/*
 * Leaf node for one NDI stream in the file browser, built with the NetBeans Nodes API. The
 * constructor puts the project and the stream's file rep into a fixed lookup, and every later
 * accessor reads the file rep back from there. The node's name is the stream URL, its display name
 * is the stream description, and its property sheet shows three read-only text properties.
 */
package com.ixvitix.commander.core.filebrowser;

import com.ixvitix.api.file.NdiStreamFileRep;
import com.ixvitix.commander.core.project.Project;

import java.awt.Image;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.ImageUtilities;
import org.openide.util.lookup.Lookups;

public class NdiSourceNode extends AbstractNode {

  /**
   * Loaded once and shared by all instances; both the closed and the opened icon return this
   * image.
   */
  private static final Image icon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/mediaTypeStream.png",
      false);

  public NdiSourceNode(Project project, NdiStreamFileRep fileRep) {
    // The lookup is fixed, so each later lookup of NdiStreamFileRep returns the instance given
    // here.
    super(Children.LEAF, Lookups.fixed(new Object[] { project, fileRep }));
    // The URL is used as the programmatic name, so two nodes for the same URL get the same name.
    setName(fileRep.getUrl());
  }

  public String getUrl() {
    NdiStreamFileRep fileRep = getLookup().lookup(NdiStreamFileRep.class);
    return fileRep.getUrl();
  }

  @Override
  public String getDisplayName() {
    NdiStreamFileRep fileRep = getLookup().lookup(NdiStreamFileRep.class);
    return fileRep.getDescription();
  }

  @Override
  public String getShortDescription() {
    return null;
  }

  @Override
  public Image getIcon(int type) {
    return icon;
  }

  @Override
  public Image getOpenedIcon(int type) {
    return getIcon(type);
  }

  @Override
  protected Sheet createSheet() {
    Sheet sheet = new Sheet();
    Sheet.Set set = Sheet.createPropertiesSet();
    // Captured by the description property below and read on each getValue call, so the sheet
    // shows the file rep's description at read time.
    NdiStreamFileRep fileRep = getLookup().lookup(NdiStreamFileRep.class);

    Node.Property<String> typeDescriptionProp = new PropertySupport.ReadOnly<String>(
        "typeDescripton", String.class, "Type", "Type") {
      @Override
      public String getValue() throws IllegalAccessException,
          InvocationTargetException {
        // The type text is constant and does not depend on the file rep.
        return "NDI\u2122 Video stream";
      }
    };
    set.put(typeDescriptionProp);

    Node.Property<String> descriptionProp = new PropertySupport.ReadOnly<String>(
        "description", String.class, "Description", "Description") {
      @Override
      public String getValue() throws IllegalAccessException,
          InvocationTargetException {
        return fileRep.getDescription();
      }
    };
    set.put(descriptionProp);

    Node.Property<String> tmProp = new PropertySupport.ReadOnly<String>(
        "link", String.class, "Notice", "Notice") {
      @Override
      public String getValue() throws IllegalAccessException,
          InvocationTargetException {
        return "NDI\u2122 is a trademark of NewTek," +
            " Inc. Please see http://NDI.NewTek.com/ for more details";
      }
    };
    set.put(tmProp);

    // The sheet holds a single set: the standard properties set with the type, description and
    // notice entries.
    sheet.put(set);
    return sheet;
  }

  /**
   * Package-private factory, equivalent to calling the public constructor.
   */
  static Node create(Project project, NdiStreamFileRep fileRep) {
    return new NdiSourceNode(project, fileRep);
  }

}
