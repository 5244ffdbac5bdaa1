/*
 * Requests one page of the newest items. The page number comes from the constructor, and the page
 * size is the app-wide default. Unlike the array-based commands, the response body is parsed
 * straight into an ItemListResult. A custom LatestItemVo deserializer is registered on top of the
 * number-safe builder. After parsing, the data-set time and the requested page index are stamped
 * onto the result. A null parse result is returned as null.
 */
package com.quadafen.android.gametrailers.net;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.quadafen.android.gametrailers.GameTrailers;
import com.quadafen.android.gametrailers.parsers.GsonBuilderUtil;
import com.quadafen.android.gametrailers.parsers.LatestItemDeserializer;
import com.quadafen.android.gametrailers.vos.ItemListResult;
import com.quadafen.android.gametrailers.vos.LatestItemVo;

import java.io.IOException;
import java.lang.reflect.Type;

import org.json.JSONException;

public class GetLatestCommand extends JsonRequestCommand {

    /**
     * There is no setter or constructor argument for this field, so requests always use
     * DEFAULT_PAGE_SIZE.
     */
    private int pageSize = GameTrailers.DEFAULT_PAGE_SIZE;
    private int page = 1;

    public GetLatestCommand(int page) {
        this.page = page;
    }

    public ItemListResult<LatestItemVo> execute() throws IOException, JSONException{
        Uri.Builder url = Uri.parse("http://api.videoportal.example/feeds/android/2.0/newest").buildUpon();
        url.appendQueryParameter("key", "YOUR_API_KEY");
        url.appendQueryParameter("numberOfItems", Integer.toString(pageSize));
        url.appendQueryParameter("pageNumber", Integer.toString(page));

        String resultString = requestString(url.toString());
        GsonBuilder gb = GsonBuilderUtil.getNumberSafeBuilder();
        // Must be registered before create(), because the built Gson only knows the adapters
        // registered up to that point.
        gb.registerTypeAdapter(LatestItemVo.class, new LatestItemDeserializer());
        Gson gson = gb.create();

        Type itemsType = new TypeToken<ItemListResult<LatestItemVo>>(){}.getType();
        ItemListResult<LatestItemVo> result = gson.fromJson(resultString, itemsType);

        if(result != null){
            result.setDataSetTime(System.currentTimeMillis());
            // Overwrites the page index with the requested page, whatever the body carried.
            result.setPageIndex(page);
        }
        return result;
    }
}
