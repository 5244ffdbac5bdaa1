/*
 * Parses an XML list of apps into GTAppVo objects with Android's pull parser. For each app it
 * keeps the name and, from its Android platform entry, the icon URL and the free and paid links.
 * parse opens the document and closes the stream whether parsing succeeds or fails. readFeed walks
 * application_list, readApp walks each application, and readPlatforms and readPlatform go down
 * into platforms. Every reader must be called on its own start tag, loops until its end tag, and
 * hands unknown children to the inherited skip.
 */
package com.quadafen.android.gametrailers.parsers;

import android.util.Xml;

import com.quadafen.android.gametrailers.vos.GTAppVo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OtherAppsPullParser extends BasePullParser<List<GTAppVo>>
{
    // ~ CONSTANTS
    // ===================================================================================================================
    
	// We don't use namespaces
    private static final String ns = null;

    // ~ METHODS
    // ===================================================================================================================

    @Override
    public List<GTAppVo> parse(InputStream in) throws XmlPullParserException, IOException
    {
        try
        {
            XmlPullParser parser = Xml.newPullParser();
            // With namespaces off, getName gives the plain tag name, and the null ns makes each
            // require check only the event type and the name.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect the encoding from the stream itself.
            parser.setInput(in, null);
            // Moves from the document start to the root element's start tag, which readFeed then
            // requires.
            parser.nextTag();
            return readFeed(parser);
        } 
        finally
        {
            try
            {
                // Errors from close are swallowed, so they cannot replace the parsed list or an
                // exception already thrown by parsing.
                in.close();
            } 
            catch (Exception ex)
            {
                
            }
        }
    }
 
    private List<GTAppVo> readFeed(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        List<GTAppVo> results = new ArrayList<GTAppVo>();
        // Throws XmlPullParserException if the root element is not application_list.
        parser.require(XmlPullParser.START_TAG, ns, "application_list");
        // Each child is consumed up to and including its own end tag. The END_TAG that stops this
        // loop is therefore application_list's own.
        while (parser.next() != XmlPullParser.END_TAG)
        {
            // Text and whitespace between elements is ignored.
            if (parser.getEventType() != XmlPullParser.START_TAG)
            {
                continue;
            }
            String name = parser.getName();
            if (name.equals("application"))
            {
            	GTAppVo vo = readApp(parser);
            	results.add(vo);
            } 
            else
            {
                // Unknown elements are consumed whole, including any nested content.
                skip(parser);
            }
        }
        return results;
    }
    
    
    private GTAppVo readApp(XmlPullParser parser) throws XmlPullParserException, IOException
    {
    	// A field stays unset when its element is missing, for example an app with no name
    	// element.
    	GTAppVo vo = new GTAppVo();
    	
    	parser.require(XmlPullParser.START_TAG, ns, "application");
        while (parser.next() != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() != XmlPullParser.START_TAG)
            {
                continue;
            }
            String name = parser.getName();
            if (name.equals("name"))
            {
                parser.require(XmlPullParser.START_TAG, ns, "name");
                // readText must leave the parser on </name>, which the following require checks.
                String n = readText(parser);
                vo.setName(n);
                parser.require(XmlPullParser.END_TAG, ns, "name");
            } 
            else if(name.equals("platforms")){
            	readPlatforms(parser, vo);
            }
            else
            {
                skip(parser);
            }
        }
        return vo;
    }
    

    private void readPlatforms(XmlPullParser parser, GTAppVo vo) throws XmlPullParserException, IOException
    {
        parser.require(XmlPullParser.START_TAG, ns, "platforms");
        while (parser.next() != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() != XmlPullParser.START_TAG)
            {
                continue;
            }
            String name = parser.getName();
            // Attributes can only be read while the parser sits on a start tag, so this is read
            // before anything else moves it.
            String nameType = parser.getAttributeValue(ns, "name");
            if (name.equals("platform"))
            {
            	// The match is case-sensitive, and a platform without a name attribute gives null
            	// and is skipped. If several Android platforms appear, the last one's values
            	// overwrite earlier ones.
            	if("Android".equals(nameType)){
            		readPlatform(parser, vo);
            	}
            	else
            	{
            		// Other platforms are skipped entirely so their end tag doesn't end this loop
            		skip(parser);
            	}
            } 
            else
            {
                skip(parser);
            }
        }
    }
    
    private void readPlatform(XmlPullParser parser, GTAppVo vo) throws XmlPullParserException, IOException
    {
    	parser.require(XmlPullParser.START_TAG, ns, "platform");
        while (parser.next() != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() != XmlPullParser.START_TAG)
            {
                continue;
            }
            String name = parser.getName();
            if (name.equals("image"))
            {
            	parser.require(XmlPullParser.START_TAG, ns, "image");
            	// The URL comes from an attribute, so image must be empty: nextTag has to land on
            	// </image>, or it or the require throws.
            	String url = parser.getAttributeValue(ns, "url");
            	vo.setIconUrl(url);
                parser.nextTag();
                parser.require(XmlPullParser.END_TAG, ns, "image");
            }
            else if (name.equals("free"))
            {
            	parser.require(XmlPullParser.START_TAG, ns, "free");
            	// free and paid links are the elements' text, read like name.
            	String url = readText(parser);
            	vo.setAppFreeUrl(url);
                parser.require(XmlPullParser.END_TAG, ns, "free");
            }
            else if (name.equals("paid"))
            {
            	parser.require(XmlPullParser.START_TAG, ns, "paid");
            	String url = readText(parser);
            	vo.setAppPaidUrl(url);
                parser.require(XmlPullParser.END_TAG, ns, "paid");
            }
            else
            {
                // Other elements inside the platform are skipped, so the loop ends on </platform>.
                skip(parser);
            }
        }
    }

}
