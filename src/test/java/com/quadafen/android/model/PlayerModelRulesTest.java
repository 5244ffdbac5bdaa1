/*
 * Parses MediaGen XML, player config JSON and TTML caption documents and checks the objects they
 * become, along with a few reporting helpers that work on config and video data: Omniture custom
 * fields, media names, Brightcove URI conversion and comScore beacon parameters. Each test builds
 * its input inline, so every expected number can be traced back to the strings.
 */
package com.quadafen.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brightcove.player.model.Video;
import com.quadafen.android.maestro.reporting.comscore.ComScoreTracker;
import com.quadafen.android.maestro.reporting.omniture.OmnitureCustomFieldTemplateEngine;
import com.quadafen.android.maestro.reporting.omniture.VMNOmnitureComponent;
import com.quadafen.android.services.PlayerConfigService;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parsing rules the player's jobs rest on: MediaGen answers, player config form factors, TTML captions. */
@RunWith(RobolectricTestRunner.class)
public class PlayerModelRulesTest {

    /**
     * Encodes the XML as UTF-8 bytes and hands the stream to MediaGenXmlParser.parseXml.
     */
    private static MediaGenVideo mediaGen(String xml) throws Exception {
        return MediaGenXmlParser.parseXml(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void mediaGenAnswersAndTheirErrorForms() throws Exception {
        // A valid live answer: one rendition with its source, one beacon with a property, and the
        // item's live and dvr flags.
        MediaGenVideo live = mediaGen("<package><video><rendition type=\"x-mpeg\"><src>http://h/x.m3u8</src></rendition>"
                + "<beacons><beacon url=\"http://b/t\" elapsed=\"10\"><prop name=\"ev\" value=\"v\"/></beacon></beacons>"
                + "<item live=\"true\" dvr=\"false\"/></video></package>");
        assertTrue(live.isValid());
        assertTrue(live.isLive());
        assertFalse(live.isDVR());
        // The rendition typed "x-mpeg" is found by the full type "application/x-mpegURL", so the
        // lookup doesn't need the exact attribute value.
        assertEquals("http://h/x.m3u8", live.getRenditionForType("application/x-mpegURL").getSource());
        // Each prop element of a beacon becomes a parameter keyed by its name.
        assertEquals("v", live.getBeacons().get(0).getParams().get("ev"));

        // An item with a code attribute turns the answer into an error whose code is that
        // attribute and whose text is the item's body.
        MediaGenVideo blocked = mediaGen("<package><video><item code=\"not_playable\">http://e/geo.html</item></video></package>");
        assertTrue(blocked.isError());
        assertEquals("not_playable", blocked.getError().getCode());
        assertEquals("http://e/geo.html", blocked.getError().getText());

        // An item with no renditions is reported as the NO_RENDITIONS error rather than as an
        // empty video.
        assertEquals(MediaGenVideoError.Codes.NO_RENDITIONS,
                mediaGen("<package><video><item/></video></package>").getError().getCode());
        // A rendition alone doesn't make the answer valid: this one has no type and the source
        // "nowhere".
        assertFalse(mediaGen("<package><video><rendition><src>nowhere</src></rendition></video></package>").isValid());
    }

    @Test
    public void formFactorsSetTheConfigAndAnErrorMessageMarksIt() throws Exception {
        // This one formFactorID string sets every flag checked below, and timeSinceLastAd comes
        // back as a Long.
        PlayerConfig config = new PlayerConfig(new JSONObject(
                "{\"config\":{\"formFactorID\":\"0:1.1:0.3:1.6:-1.8:0.10:1\",\"timeSinceLastAd\":45}}"));
        assertFalse(config.isChromedPlayer());
        assertFalse(config.isAutoPlay());
        assertFalse(config.isFullScreenEnabled());
        assertFalse(config.isSocialSharingEnabled());
        assertFalse(config.isClosedCaptioningEnabled());
        assertTrue(config.isFullEpisode());
        assertEquals(45L, config.getTimeSinceLastAd().longValue());
        // Without an errorSlateMessage the config carries no error.
        assertFalse(config.hasError());

        // This string, one of whose fields is the comma-separated "0,20", turns on chrome,
        // autoplay, isFacebookSharingEnabled and isEmailSharingEnabled but leaves
        // isTwitterSharingEnabled off.
        PlayerConfig shared = new PlayerConfig(new JSONObject("{\"config\":{\"formFactorID\":\"0:0.1:1.6:0,20\"}}"));
        assertTrue(shared.isChromedPlayer() && shared.isAutoPlay());
        assertTrue(shared.isFacebookSharingEnabled() && shared.isEmailSharingEnabled());
        assertFalse(shared.isTwitterSharingEnabled());

        // An errorSlateMessage alone is enough to mark the config as having an error.
        assertTrue(new PlayerConfig(new JSONObject("{\"config\":{\"errorSlateMessage\":\"no\"}}")).hasError());
    }

    @Test
    public void reportingValuesFromMissingOrUnusualInput() throws Exception {
        PlayerConfig bare = new PlayerConfig(new JSONObject("{\"config\":{}}"));
        // A config without custom field or property override entries gives null for both, not
        // empty objects.
        assertNull(bare.getOmnitureCustomFields());
        assertNull(bare.getOmniturePropertyOverrides());
        Video unnamed = new Video(Collections.<String, Object>singletonMap("name", "Pilot"), null);
        // A video with only a name gives that name followed by an underscore with nothing after
        // it.
        assertEquals("Pilot_", new VMNOmnitureComponent.CustomMediaNameFactory().build(unnamed));
        JSONObject fields = OmnitureCustomFieldTemplateEngine.detokenizePropertyObject(
                new JSONObject("{\"prop5\":\"{a(b}\"}"), Collections.singletonMap("a(b", "x"));
        // The token "{a(b}" is replaced by the value for the key "a(b", so a parenthesis in the
        // key doesn't stop the substitution.
        assertEquals("x", fields.getString("prop5"));
        assertEquals("mgid:arc:video:mybc.example.com:1", PlayerConfigService.convertFromBrightcoveURI("mgid:arc:video:mybc.example.com:1"));
        // A URI on a "mybc" host is left as it is, while one on "stage.bc.example.com" loses
        // "stage.bc." and becomes "example.com".
        assertEquals("mgid:arc:video:example.com:1", PlayerConfigService.convertFromBrightcoveURI("mgid:arc:video:stage.bc.example.com:1"));

        ComScoreTracker comScore = new ComScoreTracker();
        comScore.setC5("01");
        Object firstRandom = comScore.buildBeaconParams().get("rn");
        comScore.setC5(null);
        Map<String, Object> next = comScore.buildBeaconParams();
        // Setting C5 to null drops the key from the next beacon instead of sending it empty.
        assertFalse(next.containsKey("C5"));
        // Each build draws a new "rn" value, so two beacons in a row differ.
        assertNotEquals(firstRandom, next.get("rn"));
    }

    @Test
    public void ttmlTimesStylesAndRegions() throws Exception {
        String ttml = "<tt xmlns=\"http://www.w3.org/ns/ttml\" xmlns:tts=\"http://www.w3.org/ns/ttml#styling\"><head><styling>"
                + "<style xml:id=\"base\" tts:color=\"#FFFF00FF\" tts:fontSize=\"150%\"/>"
                + "<style xml:id=\"loud\" style=\"base\" tts:fontWeight=\"bold\"/></styling><layout>"
                + "<region xml:id=\"top\" tts:displayAlign=\"before\"/><region xml:id=\"bottom\" tts:displayAlign=\"after\"/>"
                + "</layout></head><body region=\"bottom\" style=\"base\"><div>"
                + "<p begin=\"00:00:01.250\" end=\"00:00:02:15\">one<br/>"
                + "<span style=\"loud\" tts:textDecoration=\"underline\">two</span></p>"
                + "<p begin=\"3.5s\" dur=\"500ms\" region=\"top\" tts:color=\"rgb(255,0,0)\" tts:textAlign=\"left\">three</p>"
                + "</div></body></tt>";
        TTMLDocument doc = TTMLParser.parseXml(new ByteArrayInputStream(ttml.getBytes(StandardCharsets.UTF_8)), null);

        Caption first = doc.getCaptions().get(0);
        // "00:00:01.250" is 1 s and 250 ms, so 1250 ms.
        assertEquals(1250, first.getBeginTime());
        // "00:00:02:15" has a fourth field of frames; 2500 ms means the 15 frames count as 500 ms,
        // at 30 frames a second.
        assertEquals(2500, first.getEndTime());
        // The paragraph has no region of its own and takes the body's "bottom", whose displayAlign
        // "after" gives AFTER.
        assertEquals(Region.DisplayAlign.AFTER, doc.getRegions().get(first.getRegion()).getDisplayAlign());
        Span one = first.getLines().get(0).get(0);
        Span two = first.getLines().get(1).get(0);
        // The TTML colour "#FFFF00FF", written red, green, blue, alpha, comes back alpha first as
        // "#FFFFFF00".
        assertEquals("#FFFFFF00", one.getColor());
        // 150% gives 24, which means a base size of 16.
        assertEquals(24f, one.getFontSize().getValue(), 0.01f);
        // The base style sets no weight, so the first span has none.
        assertNull(one.getFontWeight());
        // "loud" refers to "base" through its style attribute and adds bold, while the underline
        // comes from the span itself.
        assertEquals(StyledElement.FontWeight.BOLD, two.getFontWeight());
        assertEquals(StyledElement.TextDecoration.UNDERLINE, two.getTextDecoration());
        // The colour reaches the second span from "base" through "loud".
        assertEquals("#FFFFFF00", two.getColor());

        Caption second = doc.getCaptions().get(1);
        assertEquals(3500, second.getBeginTime());
        // The end is derived from begin plus dur: 3.5 s plus 500 ms gives 4000 ms.
        assertEquals(4000, second.getEndTime());
        // The paragraph's own region "top" overrides the body's "bottom".
        assertEquals(Region.DisplayAlign.BEFORE, doc.getRegions().get(second.getRegion()).getDisplayAlign());
        assertEquals(StyledElement.TextAlign.LEFT, second.getTextAlign());
        // rgb(255,0,0) has no alpha and comes back fully opaque, as "#FFFF0000".
        assertEquals("#FFFF0000", second.getLines().get(0).get(0).getColor());
    }
}
