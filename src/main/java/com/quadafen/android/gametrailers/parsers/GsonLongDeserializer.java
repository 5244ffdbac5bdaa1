/*
 * Turns a JSON element into a long by reading it as text and passing that text and the default 0
 * to NumberUtil.parseLong. GsonBuilderUtil registers it for long fields.
 */
package com.quadafen.android.gametrailers.parsers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.pritavel.core.utils.NumberUtil;

import java.lang.reflect.Type;

public class GsonLongDeserializer implements JsonDeserializer<Long>
{
    private long defaultValue = 0;
    
    @Override
    public Long deserialize(JsonElement elem, Type arg1, JsonDeserializationContext arg2) throws JsonParseException
    {
        String value = elem.getAsString();
        
        return NumberUtil.parseLong(value, defaultValue);
    }
}
