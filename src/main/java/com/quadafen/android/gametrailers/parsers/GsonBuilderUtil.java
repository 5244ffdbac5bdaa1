package com.quadafen.android.gametrailers.parsers;

import com.google.gson.GsonBuilder;

public class GsonBuilderUtil
{
    /**
     * Returns a new GsonBuilder object which is capable of handling numbers
     * sent back as empty ("") strings.
     */
    public static GsonBuilder getNumberSafeBuilder()
    {
        GsonBuilder g = new GsonBuilder();
        // These adapters are keyed by primitive types only, so fields declared as Integer, Float,
        // Long or Double keep Gson's default parsing.
        g.registerTypeAdapter(int.class, new GsonIntegerDeserializer());
        g.registerTypeAdapter(float.class, new GsonFloatDeserializer());
        g.registerTypeAdapter(long.class, new GsonLongDeserializer());
        g.registerTypeAdapter(double.class, new GsonDoubleDeserializer());
        return g;
    }

}
