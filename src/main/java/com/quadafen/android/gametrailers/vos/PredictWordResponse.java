/*
 * Wraps the list of suggested terms that a type-ahead request returns.
 */
package com.quadafen.android.gametrailers.vos;

import java.util.List;

/** The response object of a type-ahead answer. */
public class PredictWordResponse {
    private List<PredictedWordVo> results;

    public List<PredictedWordVo> getResults() {
        return results;
    }
}
