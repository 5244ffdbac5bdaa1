/*
 * Fills the {token} placeholders in each property of a JSON template with values from a map.
 * detokenizePropertyObject walks the template's keys, finds the tokens of each value with
 * getTokenizedValues and substitutes them one at a time with replaceTokens. A property is left out
 * of the result when any of its tokens has no non-null value, and the template itself is never
 * changed.
 */
package com.quadafen.android.maestro.reporting.omniture;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class OmnitureCustomFieldTemplateEngine
{
    /**
     * Lazy match, so "{a}-{b}" yields two tokens rather than one spanning both.
     */
    private final static Pattern pattern = Pattern.compile("\\{(.*?)\\}");
    private static final String TAG = OmnitureCustomFieldTemplateEngine.class.getSimpleName();

    public static JSONObject detokenizePropertyObject(JSONObject template, Map<String, String> values)
    {
        if (template == null)
        {
            throw new IllegalArgumentException("template cannot be null");
        }

        // A new object is built, so the caller's template is left unchanged.
        JSONObject detokenizedPropertyJSON = new JSONObject();

        Iterator<String> iterator = template.keys();
        try
        {
            while (iterator.hasNext())
            {
                String key = iterator.next();
                // For example a template {"p":"{show}|{ep}"} with show "X" and ep "3" gives "X|3";
                // without ep the key p is omitted.
                String tokenizedString = template.getString(key);
                String returnString = tokenizedString;

                List<String> tokens = getTokenizedValues(tokenizedString);

                // A property is dropped if any of its tokens has no value
                for (String token : tokens)
                {
                    if (values.get(token) != null)
                    {
                        returnString = replaceTokens(token, values.get(token), returnString);
                    }
                    else
                    {
                        returnString = null;
                        break;
                    }
                }

                if (returnString != null)
                {
                    detokenizedPropertyJSON.put(key, returnString);
                }
            }
        }
        catch (JSONException e)
        {
            // An error ends the loop, so the object returned holds only the properties done before
            // it.
            Log.e(TAG, "JSON Error,", e);
        }

        return detokenizedPropertyJSON;
    }

    public static String replaceTokens(String token, String value, String tokenizedString)
    {
        // Quoting makes a token with regex characters match literally.
        String regex = "\\{" + Pattern.quote(token) + "\\}";
        Pattern replace = Pattern.compile(regex);
        Matcher matcher = replace.matcher(tokenizedString);

        // quoteReplacement keeps "$" and "\\" in the value from being read as group references.
        return matcher.replaceAll(value == null ? null : Matcher.quoteReplacement(value));
    }

    public static List<String> getTokenizedValues(String tokenizedString)
    {
        Matcher matcher = pattern.matcher(tokenizedString);
        List<String> matches = new ArrayList<String>();

        while (matcher.find())
        {
            // Strips the braces, so "{a}{b}" gives ["a","b"] and "{}" gives an empty token.
            matches.add(tokenizedString.substring(matcher.start() + 1, matcher.end() - 1));
        }

        return matches;
    }
}
