/*
 * Runs a paged search for a query string. The query, page number and page size all come from the
 * constructor. The response body is parsed directly into an ItemListResult of SearchVo with the
 * number-safe Gson builder. A non-null result then gets the current time and the requested page
 * index, and a null parse result is returned as null.
 */
package com.quadafen.android.gametrailers.net;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.quadafen.android.gametrailers.parsers.GsonBuilderUtil;
import com.quadafen.android.gametrailers.vos.ItemListResult;
import com.quadafen.android.gametrailers.vos.SearchVo;

import java.io.IOException;
import java.lang.reflect.Type;

import org.json.JSONException;

public class GetSearchCommand extends JsonRequestCommand {

    private String query = "";
    private int page = 1;
    /**
     * No default: it holds whatever the constructor receives, which goes straight into
     * numberOfItems.
     */
    private int pageSize;

    public GetSearchCommand(String query, int page, int pageSize) {
        this.query = query;
        this.page = page;
        this.pageSize = pageSize;
    }

    public ItemListResult<SearchVo> execute() throws IOException, JSONException{
        Uri.Builder url = Uri.parse("http://api.videoportal.example/feeds/android/1.0/search/results/").buildUpon();
        url.appendQueryParameter("key", "YOUR_API_KEY");
        url.appendQueryParameter("numberOfItems", Integer.toString(pageSize));
        // The query is percent-encoded by Uri.Builder, so user text cannot split into extra
        // parameters.
        url.appendQueryParameter("q", query);
        url.appendQueryParameter("pageNumber", Integer.toString(page));

        String resultString = requestString(url.toString());
        GsonBuilder gb = GsonBuilderUtil.getNumberSafeBuilder();
        Gson gson = gb.create();

        Type itemsType = new TypeToken<ItemListResult<SearchVo>>(){}.getType();
        ItemListResult<SearchVo> result = gson.fromJson(resultString, itemsType);

        // Only a parsed result is stamped; callers must handle null.
        if(result != null){
            result.setDataSetTime(System.currentTimeMillis());
            result.setPageIndex(page);
        }
        return result;
    }

}
