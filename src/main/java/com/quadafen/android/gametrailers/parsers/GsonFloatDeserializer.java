/*
 * Turns a JSON element into a float by reading it as text and passing that text and the default
 * 0.0f to NumberUtil.parseFloat. GsonBuilderUtil registers it for float fields.
 */
package com.quadafen.android.gametrailers.parsers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.pritavel.core.utils.NumberUtil;

import java.lang.reflect.Type;

public class GsonFloatDeserializer implements JsonDeserializer<Float>
{
    private float defaultValue = 0.0f;
    
    @Override
    public Float deserialize(JsonElement elem, Type arg1, JsonDeserializationContext arg2) throws JsonParseException
    {
        String value = elem.getAsString();
        return NumberUtil.parseFloat(value, defaultValue);
    }
}
