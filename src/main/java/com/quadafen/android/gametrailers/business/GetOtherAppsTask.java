/*
 * Fetches a list of GTAppVo through a GetOtherGTAppsCommand built in doNetworkAction, and abort
 * cancels that command once it exists.
 */
package com.quadafen.android.gametrailers.business;

import com.quadafen.android.gametrailers.net.GetOtherGTAppsCommand;
import com.quadafen.android.gametrailers.vos.GTAppVo;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class GetOtherAppsTask extends NetworkTask<Void, Void, List<GTAppVo>> {
	
	private GetOtherGTAppsCommand cmd;

	@Override
	public void abort() {
		super.abort();
		if(cmd != null)
			cmd.cancel();
	}

	@Override
	protected List<GTAppVo> doNetworkAction() throws IOException,JSONException {
		cmd = new GetOtherGTAppsCommand();
		try {
			return cmd.execute();
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}
	}

}
