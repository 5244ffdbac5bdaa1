/*
 * Holds a single PredictWordResponse as the wrapper around a word-prediction result.
 */
package com.quadafen.android.gametrailers.vos;

public class PredictWordResult {
    private PredictWordResponse response;

    public PredictWordResponse getResponse() {
        return response;
    }

    public void setResponse(PredictWordResponse response) {
        this.response = response;
    }
}
