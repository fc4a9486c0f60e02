// Stand-in for the player: the layers' media playback (play state, media file, length, position) follows their requests.
package standin.player;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import standin.player.Model.Attr;
import standin.player.Model.Obj;

/**
 * A layer {@code layerN} plays the media of its selected collection slot (from the media library file):
 * {@code source/control play_state_req} (0 stop, 1 play, 2 pause, 3 restart) sets {@code source/info play_state},
 * {@code seek} (0..1) and {@code source/tools step} (frames, while paused) move {@code source/info timecode}
 * (nanoseconds), which runs on while playing; at the end {@code media_end_action} stops (0), holds (1) or loops (2).
 * An empty slot stops the layer and clears its media.
 */
final class Playback {

    private static final long DEFAULT_LENGTH = 10_000_000_000L;

    private final Player player;

    Playback(Player player) {
        this.player = player;
        player.timers.scheduleAtFixedRate(this::tick, player.options.tickMs, player.options.tickMs, TimeUnit.MILLISECONDS);
    }

    /** Accepted client changes: a layer's request, selection, seek or step changes its playback. */
    void changed(List<Attr> changed) {
        synchronized (player.model) {
            for (Attr a : changed) {
                if (a.obj.name.matches("layer\\d+") && a.control.matches("source/(control|selection|tools)")) {
                    update(a);
                }
            }
        }
    }

    private void update(Attr a) {
        Obj o = a.obj;
        long length = (long) o.attr("source/info", "media_length").number(0);
        long position = (long) o.attr("source/info", "timecode").number(0);
        long state = (long) o.attr("source/info", "play_state").number(0);
        switch (a.name) {
            case "seek" -> position = Math.round(a.number(0) * length);
            case "step" -> position = state == 2 ? position + Math.round(a.number(0) * 1e9
                    / Math.max(1, o.attr("source/metadata", "fps").number(0))) : position;
            case "play_state_req", "collection", "slot" -> {
                String[] media = media((long) o.attr("source/selection", "collection").number(0),
                        (long) o.attr("source/selection", "slot").number(0));
                long req = (long) o.attr("source/control", "play_state_req").number(0);
                state = media == null ? 0 : req == 3 ? 1 : req;
                if (media == null || !a.name.equals("play_state_req") || req == 0 || req == 3) {
                    position = 0;
                }
                length = media == null ? 0 : Long.parseLong(media[1]);
                set(o, "media_file", media == null ? "" : media[0]);
            }
            default -> {
                return;
            }
        }
        set(o, "media_length", Long.toString(length));
        set(o, "play_state", Long.toString(state));
        set(o, "timecode", Long.toString(Math.max(0, Math.min(length, position))));
    }

    private void tick() {
        synchronized (player.model) {
            for (Obj o : player.model.numbered("layer")) {
                Attr state = o.attr("source/info", "play_state");
                if (state == null || state.number(0) != 1) {
                    continue;
                }
                long length = (long) o.attr("source/info", "media_length").number(0);
                long position = (long) o.attr("source/info", "timecode").number(0) + player.options.tickMs * 1_000_000;
                if (position >= length) {
                    long end = (long) o.attr("source/control", "media_end_action").number(0);
                    position = end == 2 && length > 0 ? position % length : end == 1 ? length : 0;
                    if (end != 2) {
                        set(o, "play_state", end == 1 ? "2" : "0");
                    }
                }
                set(o, "timecode", Long.toString(position));
            }
        }
    }

    private void set(Obj o, String attr, String value) {
        Attr a = o.attr("source/info", attr);
        if (!a.joined().equals(value)) {
            player.apply(a, value);
        }
    }

    /** {file, length in ns} of the media in a collection slot of the library file, or null for an empty slot. */
    private String[] media(long collection, long slot) {
        try {
            Path file = player.files.resolve(FileService.MEDIA_LIBRARY);
            if (!Files.isRegularFile(file)) {
                return null;
            }
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.toFile()).getDocumentElement();
            String key = null;
            for (Element c : children(root, "collection")) {
                if (c.getAttribute("index").equals(Long.toString(collection))) {
                    for (Element s : children(c, "slot")) {
                        key = s.getAttribute("index").equals(Long.toString(slot)) ? s.getAttribute("media") : key;
                    }
                }
            }
            for (Element m : children(root, "media")) {
                if (m.getAttribute("key").equals(key)) {
                    String name = m.getAttribute("remoteFile").isEmpty() ? m.getAttribute("name") : m.getAttribute("remoteFile");
                    String seconds = m.getAttribute("duration");
                    long length = seconds.isEmpty() ? 0 : Math.round(Double.parseDouble(seconds) * 1e9);
                    return new String[] {name, Long.toString(length > 0 ? length : DEFAULT_LENGTH)};
                }
            }
            return null;
        } catch (Exception e) {
            Player.LOG.warning("media library: " + e);
            return null;
        }
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i) instanceof Element e && e.getTagName().equals(name)) {
                list.add(e);
            }
        }
        return list;
    }
}
