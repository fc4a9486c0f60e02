// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.showfile;

import com.ixvitix.api.cue.CueMacro;
import com.ixvitix.api.cue.CueMacroAction;
import com.ixvitix.api.cue.CueMacroBuilder;
import com.ixvitix.api.cue.CueMacroNetworkCommandLineSeparator;
import com.ixvitix.api.cue.SpxRundownCommand;
import com.ixvitix.api.cue.immutable.ImmutableCueMacro;
import com.ixvitix.api.error.IxvitixApiXmlException;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlAttributeConstraint;
import com.ixvitix.api.model.control.ControlAttributeFlag;
import com.ixvitix.api.model.control.ControlTreeNode;
import com.ixvitix.api.model.control.impl.SimpleControlAttributeConstraint;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * Pieces shared by the show file parts: the versioned root element, typed attribute values ({@code type} long,
 * double, boolean or string; one {@code <v>} element per value) and macros.
 */
public final class ShowfileXml {

    public static final String VERSION = "1";

    private ShowfileXml() {
    }

    public static Element root(String name) {
        return new Element(name).setAttribute("version", VERSION);
    }

    /** The root element; throws when it has another name or version. */
    public static Element checkRoot(Document document, String name) {
        Element root = document.getRootElement();
        if (!root.getName().equals(name) || !VERSION.equals(root.getAttributeValue("version"))) {
            throw new IxvitixApiXmlException("Expected <" + name + " version=\"" + VERSION + "\">, found <"
                    + root.getName() + " version=\"" + root.getAttributeValue("version") + "\">");
        }
        return root;
    }

    /** The attribute parsed, or {@code absent} when missing; a malformed value throws. */
    public static <T> T attribute(Element e, String name, Function<String, T> parser, T absent) {
        String text = e.getAttributeValue(name);
        if (text == null) {
            return absent;
        }
        try {
            return parser.apply(text);
        } catch (RuntimeException ex) {
            throw new IxvitixApiXmlException("Bad " + name + " [" + text + "] of <" + e.getName() + ">", ex);
        }
    }

    /** A mandatory attribute, parsed. */
    public static <T> T required(Element e, String name, Function<String, T> parser) {
        T value = attribute(e, name, parser, null);
        if (value == null) {
            throw new IxvitixApiXmlException("<" + e.getName() + "> lacks " + name);
        }
        return value;
    }

    public static void set(Element e, String name, Object value) {
        if (value != null) {
            e.setAttribute(name, value instanceof Enum ? ((Enum<?>) value).name() : value.toString());
        }
    }

    public static String typeName(Class<?> valueClass) {
        if (valueClass == Long.class) {
            return "long";
        } else if (valueClass == Double.class) {
            return "double";
        } else if (valueClass == Boolean.class) {
            return "boolean";
        } else if (valueClass == String.class) {
            return "string";
        }
        throw new IxvitixApiXmlException("Values of " + valueClass + " cannot be written");
    }

    public static Class<? extends Serializable> typeClass(String typeName) {
        switch (typeName == null ? "" : typeName) {
            case "long": return Long.class;
            case "double": return Double.class;
            case "boolean": return Boolean.class;
            case "string": return String.class;
            default: throw new IxvitixApiXmlException("Unknown value type [" + typeName + "]");
        }
    }

    /** An element holding the text; one with outer white space keeps it through indented output. */
    public static Element text(String name, String text) {
        Element e = new Element(name).setText(text);
        if (!text.equals(text.strip())) {
            e.setAttribute("space", "preserve", Namespace.XML_NAMESPACE);
        }
        return e;
    }

    /** Sets {@code type} and adds the values. */
    public static void writeValues(Element e, Class<?> valueClass, Serializable[] values) {
        e.setAttribute("type", typeName(valueClass));
        for (Serializable v : values) {
            e.addContent(text("v", v.toString()));
        }
    }

    /** The values of an element written by {@link #writeValues}, as an array of the type's class. */
    public static Serializable[] readValues(Element e) {
        Class<? extends Serializable> c = typeClass(e.getAttributeValue("type"));
        List<Element> vs = e.getChildren("v");
        if (vs.isEmpty()) {
            throw new IxvitixApiXmlException("<" + e.getName() + " name=\"" + e.getAttributeValue("name") + "\"> has no values");
        }
        Serializable[] out = (Serializable[]) java.lang.reflect.Array.newInstance(c, vs.size());
        for (int i = 0; i < out.length; i++) {
            String t = vs.get(i).getText();
            try {
                out[i] = c == Long.class ? Long.valueOf(t.trim()) : c == Double.class ? Double.valueOf(t.trim())
                        : c == Boolean.class ? bool(t.trim()) : t;
            } catch (RuntimeException ex) {
                throw new IxvitixApiXmlException("Bad " + typeName(c) + " value [" + t + "]", ex);
            }
        }
        return out;
    }

    private static Boolean bool(String t) {
        if (!t.equals("true") && !t.equals("false")) {
            throw new IllegalArgumentException("not a boolean");
        }
        return Boolean.valueOf(t);
    }

    /**
     * The constraint for values read from a file: the reference attribute's when it has their class and length
     * and they pass it, else one without limits (with the given flags) that keeps them as stored.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static ControlAttributeConstraint<?> constraintFor(ControlAttribute<?> reference, Serializable[] values,
            Set<ControlAttributeFlag> flags) {
        Class<?> c = values.getClass().getComponentType();
        if (reference != null && reference.getValueClass() == c && reference.getConstraint().getLength() == values.length
                && ((ControlAttributeConstraint) reference.getConstraint()).validate(values, null)) {
            return reference.getConstraint();
        }
        return new SimpleControlAttributeConstraint(c, values.length, null, null, null, flags);
    }

    /** Gives the node the description and properties of the same node of the reference model (may be null). */
    public static void describe(ControlTreeNode node, ControlTreeNode reference) {
        if (reference != null && reference.getNodeType() == node.getNodeType()) {
            node.setDescription(reference.getDescription());
            reference.getProperties().forEach(node::setProperty);
        }
    }

    /** A {@code <name>} element for the macro, or null for none ({@link ImmutableCueMacro#MACRO_NOT_SET}). */
    public static Element writeMacro(String name, CueMacro macro) {
        if (macro == null || ImmutableCueMacro.MACRO_NOT_SET.equals(ImmutableCueMacro.copyOf(macro))) {
            return null;
        }
        Element e = new Element(name);
        if (macro.isUnknownCreator()) {
            e.setAttribute("unknownCreator", "true");
        } else {
            set(e, "action", macro.getAction());
            set(e, "cue", macro.getCueNumber());
            set(e, "playback", macro.getPlaybackNumber());
            set(e, "host", macro.getNetworkHost());
            set(e, "port", macro.getNetworkPort());
            set(e, "separator", macro.getNetworkCommandSeparator());
            set(e, "spxProject", macro.getSpxProjectName());
            set(e, "spxRundown", macro.getSpxRundownName());
            set(e, "spxCommand", macro.getSpxRundownCommand());
            set(e, "spxItem", macro.getSpxItemId());
            set(e, "spxFunction", macro.getSpxFunction());
            set(e, "spxParams", macro.getSpxFunctionParams());
            set(e, "spxLayer", macro.getSpxLayerNumber());
            macro.getNetworkCommands().forEach(c -> e.addContent(text("command", c)));
        }
        macro.getText().forEach(l -> e.addContent(text("line", l)));
        return e;
    }

    /** The macro of a {@code <name>} child of {@code parent}; none gives {@link ImmutableCueMacro#MACRO_NOT_SET}. */
    public static ImmutableCueMacro readMacro(Element parent, String name) {
        Element e = parent.getChild(name);
        if (e == null) {
            return ImmutableCueMacro.MACRO_NOT_SET;
        }
        CueMacroBuilder b = new CueMacroBuilder();
        if (attribute(e, "unknownCreator", ShowfileXml::bool, false)) {
            b.setUnknownCreator(true);
        } else {
            b.setCueMacroAction(attribute(e, "action", CueMacroAction::valueOf, CueMacroAction.CUSTOM));
            b.setCueNumber(attribute(e, "cue", Integer::valueOf, 1));
            b.setPlaybackNumber(attribute(e, "playback", Integer::valueOf, 1));
            b.setNetworkHost(e.getAttributeValue("host", ""));
            b.setNetworkPort(attribute(e, "port", Integer::valueOf, 0));
            b.setNetworkCommandSeparator(attribute(e, "separator", CueMacroNetworkCommandLineSeparator::valueOf,
                    CueMacroNetworkCommandLineSeparator.CRLF));
            b.setSpxProjectName(e.getAttributeValue("spxProject", ""));
            b.setSpxRundownName(e.getAttributeValue("spxRundown", ""));
            b.setSpxRundownCommand(attribute(e, "spxCommand", SpxRundownCommand::valueOf, SpxRundownCommand.PLAY));
            b.setSpxItemId(e.getAttributeValue("spxItem", ""));
            b.setSpxFunction(e.getAttributeValue("spxFunction", ""));
            b.setSpxFunctionArgument(e.getAttributeValue("spxParams", ""));
            b.setSpxLayerNumber(attribute(e, "spxLayer", Integer::valueOf, 1));
            b.setNetworkCommands(texts(e, "command"));
        }
        b.setTextLines(texts(e, "line"));
        return b.build();
    }

    private static List<String> texts(Element e, String name) {
        List<String> out = new ArrayList<>();
        e.getChildren(name).forEach(c -> out.add(c.getText()));
        return out;
    }
}
