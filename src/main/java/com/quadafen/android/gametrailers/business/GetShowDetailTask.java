/*
 * Loads one page of episodes for a show as an ItemListResult of ShowEpisodeVo. It passes the show
 * id and page to a GetShowDetailsCommand built in doNetworkAction, and abort cancels that command
 * once it has been created.
 */
package com.quadafen.android.gametrailers.business;

import com.quadafen.android.gametrailers.net.GetShowDetailsCommand;
import com.quadafen.android.gametrailers.vos.ItemListResult;
import com.quadafen.android.gametrailers.vos.ShowEpisodeVo;

import java.io.IOException;

import org.json.JSONException;

public class GetShowDetailTask extends NetworkTask<Void, Void, ItemListResult<ShowEpisodeVo>> {
	private GetShowDetailsCommand cmd;
	private String showId;
	private int page;
	
	/**
	 * This constructor leaves showId null and page 0, and doNetworkAction passes exactly those
	 * values to the command.
	 */
	public GetShowDetailTask() {
		
	}
	
	public GetShowDetailTask(String showId, int page) {
		this.showId = showId;
		this.page = page;
	}

	@Override
	public void abort() {
		super.abort();
		if(cmd != null)
			cmd.cancel();
	}

	@Override
	protected ItemListResult<ShowEpisodeVo> doNetworkAction() throws IOException, JSONException  {
		cmd = new GetShowDetailsCommand(showId, page);
		ItemListResult<ShowEpisodeVo> result = cmd.execute();
		return result;
	}
}
