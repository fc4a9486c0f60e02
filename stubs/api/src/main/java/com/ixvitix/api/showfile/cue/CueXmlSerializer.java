// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.showfile.cue;

import com.ixvitix.api.cue.CueData;
import com.ixvitix.api.cue.CueWithContent;
import com.ixvitix.api.cue.control.CueControlAttributeTiming;
import com.ixvitix.api.cue.control.CueControlTree;
import com.ixvitix.api.cue.impl.CueDataImpl;
import com.ixvitix.api.cue.impl.CueWithContentImpl;
import com.ixvitix.api.error.IxvitixApiCollectionIndexOutOfRangeXmlException;
import com.ixvitix.api.error.IxvitixApiCueXmlException;
import com.ixvitix.api.error.IxvitixApiXmlException;
import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlAttributeConstraint;
import com.ixvitix.api.model.control.ControlCollection;
import com.ixvitix.api.model.control.ControlModelException;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.ControlTreeNode;
import com.ixvitix.api.model.control.ControlTreeNodeDecorator;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.model.control.helper.ControlHelper;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.model.control.path.ControlPathElement;
import com.ixvitix.api.model.control.path.ControlPathImpl;
import com.ixvitix.api.model.control.path.IndexedControlPathElement;
import com.ixvitix.api.model.control.path.rewrite.DefaultControlModelRewriter;
import com.ixvitix.api.showfile.ShowfileXml;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.jdom2.Document;
import org.jdom2.Element;

/**
 * {@code cue_<number>.xml}: a cue's values, its macro and the attributes it sets, each by its model path with
 * its player path ({@code server}, when it differs), wait and fade times and transition type (when set):
 * <pre>
 * &lt;cue version="1" number="3" name="Intro" wait="0" fade="2000000000" hold="0" transitionType="0"&gt;
 *   &lt;macro action="TRIGGER_CUE" cue="4" …&gt;&lt;line&gt;…&lt;/line&gt;&lt;/macro&gt;
 *   &lt;attribute path="layers[0].composition.x" server="layer1.composition.x" type="double" fade="0"&gt;&lt;v&gt;0.5&lt;/v&gt;&lt;/attribute&gt;
 * &lt;/cue&gt;
 * </pre>
 * Times are in nanoseconds.
 */
public class CueXmlSerializer {

    static final String ROOT = "cue";

    CueXmlSerializer() {
    }

    public Document serializeToDocument(CueWithContent cue) {
        CueData data = cue.getData();
        Element root = ShowfileXml.root(ROOT);
        ShowfileXml.set(root, "number", data.getNumber());
        ShowfileXml.set(root, "name", data.getName());
        ShowfileXml.set(root, "wait", data.getWaitTime());
        ShowfileXml.set(root, "fade", data.getFadeTime());
        ShowfileXml.set(root, "hold", data.getHoldTime());
        ShowfileXml.set(root, "transitionType", data.getTransitionTypeId());
        Element macro = ShowfileXml.writeMacro("macro", data.getMacro());
        if (macro != null) {
            root.addContent(macro);
        }
        CueControlTree content = cue.getContent();
        ControlUtils.traverse(content, (node, path) -> {
            if (node instanceof ControlAttribute) {
                root.addContent(writeAttribute((ControlAttribute<?>) node, content));
                return false;
            }
            return true;
        }, false);
        return new Document(root);
    }

    private static Element writeAttribute(ControlAttribute<?> a, CueControlTree content) {
        ControlPath path = a.getPath().getSubpath(1);
        Element e = new Element("attribute").setAttribute("path", path.getPathString());
        ControlPath server = serverPath(a);
        if (server != null && !server.equals(path)) {
            e.setAttribute("server", server.getPathString());
        }
        CueControlAttributeTiming timing = content.getTiming(path);
        ShowfileXml.set(e, "wait", timing.getWaitTime());
        ShowfileXml.set(e, "fade", timing.getFadeTime());
        ShowfileXml.set(e, "transitionType", content.getTransitionTypeId(path));
        ShowfileXml.writeValues(e, a.getValueClass(), a.getValues());
        return e;
    }

    /** The player's path of the attribute as the cue content converter finds it, or null when none is kept. */
    private static ControlPath serverPath(ControlAttribute<?> a) {
        Object own = a.getProperty(DefaultControlModelRewriter.REWRITTEN_PATH);
        if (own instanceof ControlPath) {
            return (ControlPath) own;
        }
        Object control = a.getParent() == null ? null : a.getParent().getProperty(DefaultControlModelRewriter.REWRITTEN_PATH);
        return control instanceof ControlPath ? ((ControlPath) control).append(a.getPath().getLastPathElement()) : null;
    }

    /**
     * The cue (without id) as the document describes it. Each attribute keeps its player path in
     * {@link DefaultControlModelRewriter#REWRITTEN_PATH}; nodes also in {@code constraintReference} (may be null,
     * only read) take its descriptions, properties and, where the values pass it, its constraints. An attribute
     * below a collection item the reference does not have (index beyond its size) is still loaded and gives one
     * {@link IxvitixApiCueXmlException} (cause {@link IxvitixApiCollectionIndexOutOfRangeXmlException}) per item
     * in {@code errors}; an attribute that cannot be read is left out with an error of its own.
     *
     * @throws IxvitixApiXmlException when the document is not a cue file or its cue values are malformed
     */
    public CueWithContent deserializeFromDocument(Document document, ControlTree constraintReference,
            List<IxvitixApiCueXmlException> errors) {
        Element root = ShowfileXml.checkRoot(document, ROOT);
        int number = ShowfileXml.required(root, "number", Integer::valueOf);
        CueDataImpl data = new CueDataImpl(number, root.getAttributeValue("name"));
        data.setWaitTime(ShowfileXml.attribute(root, "wait", Long::valueOf, 0L));
        data.setFadeTime(ShowfileXml.attribute(root, "fade", Long::valueOf, 0L));
        data.setHoldTime(ShowfileXml.attribute(root, "hold", Long::valueOf, 0L));
        data.setTransitionTypeId(ShowfileXml.attribute(root, "transitionType", Integer::valueOf, 0));
        data.setMacro(ShowfileXml.readMacro(root, "macro"));

        CueControlTree content = new CueControlTree(ROOT);
        ControlHelper helper = new ControlHelper(content);
        List<ControlTreeNodeDecorator> decorators = Collections.singletonList(node -> ShowfileXml.describe(node,
                constraintReference == null ? null : ControlUtils.softResolve(constraintReference, node.getPath().getSubpath(1))));
        Set<String> reported = new HashSet<>();
        for (Element e : root.getChildren("attribute")) {
            try {
                ControlPath path = ShowfileXml.required(e, "path", ControlPathImpl::valueOf);
                if (constraintReference != null) {
                    checkItems(constraintReference, path, data, reported, errors);
                }
                readAttribute(e, path, content, helper, decorators, constraintReference);
            } catch (IxvitixApiXmlException | ControlModelException ex) {
                errors.add(new IxvitixApiCueXmlException(number, data.getName(), new IxvitixApiXmlException(
                        "Cannot read attribute [" + e.getAttributeValue("path") + "]: " + ex.getMessage(), ex)));
            }
        }
        return new CueWithContentImpl(null, data, content);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void readAttribute(Element e, ControlPath path, CueControlTree content, ControlHelper helper,
            List<ControlTreeNodeDecorator> decorators, ControlTree reference) {
        Serializable[] values = ShowfileXml.readValues(e);
        ControlTreeNode ref = reference == null ? null : ControlUtils.softResolve(reference, path);
        ControlAttributeConstraint constraint = ShowfileXml.constraintFor(
                ref instanceof ControlAttribute ? (ControlAttribute<?>) ref : null, values, null);
        ControlAttribute a = helper.growRelativeAttribute(path, constraint, decorators);
        a.setValues(values, false, false);
        ControlPath server = ShowfileXml.attribute(e, "server", ControlPathImpl::valueOf, path);
        a.setProperty(DefaultControlModelRewriter.REWRITTEN_PATH, server);
        content.setTiming(path, new CueControlAttributeTiming(ShowfileXml.attribute(e, "wait", Long::valueOf, null),
                ShowfileXml.attribute(e, "fade", Long::valueOf, null)));
        content.setTransitionTypeId(path, ShowfileXml.attribute(e, "transitionType", Integer::valueOf, null));
    }

    /** Reports each collection item on the path that lies beyond the size of the reference's collection. */
    private static void checkItems(ControlTree reference, ControlPath path, CueData data, Set<String> reported,
            List<IxvitixApiCueXmlException> errors) {
        for (int i = 0; i < path.getLength(); i++) {
            ControlPathElement element = path.getPathElement(i);
            if (!(element instanceof IndexedControlPathElement)) {
                continue;
            }
            ControlTreeNode parent = ControlUtils.softResolve(reference, path.getSubpath(0, i));
            ControlCollection coll = parent instanceof Control ? ((Control) parent).getCollection(element.getNodeName()) : null;
            int index = ((IndexedControlPathElement) element).getIndex();
            if (coll != null && index >= coll.getSize()) {
                if (reported.add(path.getSubpath(0, i + 1).getPathString())) {
                    errors.add(new IxvitixApiCueXmlException(data.getNumber(), data.getName(),
                            new IxvitixApiCollectionIndexOutOfRangeXmlException(element.getNodeName(), index, coll.getSize())));
                }
                return;
            }
        }
    }
}
