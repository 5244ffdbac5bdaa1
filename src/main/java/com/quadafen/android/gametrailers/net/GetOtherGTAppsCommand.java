/*
 * Downloads an XML feed listing other apps as a stream and hands it to a pull parser, which builds
 * the GTAppVo list. The URI is fixed. I/O, SAX and pull-parser exceptions pass straight through to
 * the caller.
 */
package com.quadafen.android.gametrailers.net;

import com.quadafen.android.gametrailers.parsers.OtherAppsPullParser;
import com.quadafen.android.gametrailers.vos.GTAppVo;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

public class GetOtherGTAppsCommand extends XmlRequestCommand {

    public GetOtherGTAppsCommand() { }

    public List<GTAppVo> execute() throws IOException, SAXException, XmlPullParserException{
        String uri = "http://partners.mediahub.example/dynamicfeeds/service1/dispatch.htm?feed=1500&mgid=mgid:arc:content:mobile-app-wrapper:5b39189d-7718-4250-a53a-d5fe68685a5b&plugin.env=UDTP&platform=Android";
        InputStream is = requestStream(uri);
        OtherAppsPullParser xmlParser = new OtherAppsPullParser();
        // Returns whatever list the parser builds, with no further checks.
        List<GTAppVo> result = xmlParser.parse(is);
        return result;
    }

}
