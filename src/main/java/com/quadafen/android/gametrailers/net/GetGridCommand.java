/*
 * Fetches the promotions feed and turns it into a one-page ItemListResult of grid items. The URL
 * carries only the API key. The body is parsed as a JSON array with the number-safe Gson builder,
 * wrapped with page index 1 and the current time, and given a page size and total equal to the
 * list length. Exceptions from the request or the parser reach the caller.
 */
package com.quadafen.android.gametrailers.net;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.quadafen.android.gametrailers.parsers.GsonBuilderUtil;
import com.quadafen.android.gametrailers.vos.GridItemVo;
import com.quadafen.android.gametrailers.vos.ItemListResult;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;

public class GetGridCommand extends JsonRequestCommand {

    public GetGridCommand() { }

    public ItemListResult<GridItemVo> execute() throws IOException, JSONException{
        Uri.Builder url = Uri.parse("http://api.videoportal.example/feeds/android/2.0/promotions").buildUpon();
        url.appendQueryParameter("key", "YOUR_API_KEY");

        String resultString = requestString(url.toString());
        GsonBuilder gb = GsonBuilderUtil.getNumberSafeBuilder();
        Gson gson = gb.create();

        // A TypeToken is needed so Gson builds GridItemVo elements rather than generic maps.
        Type itemsType = new TypeToken<ArrayList<GridItemVo>>(){}.getType();
        ArrayList<GridItemVo> items = gson.fromJson(resultString, itemsType);
        
        ItemListResult<GridItemVo> result = new ItemListResult<GridItemVo>();
        result.setItems(items);
        result.setPageIndex(1);
        result.setDataSetTime(System.currentTimeMillis());
        // When parsing yields null, the result still returns, with null items and default page
        // size and total.
        if(items != null){
            result.setPageSize(items.size());
            result.setTotal(items.size());
        }
        return result;
    }

}
