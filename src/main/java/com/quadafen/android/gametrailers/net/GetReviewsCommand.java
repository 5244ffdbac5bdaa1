/*
 * Requests one page of reviews filtered by platform and sorted by a given order. The shorter
 * constructors delegate to the full one, defaulting to "alpha" order, an empty platform and
 * DEFAULT_PAGE_SIZE. execute puts all five settings in the query string and parses the body into a
 * ReviewsVo wrapper. It then copies the wrapper's items and total into a fresh ItemListResult. The
 * returned result is never null, but its page size is never set here.
 */
package com.quadafen.android.gametrailers.net;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quadafen.android.gametrailers.GameTrailers;
import com.quadafen.android.gametrailers.parsers.GsonBuilderUtil;
import com.quadafen.android.gametrailers.vos.ItemListResult;
import com.quadafen.android.gametrailers.vos.ReviewItem;
import com.quadafen.android.gametrailers.vos.ReviewsVo;

import java.io.IOException;

import org.json.JSONException;

public class GetReviewsCommand extends JsonRequestCommand {

    private int pageSize = GameTrailers.DEFAULT_PAGE_SIZE;
    private String sortOrder = "alpha";
    private int page = 1;
    private String platform = "";

    /**
     * Every constructor ends here, so the field initializers above are always overwritten.
     */
    public GetReviewsCommand(String sortOrder, String platform, int page, int pageSize) {
        this.sortOrder = sortOrder;
        this.platform = platform;
        this.page = page;
        this.pageSize = pageSize;
    }
    
    public GetReviewsCommand(int page) {
        this("alpha", "", page, GameTrailers.DEFAULT_PAGE_SIZE);
    }

    public GetReviewsCommand(String sortOrder, String platform, int page) {
        this(sortOrder, platform, page, GameTrailers.DEFAULT_PAGE_SIZE);
    }

    public ItemListResult<ReviewItem> execute() throws IOException, JSONException{
        Uri.Builder url = Uri.parse("http://api.videoportal.example/feeds/android/2.0/reviews").buildUpon();
        url.appendQueryParameter("key", "YOUR_API_KEY");
        url.appendQueryParameter("numberOfItems", Integer.toString(pageSize));
        // An empty platform is still sent, as a parameter with an empty value.
        url.appendQueryParameter("platform", platform);
        url.appendQueryParameter("sortOrder", sortOrder);
        url.appendQueryParameter("pageNumber", Integer.toString(page));

        String resultString = requestString(url.toString());
        GsonBuilder gb = GsonBuilderUtil.getNumberSafeBuilder();
        Gson gson = gb.create();

        ReviewsVo contract = gson.fromJson(resultString, ReviewsVo.class);

        // Built before the null check, so callers always get an object carrying the requested page
        // and a timestamp.
        ItemListResult<ReviewItem> result = new ItemListResult<ReviewItem>();
        result.setPageIndex(page);
        result.setDataSetTime(System.currentTimeMillis());
        if(contract != null){
            result.setItems(contract.getItems());
            // The total comes from the wrapper's review count, not from the size of this page.
            result.setTotal(contract.getReviewsTotal());
        }
        return result;
    }

}
