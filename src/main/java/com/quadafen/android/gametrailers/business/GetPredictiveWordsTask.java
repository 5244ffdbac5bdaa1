/*
 * Asks for predictive words for the term given at construction. It returns the PredictWordResponse
 * from a GetPredictiveTermCommand built in doNetworkAction, and abort cancels that command once it
 * exists.
 */
package com.quadafen.android.gametrailers.business;

import com.quadafen.android.gametrailers.net.GetPredictiveTermCommand;
import com.quadafen.android.gametrailers.vos.PredictWordResponse;

import java.io.IOException;

import org.json.JSONException;

public class GetPredictiveWordsTask extends NetworkTask<Void, Void, PredictWordResponse> {
	
	private String term;
	private GetPredictiveTermCommand cmd;
	
	public GetPredictiveWordsTask(String term) {
		this.term = term;
	}
	
	@Override
	public void abort() {
		super.abort();
		// cmd stays null until doNetworkAction runs, so an early abort only reaches super.abort.
		if(cmd != null)
			cmd.cancel();
	}


	@Override
	protected PredictWordResponse doNetworkAction() throws IOException, JSONException {
		cmd = new GetPredictiveTermCommand(term);
		PredictWordResponse result = cmd.execute();
		return result;
	}

}
