/*
 * Loads grid items as an ItemListResult of GridItemVo through a GetGridCommand created inside
 * doNetworkAction. The abort method stops the base task and then cancels that command if it has
 * been created.
 */
package com.quadafen.android.gametrailers.business;

import com.quadafen.android.gametrailers.net.GetGridCommand;
import com.quadafen.android.gametrailers.vos.GridItemVo;
import com.quadafen.android.gametrailers.vos.ItemListResult;

import java.io.IOException;

import org.json.JSONException;

public class GetGridTask extends NetworkTask<Void, Void, ItemListResult<GridItemVo>> {
	private GetGridCommand cmd;
	private int page = 1;
	
	public GetGridTask(int page) {
		this.page = page;
	}

	@Override
	public void abort() {
		super.abort();
		if (cmd != null)
			cmd.cancel();
	}

	@Override
	protected ItemListResult<GridItemVo> doNetworkAction() throws IOException,JSONException {
		// The command is stored before execute runs, so an abort during the request can reach and
		// cancel it.
		cmd = new GetGridCommand();
		ItemListResult<GridItemVo> result = cmd.execute();
		return result;
	} 
}
