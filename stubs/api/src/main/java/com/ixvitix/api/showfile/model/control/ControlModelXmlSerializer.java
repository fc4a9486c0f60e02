// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.showfile.model.control;

import com.ixvitix.api.error.IxvitixApiCollectionIndexOutOfRangeXmlException;
import com.ixvitix.api.error.IxvitixApiXmlException;
import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlAttributeConstraint;
import com.ixvitix.api.model.control.ControlAttributeFlag;
import com.ixvitix.api.model.control.ControlCollection;
import com.ixvitix.api.model.control.ControlModelException;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.impl.SimpleControlTree;
import com.ixvitix.api.showfile.ShowfileXml;
import java.io.Serializable;
import java.util.EnumSet;
import java.util.Set;
import java.util.StringJoiner;
import org.jdom2.Document;
import org.jdom2.Element;

/**
 * {@code control_model.xml}: the tree as nested elements,
 * <pre>
 * &lt;controlModel version="1" name="model"&gt;
 *   &lt;control name="wallclock"&gt;&lt;attribute name="tz_name" type="string"&gt;&lt;v&gt;UTC&lt;/v&gt;&lt;/attribute&gt;&lt;/control&gt;
 *   &lt;collection name="layers" size="8"&gt;&lt;item index="0"&gt;…&lt;/item&gt;&lt;/collection&gt;
 * &lt;/controlModel&gt;
 * </pre>
 * An attribute carries its value type, its values and its constraint's flags (when any). Limits, defaults and
 * descriptions are not stored: reading takes them from a reference model.
 */
public class ControlModelXmlSerializer {

    static final String ROOT = "controlModel";

    ControlModelXmlSerializer() {
    }

    public Document serializeToDocument(ControlTree tree, ControlModelSerializationConfig config) {
        Element root = ShowfileXml.root(ROOT).setAttribute("name", tree.getName());
        writeControl(root, tree, config);
        return new Document(root);
    }

    /** Writes the content of the control into {@code e}; true when something was written. */
    private static boolean writeControl(Element e, Control control, ControlModelSerializationConfig config) {
        for (String name : control.getAttributeNames()) {
            ControlAttribute<?> a = control.getAttribute(name);
            if (included(a.getConstraint().getFlags(), config)) {
                Element ae = new Element("attribute").setAttribute("name", name);
                ShowfileXml.writeValues(ae, a.getValueClass(), a.getValues());
                if (!a.getConstraint().getFlags().isEmpty()) {
                    StringJoiner flags = new StringJoiner(",");
                    a.getConstraint().getFlags().forEach(f -> flags.add(f.name()));
                    ae.setAttribute("flags", flags.toString());
                }
                e.addContent(ae);
            }
        }
        for (String name : control.getChildNames()) {
            Element ce = new Element("control").setAttribute("name", name);
            if (writeControl(ce, control.getChild(name), config) || config.isEnableEmptyBranches()) {
                e.addContent(ce);
            }
        }
        for (String name : control.getCollectionNames()) {
            ControlCollection coll = control.getCollection(name);
            Element le = new Element("collection").setAttribute("name", name)
                    .setAttribute("size", Integer.toString(coll.getSize()));
            for (int i = 0; i < coll.getSize(); i++) {
                if (coll.isItemInitialized(i)) {
                    Element ie = new Element("item").setAttribute("index", Integer.toString(i));
                    if (writeControl(ie, coll.getItem(i), config) || config.isEnableEmptyBranches()) {
                        le.addContent(ie);
                    }
                }
            }
            if (!le.getChildren().isEmpty() || config.isEnableEmptyBranches()) {
                e.addContent(le);
            }
        }
        return !e.getChildren().isEmpty();
    }

    private static boolean included(Set<ControlAttributeFlag> flags, ControlModelSerializationConfig config) {
        return (config.isEnableReadOnlyAttributes() || !flags.contains(ControlAttributeFlag.READ_ONLY))
                && (config.isEnableTriggerAttributes() || !flags.contains(ControlAttributeFlag.TRIGGER))
                && (config.isEnableNonPermanentAttributes() || !flags.contains(ControlAttributeFlag.NON_PERMANENT));
    }

    /**
     * A new tree (without event broker) holding what the document describes. Nodes found at the same place in
     * {@code constraintReference} (may be null) give their description, properties and, where the stored values
     * pass it, the attribute's constraint; the reference is only read. The reference's read-only attributes (the
     * player's own state, such as its time zone, which a show file leaves out) that the document lacks are added with
     * its values, with the controls that hold nothing else.
     *
     * @throws IxvitixApiXmlException when the document is not a control model file or is malformed
     */
    public ControlTree deserializeFromDocument(Document document, ControlTree constraintReference) {
        Element root = ShowfileXml.checkRoot(document, ROOT);
        SimpleControlTree tree = new SimpleControlTree(ShowfileXml.required(root, "name", String::valueOf));
        try {
            readControl(root, tree, constraintReference);
            if (constraintReference != null) {
                addReadOnly(tree, constraintReference);
            }
        } catch (ControlModelException ex) {
            throw new IxvitixApiXmlException("Malformed control model file: " + ex.getMessage(), ex);
        }
        return tree;
    }

    private static void readControl(Element e, Control control, Control reference) {
        ShowfileXml.describe(control, reference);
        for (Element c : e.getChildren()) {
            String name = ShowfileXml.required(c, "name", String::valueOf);
            switch (c.getName()) {
                case "attribute" -> readAttribute(c, control, name, reference == null ? null : reference.getAttribute(name));
                case "control" -> readControl(c, control.addChild(name), reference == null ? null : reference.getChild(name));
                case "collection" -> readCollection(c, control.addCollection(name, ShowfileXml.required(c, "size",
                        Integer::valueOf)), reference == null ? null : reference.getCollection(name));
                default -> throw new IxvitixApiXmlException("Unexpected <" + c.getName() + "> in a control model file");
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void readAttribute(Element e, Control control, String name, ControlAttribute<?> reference) {
        Serializable[] values = ShowfileXml.readValues(e);
        Set<ControlAttributeFlag> flags = ShowfileXml.attribute(e, "flags", ControlModelXmlSerializer::flags,
                EnumSet.noneOf(ControlAttributeFlag.class));
        ControlAttribute<?> a = control.addAttribute(name,
                (ControlAttributeConstraint) ShowfileXml.constraintFor(reference, values, flags),
                values);
        ShowfileXml.describe(a, reference);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void addReadOnly(Control control, Control reference) {
        for (String name : reference.getAttributeNames()) {
            ControlAttribute<?> r = reference.getAttribute(name);
            if (r.getConstraint().isReadOnly() && control.getAttribute(name) == null) {
                ShowfileXml.describe(control.addAttribute(name, (ControlAttributeConstraint) r.getConstraint(), r.getValues()), r);
            }
        }
        for (String name : reference.getChildNames()) {
            Control child = control.getChild(name);
            if (child == null && onlyReadOnly(reference.getChild(name))) {
                child = control.addChild(name);
                ShowfileXml.describe(child, reference.getChild(name));
            }
            if (child != null) {
                addReadOnly(child, reference.getChild(name));
            }
        }
        for (String name : control.getCollectionNames()) {
            ControlCollection coll = control.getCollection(name);
            ControlCollection r = reference.getCollection(name);
            for (int i = 0; r != null && i < Math.min(coll.getSize(), r.getSize()); i++) {
                if (coll.isItemInitialized(i) && r.isItemInitialized(i)) {
                    addReadOnly(coll.getItem(i), r.getItem(i));
                }
            }
        }
    }

    /** True when the control holds read-only attributes alone (in its children too), none of which a file carries. */
    private static boolean onlyReadOnly(Control control) {
        return control.getCollectionNames().isEmpty()
                && control.getAttributeNames().stream().allMatch(n -> control.getAttribute(n).getConstraint().isReadOnly())
                && control.getChildNames().stream().allMatch(n -> onlyReadOnly(control.getChild(n)));
    }

    private static Set<ControlAttributeFlag> flags(String text) {
        Set<ControlAttributeFlag> out = EnumSet.noneOf(ControlAttributeFlag.class);
        for (String f : text.split(",")) {
            out.add(ControlAttributeFlag.valueOf(f.trim()));
        }
        return out;
    }

    private static void readCollection(Element e, ControlCollection coll, ControlCollection reference) {
        ShowfileXml.describe(coll, reference);
        for (Element ie : e.getChildren("item")) {
            int index = ShowfileXml.required(ie, "index", Integer::valueOf);
            if (index < 0 || index >= coll.getSize()) {
                throw new IxvitixApiCollectionIndexOutOfRangeXmlException(coll.getName(), index, coll.getSize());
            }
            boolean inReference = reference != null && index < reference.getSize() && reference.isItemInitialized(index);
            readControl(ie, coll.getItem(index), inReference ? reference.getItem(index) : null);
        }
    }
}
