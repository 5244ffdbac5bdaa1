/*
 * Loads the full show list in one request. It builds the shows feed URL with the API key, fetches
 * the body through the inherited requestString, and parses it as a JSON array with the number-safe
 * Gson builder. The array is wrapped in a single-page ItemListResult whose page size and total
 * both equal the item count. Network and parse failures propagate through the declared exceptions.
 */
package com.quadafen.android.gametrailers.net;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.quadafen.android.gametrailers.parsers.GsonBuilderUtil;
import com.quadafen.android.gametrailers.vos.ItemListResult;
import com.quadafen.android.gametrailers.vos.ShowItemVo;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;

public class GetFeatureShowCommand extends JsonRequestCommand {

    public GetFeatureShowCommand() { }

    public ItemListResult<ShowItemVo> execute() throws IOException, JSONException{
        Uri.Builder url = Uri.parse("http://api.videoportal.example/feeds/android/1.0/shows").buildUpon();
        url.appendQueryParameter("key", "YOUR_API_KEY");

        String resultString = requestString(url.toString());
        GsonBuilder gb = GsonBuilderUtil.getNumberSafeBuilder();
        Gson gson = gb.create();

        // The anonymous TypeToken subclass keeps the ArrayList<ShowItemVo> element type, which
        // erasure would otherwise lose for Gson.
        Type itemsType = new TypeToken<ArrayList<ShowItemVo>>(){}.getType();
        ArrayList<ShowItemVo> items = gson.fromJson(resultString, itemsType);

        ItemListResult<ShowItemVo> result = new ItemListResult<ShowItemVo>();
        result.setItems(items);
        // The feed is not paged, so the whole list is reported as page 1.
        result.setPageIndex(1);
        result.setDataSetTime(System.currentTimeMillis());
        // Gson can return null, for example for an empty body. In that case the items are null and
        // the page size and total keep their defaults.
        if(items != null){
            result.setPageSize(items.size());
            result.setTotal(items.size());
        }
        return result;
    }

}
