/*
 * Holds only the text of one suggested term.
 */
package com.quadafen.android.gametrailers.vos;

/** One type-ahead suggestion. */
public class PredictedWordVo {
    private String term;

    public String getTerm() {
        return term;
    }
}
