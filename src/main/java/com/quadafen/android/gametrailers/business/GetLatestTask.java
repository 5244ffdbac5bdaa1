/*
 * Loads one page of latest items as an ItemListResult of LatestItemVo. The page given to the
 * constructor is passed to the GetLatestCommand built in doNetworkAction, and abort cancels that
 * command if present.
 */
package com.quadafen.android.gametrailers.business;

import com.quadafen.android.gametrailers.net.GetLatestCommand;
import com.quadafen.android.gametrailers.vos.ItemListResult;
import com.quadafen.android.gametrailers.vos.LatestItemVo;

import java.io.IOException;

import org.json.JSONException;

public class GetLatestTask extends NetworkTask<Void, Void, ItemListResult<LatestItemVo>> {
	private GetLatestCommand cmd;
	private int page;
	
	public GetLatestTask(int page) {
		this.page = page;
	}

	@Override
	public void abort() {
		super.abort();
		if (cmd != null)
			cmd.cancel();
	}

	@Override
	protected ItemListResult<LatestItemVo> doNetworkAction() throws IOException, JSONException {
		// The command is assigned before execute, so abort can cancel the request while it runs.
		cmd = new GetLatestCommand(page);
		ItemListResult<LatestItemVo> result = cmd.execute();
		return result;
	}
}
