/*
 * Loads a page of ReviewItem results, either unfiltered or filtered by sort order and platform.
 * Unlike the other tasks, it builds the GetReviewsCommand in the constructor, so abort can cancel
 * it even before doNetworkAction runs.
 */
package com.quadafen.android.gametrailers.business;

import com.quadafen.android.gametrailers.net.GetReviewsCommand;
import com.quadafen.android.gametrailers.vos.ItemListResult;
import com.quadafen.android.gametrailers.vos.ReviewItem;

import java.io.IOException;

import org.json.JSONException;

public class GetReviewsTask extends NetworkTask<Void, Void, ItemListResult<ReviewItem>> {
	private GetReviewsCommand cmd;
	
	public GetReviewsTask(int page) {
		cmd = new GetReviewsCommand(page);
	}
	
	//Get Reviews by Sort and platform
	public GetReviewsTask (String sortOrder, String platform, int page) {
		cmd = new GetReviewsCommand(sortOrder, platform, page);
	}

	@Override
	public void abort() {
		super.abort();
		// Both constructors assign cmd, so this check never fails for a constructed task.
		if (cmd != null)
			cmd.cancel();
	}


	@Override
	protected ItemListResult<ReviewItem> doNetworkAction() throws IOException, JSONException {
		ItemListResult<ReviewItem> result = cmd.execute();
		return result;
	} 
}
