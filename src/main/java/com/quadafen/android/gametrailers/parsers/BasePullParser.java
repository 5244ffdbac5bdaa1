/*
 * Adds to the player's XML parser base a typed entry point that turns a stream into a result.
 */
package com.quadafen.android.gametrailers.parsers;

import com.quadafen.android.model.MediaGenXmlParser;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Base of the app's XML pull parsers. The element helpers readText and skip come from the player's
 * MediaGenXmlParser, which keeps them for its subclasses.
 */
public abstract class BasePullParser<T> extends MediaGenXmlParser {

    /**
     * Subclasses read the whole document from the stream and return the built result.
     */
    public abstract T parse(InputStream in) throws XmlPullParserException, IOException;
}
