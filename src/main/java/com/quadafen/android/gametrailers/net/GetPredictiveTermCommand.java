/*
 * Fetches typeahead suggestions for a search prefix. The prefix from the constructor and a fixed
 * site name go into the query string, and no API key is sent. The body is parsed into a
 * PredictWordResult wrapper, and only its inner response is returned.
 */
package com.quadafen.android.gametrailers.net;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quadafen.android.gametrailers.parsers.GsonBuilderUtil;
import com.quadafen.android.gametrailers.vos.PredictWordResponse;
import com.quadafen.android.gametrailers.vos.PredictWordResult;

import java.io.IOException;

import org.json.JSONException;

public class GetPredictiveTermCommand extends JsonRequestCommand {

    private String term;

    public GetPredictiveTermCommand(String term) {
        this.term = term;
    }

    public PredictWordResponse execute() throws IOException, JSONException {
        Uri.Builder url = Uri.parse("http://search.mediahub.example/typeahead/suggest/").buildUpon();
        url.appendQueryParameter("siteName", "gametrailers");
        // Uri.Builder percent-encodes the term, so spaces and symbols in user input stay inside
        // this one parameter.
        url.appendQueryParameter("prefix", term);

        String resultString = requestString(url.toString());
        GsonBuilder gb = GsonBuilderUtil.getNumberSafeBuilder();
        Gson gson = gb.create();

        PredictWordResult result = gson.fromJson(resultString, PredictWordResult.class);
        // Yields null when Gson yields no wrapper, for example for an empty body.
        return result != null ? result.getResponse() : null;
    }
}
