package com.quadafen.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parsing rules the player's jobs rest on: MediaGen answers and player config form factors. */
@RunWith(RobolectricTestRunner.class)
public class PlayerModelRulesTest {

    private static MediaGenVideo mediaGen(String xml) throws Exception {
        return MediaGenXmlParser.parseXml(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void mediaGenAnswersAndTheirErrorForms() throws Exception {
        MediaGenVideo live = mediaGen("<package><video><rendition type=\"x-mpeg\"><src>http://h/x.m3u8</src></rendition>"
                + "<beacons><beacon url=\"http://b/t\" elapsed=\"10\"><prop name=\"ev\" value=\"v\"/></beacon></beacons>"
                + "<item live=\"true\" dvr=\"false\"/></video></package>");
        assertTrue(live.isValid());
        assertTrue(live.isLive());
        assertFalse(live.isDVR());
        assertEquals("http://h/x.m3u8", live.getRenditionForType("application/x-mpegURL").getSource());
        assertEquals("v", live.getBeacons().get(0).getParams().get("ev"));

        MediaGenVideo blocked = mediaGen("<package><video><item code=\"not_playable\">http://e/geo.html</item></video></package>");
        assertTrue(blocked.isError());
        assertEquals("not_playable", blocked.getError().getCode());
        assertEquals("http://e/geo.html", blocked.getError().getText());

        assertEquals(MediaGenVideoError.Codes.NO_RENDITIONS,
                mediaGen("<package><video><item/></video></package>").getError().getCode());
        assertFalse(mediaGen("<package><video><rendition><src>nowhere</src></rendition></video></package>").isValid());
    }

    @Test
    public void formFactorsSetTheConfigAndAnErrorMessageMarksIt() throws Exception {
        PlayerConfig config = new PlayerConfig(new JSONObject(
                "{\"config\":{\"formFactorID\":\"0:1.1:0.3:1.6:-1.8:0.10:1\",\"timeSinceLastAd\":45}}"));
        assertFalse(config.isChromedPlayer());
        assertFalse(config.isAutoPlay());
        assertFalse(config.isFullScreenEnabled());
        assertFalse(config.isSocialSharingEnabled());
        assertFalse(config.isClosedCaptioningEnabled());
        assertTrue(config.isFullEpisode());
        assertEquals(45L, config.getTimeSinceLastAd().longValue());
        assertFalse(config.hasError());

        PlayerConfig shared = new PlayerConfig(new JSONObject("{\"config\":{\"formFactorID\":\"0:0.1:1.6:0,20\"}}"));
        assertTrue(shared.isChromedPlayer() && shared.isAutoPlay());
        assertTrue(shared.isFacebookSharingEnabled() && shared.isEmailSharingEnabled());
        assertFalse(shared.isTwitterSharingEnabled());

        assertTrue(new PlayerConfig(new JSONObject("{\"config\":{\"errorSlateMessage\":\"no\"}}")).hasError());
    }
}
