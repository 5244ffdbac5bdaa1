/*
 * Loads one page of a show's details. The show id goes into the URL path, and the page and a fixed
 * page size of 24 go into the query. The body is parsed into a ShowDetailListResult. If parsing
 * succeeds, the page index, page size and current time are written onto it, and the same object is
 * returned.
 */
package com.quadafen.android.gametrailers.net;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quadafen.android.gametrailers.parsers.GsonBuilderUtil;
import com.quadafen.android.gametrailers.vos.ShowDetailListResult;

import java.io.IOException;

import org.json.JSONException;

public class GetShowDetailsCommand extends JsonRequestCommand {

    /**
     * Fixed at 24 and also written back onto the result, so the reported page size always matches
     * the request.
     */
    private int pageSize = 24;
    private int page = 1;
    private String showId;

    public GetShowDetailsCommand(String showId, int page) {
        this.showId = showId;
        this.page = page;
    }

    public ShowDetailListResult execute() throws IOException, JSONException{
        // The id is added by plain string concatenation, so it lands in the path exactly as given.
        Uri.Builder url = Uri.parse("http://api.videoportal.example/feeds/android/1.0/show/" + showId).buildUpon();
        url.appendQueryParameter("key", "YOUR_API_KEY");
        url.appendQueryParameter("numberOfItems", Integer.toString(pageSize));
        url.appendQueryParameter("pageNumber", Integer.toString(page));

        String resultString = requestString(url.toString());
        GsonBuilder gb = GsonBuilderUtil.getNumberSafeBuilder();
        Gson gson = gb.create();

        ShowDetailListResult contract = gson.fromJson(resultString, ShowDetailListResult.class);

        // A null parse result is returned unchanged, without any page data.
        if(contract != null) {
            contract.setPageIndex(page);
            contract.setPageSize(pageSize);
            contract.setDataSetTime(System.currentTimeMillis());
        }
        return contract;
    }

}
