package com.quadafen.android.maestro.reporting.omniture;

/**
 * Splits a colon-separated reference id into a namespace and a video id.
 */
public class ReferenceIdManager
{
    private String uriNamespace;
    private String videoId;

    public ReferenceIdManager(String referenceId)
    {
        // For example "a:b:mtv.com:x:42" gives the namespace "mtv.com:x:42" and the video id "42".
        // A segment matches if it contains "mtv.com" anywhere. A missing reference id has no
        // segments, so both values stay null.
        String[] referenceIdArray = referenceId == null ? new String[0] : referenceId.split(":");
        int i = 0;
        String uriName = "";
        boolean catchIdentifier = false;
        for (String identifier : referenceIdArray)
        {
            // Everything from the "mtv.com" segment onward forms the namespace
            if (identifier.contains("mtv.com"))
            {
                catchIdentifier = true;
            }

            if (catchIdentifier)
            {
                if(uriName.length() > 0)
                {
                    uriName += ":";
                }

                uriName += identifier;
            }

            if (i == referenceIdArray.length - 1)
            {
                videoId = identifier;
            }

            i++;
        }

        // If no segment matches, the namespace stays null. The video id is the last segment.
        if(uriName.length() > 0)
        {
            this.uriNamespace = uriName;
        }
    }

    public String getUriNamespace()
    {
        return uriNamespace;
    }

    public String getVideoId()
    {
        return videoId;
    }
}
