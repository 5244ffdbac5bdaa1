/*
 * Walks the XML in one pass with a pull parser and keeps the open body and div blocks on a stack,
 * so each p and span inherits its parent's styles and region. Styles and regions are stored by id
 * as they appear, so a reference only resolves to one defined earlier. Helper methods turn TTML
 * attribute values into times in ms, Android colours and pixel lengths.
 */
package com.quadafen.android.model;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a TTML (DFXP) caption document: the styles and regions of its head, the body's region,
 * and one caption per p element, with begin and end in ms, its lines split at br, and its text as
 * spans carrying the referenced and inline styles (tts:color, backgroundColor, fontSize,
 * fontStyle, fontWeight, textDecoration, textAlign, displayAlign).
 */
public class TTMLParser {

    /**
     * E.g. "00:01:02.5", or "00:00:01:15" with frames after a second colon.
     */
    private static final Pattern CLOCK = Pattern.compile("(\\d+):(\\d{2}):(\\d{2})(?:([.:])(\\d+))?");
    /**
     * Because matches() must use the whole string, "500ms" takes the ms unit rather than m.
     */
    private static final Pattern OFFSET = Pattern.compile("([\\d.]+)(h|m|s|ms|f)");
    /**
     * Channels are decimal with an optional alpha, e.g. "rgba(255,0,0,128)".
     */
    private static final Pattern RGB = Pattern.compile("rgba?\\((\\d+),\\s*(\\d+),\\s*(\\d+)(?:,\\s*(\\d+))?\\)");
    private static final Pattern LENGTH = Pattern.compile("([\\d.]+)(px|%|em|c)?");
    /**
     * Frames convert at this fixed rate, so 15 frames are 500 ms.
     */
    private static final int FRAME_RATE = 30;

    protected TTMLParser() {
    }

    /**
     * @param encoding the stream's encoding, or null to detect it
     */
    public static TTMLDocument parseXml(InputStream in, String encoding) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        // Namespaces are off, so names keep prefixes such as "tts:color", and local() strips them.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(in, encoding);
        Map<String, Region> regions = new HashMap<String, Region>();
        Map<String, Style> styles = new HashMap<String, Style>();
        Block body = new Block();
        List<Caption> captions = new ArrayList<Caption>();
        // The open body and div blocks, innermost last; div and p take their parent from the top,
        // so they must sit inside body.
        List<Block> context = new ArrayList<Block>();
        // The open p, or null between captions; line is its current line and spanStyle the style
        // of the open span.
        Caption caption = null;
        List<Span> line = null;
        StyledElement spanStyle = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            String name = event == XmlPullParser.START_TAG || event == XmlPullParser.END_TAG ? local(parser.getName()) : null;
            if (event == XmlPullParser.START_TAG) {
                Map<String, String> attrs = attributes(parser);
                // Taken only outside a p; a style resolves its own references against the styles
                // stored before it.
                if (name.equals("style") && caption == null) {
                    Style style = new Style();
                    style.setID(attrs.get("id"));
                    style.styleName = attrs.get("id");
                    applyStyle(style, attrs, styles);
                    styles.put(style.getID(), style);
                } else if (name.equals("region")) {
                    Region region = new Region();
                    region.setID(attrs.get("id"));
                    applyStyle(region, attrs, styles);
                    String align = attrs.get("displayAlign");
                    if (align != null) {
                        // A value with no matching constant makes valueOf throw
                        // IllegalArgumentException, which ends the parse; the same holds for the
                        // enum attributes in applyStyle.
                        region.setDisplayAlign(Region.DisplayAlign.valueOf(align.toUpperCase(Locale.US)));
                    }
                    regions.put(region.getID(), region);
                } else if (name.equals("body")) {
                    body.setRegion(attrs.get("region"));
                    applyStyle(body, attrs, styles);
                    context.add(body);
                } else if (name.equals("div")) {
                    Block parent = context.get(context.size() - 1);
                    Block div = new Block();
                    div.inherit(parent);
                    applyStyle(div, attrs, styles);
                    // A div without a region attribute keeps its parent's region.
                    div.setRegion(attrs.containsKey("region") ? attrs.get("region") : parent.getRegion());
                    context.add(div);
                } else if (name.equals("p")) {
                    Block parent = context.get(context.size() - 1);
                    caption = new Caption();
                    caption.inherit(parent);
                    applyStyle(caption, attrs, styles);
                    caption.setID(attrs.get("id"));
                    caption.setRegion(attrs.containsKey("region") ? attrs.get("region") : parent.getRegion());
                    int begin = toMillis(attrs.get("begin"));
                    caption.setBeginTime(begin);
                    // With no end the caption ends at begin + dur, and a missing value counts as
                    // 0: begin "1s" with dur "2s" ends at 3000, and with neither end nor dur the
                    // caption ends where it begins.
                    caption.setEndTime(attrs.containsKey("end") ? toMillis(attrs.get("end"))
                            : begin + toMillis(attrs.get("dur")));
                    caption.setLines(new ArrayList<List<Span>>());
                    line = new ArrayList<Span>();
                    caption.getLines().add(line);
                } else if (name.equals("span") && caption != null) {
                    // Starts from the caption's styles, then applies the span's own references and
                    // inline attributes.
                    spanStyle = new StyledElement();
                    spanStyle.inherit(caption);
                    applyStyle(spanStyle, attrs, styles);
                } else if (name.equals("br") && caption != null) {
                    // A br starts a new empty line, and the text after it goes there.
                    line = new ArrayList<Span>();
                    caption.getLines().add(line);
                }
            } else if (event == XmlPullParser.TEXT && caption != null) {
                String text = parser.getText();
                // Whitespace-only text, such as indentation between tags, makes no span; other
                // text is kept untrimmed.
                if (text.trim().length() > 0) {
                    // Styled by the open span if there is one, else by the caption itself.
                    Span span = new Span(spanStyle != null ? spanStyle : caption);
                    span.fontWeight = (spanStyle != null ? spanStyle : caption).getFontWeight();
                    span.textDecoration = (spanStyle != null ? spanStyle : caption).getTextDecoration();
                    span.setText(text);
                    line.add(span);
                }
            } else if (event == XmlPullParser.END_TAG) {
                if (name.equals("span")) {
                    spanStyle = null;
                } else if (name.equals("p") && caption != null) {
                    // Captions are collected in document order.
                    captions.add(caption);
                    caption = null;
                } else if (name.equals("div") || name.equals("body")) {
                    context.remove(context.size() - 1);
                }
            }
        }
        return new TTMLDocument(regions, styles, body, captions);
    }

    private static String local(String name) {
        // E.g. "tts:color" gives "color"; a name without a colon is kept whole, as indexOf gives
        // -1.
        return name.substring(name.indexOf(':') + 1);
    }

    /** Attributes by local name (tts:color and xml:id become color and id). */
    private static Map<String, String> attributes(XmlPullParser parser) {
        Map<String, String> out = new HashMap<String, String>();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            // Values are trimmed; if two attributes share a local name, the later one wins.
            out.put(local(parser.getAttributeName(i)), parser.getAttributeValue(i).trim());
        }
        return out;
    }

    /** Referenced styles first, in order, then the inline attributes. */
    private static void applyStyle(StyledElement target, Map<String, String> attrs, Map<String, Style> styles) {
        String refs = attrs.get("style");
        if (refs != null) {
            // References apply in order, so with style="s1 s2" where both set color, s2's colour
            // wins; inline attributes then override both.
            for (String ref : refs.split("\\s+")) {
                target.inherit(styles.get(ref));
            }
        }
        if (attrs.containsKey("color")) {
            target.color = toColor(attrs.get("color"));
        }
        if (attrs.containsKey("backgroundColor")) {
            target.backgroundColor = toColor(attrs.get("backgroundColor"));
        }
        if (attrs.containsKey("fontSize")) {
            // Only the first value of a two-value size is kept.
            target.fontSize = toLength(attrs.get("fontSize").split("\\s+")[0]);
        }
        if (attrs.containsKey("fontStyle")) {
            target.fontStyle = StyledElement.FontStyle.valueOf(attrs.get("fontStyle").toUpperCase(Locale.US));
        }
        if (attrs.containsKey("fontWeight")) {
            target.fontWeight = StyledElement.FontWeight.valueOf(attrs.get("fontWeight").toUpperCase(Locale.US));
        }
        if (attrs.containsKey("textDecoration")) {
            target.textDecoration = StyledElement.TextDecoration.valueOf(
                    attrs.get("textDecoration").replace("lineThrough", "line_through").toUpperCase(Locale.US));
        }
        if (attrs.containsKey("textAlign")) {
            target.textAlign = StyledElement.TextAlign.valueOf(attrs.get("textAlign").toUpperCase(Locale.US));
        }
    }

    /** TTML's #RRGGBBAA and rgb()/rgba() become Android's #AARRGGBB; other values stay. */
    static String toColor(String value) {
        Matcher rgb = RGB.matcher(value);
        if (rgb.matches()) {
            int alpha = rgb.group(4) == null ? 255 : Integer.parseInt(rgb.group(4));
            // rgb(255,0,0) gives "#FFFF0000", and rgba(255,0,0,128) gives "#80FF0000".
            return String.format(Locale.US, "#%02X%02X%02X%02X", alpha, Integer.parseInt(rgb.group(1)),
                    Integer.parseInt(rgb.group(2)), Integer.parseInt(rgb.group(3)));
        }
        if (value.startsWith("#") && value.length() == 9) {
            // Moves the trailing alpha to the front, so "#11223344" gives "#44112233"; #RRGGBB
            // values and colour names pass through unchanged.
            return "#" + value.substring(7) + value.substring(1, 7);
        }
        return value;
    }

    /** px as given; a percentage or em of the 16 px default; c (cells) as 1/15 of 480 px. */
    static Length toLength(String value) {
        Matcher m = LENGTH.matcher(value);
        if (!m.matches()) {
            // Text the pattern rejects, such as a negative size, gives null.
            return null;
        }
        float number = Float.parseFloat(m.group(1));
        String unit = m.group(2) == null ? "px" : m.group(2);
        // E.g. "50%" gives 8, "2em" gives 32, "1c" gives 32, and "24px" and "24" both give 24.
        if (unit.equals("%")) {
            return new Length(number * 16 / 100);
        } else if (unit.equals("em")) {
            return new Length(number * 16);
        } else if (unit.equals("c")) {
            return new Length(number * 32);
        }
        return new Length(number);
    }

    /** Clock time (hh:mm:ss.fraction or hh:mm:ss:frames) or offset (12.5s, 500ms, 2m, 1h, 30f). */
    static int toMillis(String time) {
        if (time == null) {
            // A missing begin or dur counts as 0.
            return 0;
        }
        Matcher clock = CLOCK.matcher(time);
        if (clock.matches()) {
            long ms = (Long.parseLong(clock.group(1)) * 3600 + Long.parseLong(clock.group(2)) * 60
                    + Long.parseLong(clock.group(3))) * 1000;
            if (clock.group(5) != null) {
                // The fraction is read as a decimal, so ".5" adds 500 ms and ".05" adds 50; frames
                // use integer division, so ":15" adds 15 * 1000 / 30 = 500.
                ms += clock.group(4).equals(".")
                        ? Math.round(Double.parseDouble("0." + clock.group(5)) * 1000)
                        : Long.parseLong(clock.group(5)) * 1000 / FRAME_RATE;
            }
            return (int) ms;
        }
        Matcher offset = OFFSET.matcher(time);
        if (offset.matches()) {
            double value = Double.parseDouble(offset.group(1));
            String unit = offset.group(2);
            // E.g. "1.5s" gives 1500, "2m" gives 120000 and "30f" gives 1000.
            double factor = unit.equals("h") ? 3600000 : unit.equals("m") ? 60000 : unit.equals("s") ? 1000
                    : unit.equals("ms") ? 1 : 1000.0 / FRAME_RATE;
            return (int) Math.round(value * factor);
        }
        // Anything else, such as a wallclock value, throws, and the unchecked exception passes out
        // of parseXml.
        throw new IllegalArgumentException("not a TTML time: " + time);
    }
}
