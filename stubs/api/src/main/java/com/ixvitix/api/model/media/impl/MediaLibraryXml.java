// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.model.media.impl;

import com.ixvitix.api.error.IxvitixApiCollectionIndexOutOfRangeXmlException;
import com.ixvitix.api.error.IxvitixApiXmlException;
import com.ixvitix.api.model.media.Media;
import com.ixvitix.api.model.media.MediaCollection;
import com.ixvitix.api.model.media.MediaLibrary;
import com.ixvitix.api.model.media.MediaType;
import com.ixvitix.api.model.media.SpxLayers;
import java.awt.Color;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import org.jdom2.Document;
import org.jdom2.Element;

/**
 * The one format of a media library file, used for the player's copy and for showfiles:
 * <pre>
 * &lt;mediaLibrary version="1" collections="256" slots="256"&gt;
 *   &lt;media key="3" type="REMOTE_FILE" name="clip" remoteFile="/ixvitix/media/clip.mov" fps="25.0" …/&gt;
 *   &lt;collection index="0" name="Intro"&gt;&lt;slot index="1" media="3"/&gt;&lt;/collection&gt;
 * &lt;/mediaLibrary&gt;
 * </pre>
 * A media element carries its key, its {@link MediaType} and one attribute per set property
 * (named as the property; numbers and booleans in Java's text form, enums by name, colours as
 * {@code #AARRGGBB}, SPX layers as "3" or "2-5"). An absent text or enum property is unset; an
 * absent number keeps its default. Only named collections and filled slots are written.
 */
public final class MediaLibraryXml {

    public static final String ROOT = "mediaLibrary";
    public static final String VERSION = "1";

    private static final Map<MediaType, Supplier<AbstractMedia>> KINDS = Map.of(
            MediaType.REMOTE_FILE, () -> new DefaultRemoteFileMedia(null),
            MediaType.TRANSFER, () -> new DefaultTransferMedia(null, null),
            MediaType.INPUT, () -> new DefaultInputMedia(null, null),
            MediaType.WEB, DefaultWebMedia::new,
            MediaType.HTML, DefaultHtmlMedia::new,
            MediaType.TEXT, DefaultTextMedia::new,
            MediaType.STREAM, DefaultStreamMedia::new,
            MediaType.SPX, DefaultSpxMedia::new);

    private MediaLibraryXml() {
    }

    public static Document write(MediaLibrary library) {
        Element root = new Element(ROOT).setAttribute("version", VERSION)
                .setAttribute("collections", Integer.toString(library.getCollectionCount()))
                .setAttribute("slots", Integer.toString(library.getCollectionSlotCount()));
        Map<Media, Integer> keys = new IdentityHashMap<>();
        Set<Integer> usedKeys = new HashSet<>();
        for (int c = 0; c < library.getCollectionCount(); c++) {
            MediaCollection collection = library.getLazyCollection(c);
            if (collection == null) {
                continue;
            }
            Element ce = new Element("collection").setAttribute("index", Integer.toString(c)).setAttribute("name", collection.getName());
            for (int i = 0; i < collection.getSlotCount(); i++) {
                Media media = collection.getMedia(i);
                if (media != null) {
                    Integer key = keys.get(media);
                    if (key == null) {
                        key = media.getKey() > 0 && !usedKeys.contains(media.getKey()) ? media.getKey() : 0;
                        for (int k = 1; key == 0; k++) {
                            key = usedKeys.contains(k) ? 0 : k;
                        }
                        usedKeys.add(key);
                        keys.put(media, key);
                        root.addContent(writeMedia((AbstractMedia) media, key));
                    }
                    ce.addContent(new Element("slot").setAttribute("index", Integer.toString(i)).setAttribute("media", key.toString()));
                }
            }
            if (!collection.getName().isEmpty() || !ce.getChildren().isEmpty()) {
                root.addContent(ce);
            }
        }
        return new Document(root);
    }

    private static Element writeMedia(AbstractMedia media, int key) {
        Element e = new Element("media").setAttribute("key", Integer.toString(key)).setAttribute("type", media.getType().name());
        for (Map.Entry<String, Object> p : media.getProperties().entrySet()) {
            if (p.getValue() != null) {
                e.setAttribute(p.getKey(), format(p.getValue()));
            }
        }
        return e;
    }

    private static String format(Object value) {
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Color) {
            return String.format("#%08X", ((Color) value).getRGB());
        }
        return value.toString();
    }

    /** A new library (without event broker) holding what the document describes, keys kept. */
    public static DefaultMediaLibrary read(Document document) {
        Element root = document.getRootElement();
        if (!ROOT.equals(root.getName()) || !VERSION.equals(root.getAttributeValue("version"))) {
            throw new IxvitixApiXmlException("Not a media library file of version " + VERSION + ": " + root.getName()
                    + " " + root.getAttributeValue("version"));
        }
        DefaultMediaLibrary library = new DefaultMediaLibrary();
        Map<Integer, AbstractMedia> media = new HashMap<>();
        for (Element e : root.getChildren("media")) {
            int key = number(e, "key");
            AbstractMedia m = readMedia(e);
            if (key <= 0 || media.put(key, m) != null) {
                throw new IxvitixApiXmlException("Media key " + key + " is not a new positive number");
            }
            library.register(m, key);
        }
        for (Element ce : root.getChildren("collection")) {
            MediaCollection collection = library.getCollection(index(ce, "collections", library.getCollectionCount()));
            collection.setName(ce.getAttributeValue("name", ""));
            for (Element se : ce.getChildren("slot")) {
                AbstractMedia m = media.get(number(se, "media"));
                if (m == null) {
                    throw new IxvitixApiXmlException("Slot " + se.getAttributeValue("index") + " of collection "
                            + collection.getCollectionIndex() + " names an unknown media " + se.getAttributeValue("media"));
                }
                collection.getSlot(index(se, "slots", library.getCollectionSlotCount())).setMedia(m);
            }
        }
        return library;
    }

    private static AbstractMedia readMedia(Element e) {
        Supplier<AbstractMedia> kind;
        try {
            kind = KINDS.get(MediaType.valueOf(e.getAttributeValue("type", "")));
        } catch (IllegalArgumentException ex) {
            throw new IxvitixApiXmlException("Unknown media type " + e.getAttributeValue("type"), ex);
        }
        AbstractMedia m = kind.get();
        for (String property : m.getProperties().keySet().toArray(new String[0])) {
            Class<?> type = m.getPropertyType(property);
            String text = e.getAttributeValue(property);
            try {
                if (text != null) {
                    m.setProperty(property, parse(type, text));
                } else if (type == String.class || type.isEnum()) {
                    m.setProperty(property, null);
                }
            } catch (RuntimeException ex) {
                throw new IxvitixApiXmlException("Bad " + property + " [" + text + "] of media " + e.getAttributeValue("key"), ex);
            }
        }
        return m;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object parse(Class<?> type, String text) {
        if (type == String.class) {
            return text;
        } else if (type == Double.class) {
            return Double.valueOf(text);
        } else if (type == Integer.class) {
            return Integer.valueOf(text);
        } else if (type == Long.class) {
            return Long.valueOf(text);
        } else if (type == Boolean.class) {
            if (!text.equals("true") && !text.equals("false")) {
                throw new IllegalArgumentException("not a boolean");
            }
            return Boolean.valueOf(text);
        } else if (type == Color.class) {
            return new Color(Integer.parseUnsignedInt(text.substring(1), 16), true);
        } else if (type == SpxLayers.class) {
            return SpxLayers.parse(text);
        } else if (type.isEnum()) {
            return Enum.valueOf((Class) type, text);
        }
        throw new IllegalArgumentException("no text form for " + type);
    }

    private static int number(Element e, String attribute) {
        try {
            return Integer.parseInt(e.getAttributeValue(attribute, ""));
        } catch (NumberFormatException ex) {
            throw new IxvitixApiXmlException("Bad " + attribute + " of " + e.getName() + ": " + e.getAttributeValue(attribute), ex);
        }
    }

    private static int index(Element e, String collectionName, int size) {
        int index = number(e, "index");
        if (index < 0 || index >= size) {
            throw new IxvitixApiCollectionIndexOutOfRangeXmlException(collectionName, index, size);
        }
        return index;
    }
}
