/*
 * Runs a search for the query and page given at construction, using the default page size. It then
 * fills each SearchVo's formatted publish date by parsing the raw date string and reformatting it
 * in the locale's short date style. The two formatters are static and created lazily on first use,
 * so every instance shares them.
 */
package com.quadafen.android.gametrailers.business;

import android.text.TextUtils;

import com.quadafen.android.gametrailers.GameTrailers;
import com.quadafen.android.gametrailers.net.GetSearchCommand;
import com.quadafen.android.gametrailers.vos.ItemListResult;
import com.quadafen.android.gametrailers.vos.SearchVo;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class GetSearchTask extends NetworkTask<Void, Void, ItemListResult<SearchVo>> {
	private GetSearchCommand cmd;

	private String query;
	private int page = 1;
	private int pageSize = GameTrailers.DEFAULT_PAGE_SIZE;

	private static DateFormat dateFormat;  
	private static DateFormat dateOutputString;  

	public GetSearchTask (String query, int page) {
		this.query = query;
		this.page = page;
	}

	@Override
	public void abort() {
		super.abort();
		if(cmd != null)
			cmd.cancel();
	}

	@Override
	protected ItemListResult<SearchVo> doNetworkAction() throws IOException,JSONException {
		//Do Search API Call
		cmd = new GetSearchCommand(this.query, page, pageSize);
		ItemListResult<SearchVo> result = cmd.execute();

		//Now format pubDate
		if (result != null && result.getItems() != null) {
			if(dateOutputString == null)
				dateOutputString = DateFormat.getDateInstance(DateFormat.SHORT);   
			if(dateFormat == null)
				dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");  

			List<SearchVo> items = result.getItems();
			for (int i = 0; i < items.size(); i++) { 
				SearchVo vo  = items.get(i);

				// Items whose pubDate is null or empty are left untouched.
				if (!TextUtils.isEmpty(vo.getPubDate())) {
					// A parse error is swallowed, so one bad date leaves only that item
					// unformatted rather than failing the whole search.
					try {
						Date d = dateFormat.parse(vo.getPubDate());   
						String f = dateOutputString.format(d); 
						vo.setFormattedPubDate(f);
					} catch(Exception e ) {
						//noop
					}

				}
			}
		}
		
		return result;
	}

}
