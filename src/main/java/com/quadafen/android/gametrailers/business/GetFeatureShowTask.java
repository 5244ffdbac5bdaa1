/*
 * Fetches the featured show list as an ItemListResult of ShowItemVo by running a
 * GetFeatureShowCommand from doNetworkAction. The abort method stops the base task and then
 * cancels that command.
 */
package com.quadafen.android.gametrailers.business;

import com.quadafen.android.gametrailers.net.GetFeatureShowCommand;
import com.quadafen.android.gametrailers.vos.ItemListResult;
import com.quadafen.android.gametrailers.vos.ShowItemVo;

import java.io.IOException;

import org.json.JSONException;

public class GetFeatureShowTask extends NetworkTask<Void, Void, ItemListResult<ShowItemVo>> {
	
	private GetFeatureShowCommand cmd;
	private int page;
	
	public GetFeatureShowTask(int page) {
		this.page = page;
	}

	@Override
	public void abort() {
		super.abort();
		// cmd is only assigned once doNetworkAction starts, so an abort before that point skips
		// the cancel.
		if (cmd != null)
			cmd.cancel();
	}

	@Override
	protected ItemListResult<ShowItemVo> doNetworkAction() throws IOException, JSONException {
		cmd = new GetFeatureShowCommand();
		ItemListResult<ShowItemVo> result = cmd.execute();
		return result;
	}
}
