/*
 * Converts a JSON element to an int by passing its text and the default 0 to NumberUtil.parseInt.
 * GsonBuilderUtil registers it for int fields.
 */
package com.quadafen.android.gametrailers.parsers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.pritavel.core.utils.NumberUtil;

import java.lang.reflect.Type;

/**
 * Handles deserialization for integers that are sent down as empty strings.
 * 
 */
public class GsonIntegerDeserializer implements JsonDeserializer<Integer>
{
    private int defaultValue = 0;
    
    @Override
    public Integer deserialize(JsonElement elem, Type arg1, JsonDeserializationContext arg2) throws JsonParseException
    {
        // getAsString also works on a JSON number, so quoted and unquoted numbers follow the same
        // path.
        String value = elem.getAsString();
        return NumberUtil.parseInt(value, defaultValue);
    }
}
