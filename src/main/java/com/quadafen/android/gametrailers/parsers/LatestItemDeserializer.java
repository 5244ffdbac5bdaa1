/*
 * Builds a LatestItemVo from JSON with its own number-tolerant Gson. It then adds two derived
 * values to the object: the pubDate string parsed into a Date, and a relative "time ago" text used
 * by the row renderer.
 */
package com.quadafen.android.gametrailers.parsers;

import android.text.format.DateUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.quadafen.android.gametrailers.utils.DateParserUtil;
import com.quadafen.android.gametrailers.vos.LatestItemVo;

import java.lang.reflect.Type;
import java.util.Date;

public class LatestItemDeserializer implements JsonDeserializer<LatestItemVo>
{
    private Gson gson;
    
    public LatestItemDeserializer()
    {
        // The builder's int, long, float and double adapters apply to the item's numeric fields.
        GsonBuilder gsonBuilder = GsonBuilderUtil.getNumberSafeBuilder();
        gson = gsonBuilder.create();
    }

    @Override
    public LatestItemVo deserialize(JsonElement elem, Type arg1, JsonDeserializationContext arg2) throws JsonParseException
    {
        if (elem == null)
        {
            return null;
        } 
        else
        {
            LatestItemVo vo = gson.fromJson(elem, arg1);
            if(vo != null){
                // pubDateDate is always assigned, even to null when the string does not parse.
                // timeAgo is set only for a parsed date, so it stays null otherwise.
                Date d = DateParserUtil.toDate(vo.getPubDate());
                vo.setPubDateDate(d);
                if(d != null){
                	// A minimum resolution of one minute means spans are given in minutes or
                	// larger units, never in seconds.
                	CharSequence time = DateUtils.getRelativeTimeSpanString(d.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
                	vo.setTimeAgo(time);
                }
            }
            return vo;
        }
    }

}
