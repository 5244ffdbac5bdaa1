/*
 * Lists featured shows page by page and, for a tapped show, opens the show details screen with the
 * whole loaded list and the tapped position. The result set is shared through getModel(), so a
 * re-created fragment without saved state reuses the shows already loaded. startingShowId lets a
 * show be requested before the list has arrived: each time content is shown, launchShowItem finds
 * it among the loaded items, simulates a tap on that row and clears it.
 */
package com.quadafen.android.gametrailers.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.quadafen.android.gametrailers.activities.ShowDetailsActivity;
import com.quadafen.android.gametrailers.business.GetFeatureShowTask;
import com.quadafen.android.gametrailers.business.NetworkTask;
import com.quadafen.android.gametrailers.listAdapters.FeaturedShowsAdapter;
import com.quadafen.android.gametrailers.vos.ItemListResult;
import com.quadafen.android.gametrailers.vos.ResultSet;
import com.quadafen.android.gametrailers.vos.ShowItemVo;

import java.util.ArrayList;
import java.util.Iterator;

public class ShowFragment extends
		ListPagedDataFragment<ShowItemVo> {
	private static final String TAG = LatestFragment.class.getSimpleName();
	private static final String MODEL = "model";
	public static final String SHOW_ID = "show_id";
	/**
	 * Static and public, so it is shared by all instances; launchShowItem clears it after one
	 * lookup.
	 */
	public static String startingShowId;
	private ResultSet<ShowItemVo> model;
	private FeaturedShowsAdapter adapter;

	@Override
	protected ResultSet<ShowItemVo> createModel(Bundle savedInstanceState) {
		// Saved state takes priority; otherwise the show list held by getModel() is reused, and a
		// new empty one is stored there when none exists.
		if (savedInstanceState != null) {
			model = (ResultSet<ShowItemVo>) savedInstanceState.getSerializable(MODEL);
		} else {
			model = getModel().getShowModel();
		}
		if (model == null) {
			model = new ResultSet<ShowItemVo>();
			getModel().setShowModel(model);
		}
		return model;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		adapter = new FeaturedShowsAdapter(getActivity(), model.getItems());
		getListView().setAdapter(adapter);
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), ShowDetailsActivity.class);
				ShowItemVo showVo = adapter.getItem(position);
				String showId = showVo.getSplitShowId();
				Log.e(TAG, "SHOW ID: " + showId);
				Log.e(TAG, "SHOW ROW ID: " + id);
				// A row without a split show id only shows a toast; otherwise the full item list
				// and the tapped position are passed to the details screen.
				if (showId == null) {
					Toast.makeText(getActivity(), "Can not get id for the show", Toast.LENGTH_LONG).show();
				} else {
					intent.putExtra("showItemVos", (ArrayList<ShowItemVo>) model.getItems());
					intent.putExtra("selectedIndex", position);
					startActivity(intent);
				}
			}
		});
		return v;
	}

	@Override
	protected void onShowContent() {
		super.onShowContent();
		launchShowItem();
	}

	/**
	 * Opens the show whose id was requested before the list was loaded.
	 */
	public void launchShowItem() {
		// Runs only when an id is pending and at least one result has loaded.
		if (startingShowId != null && model != null && model.getTotal() != 0) {
			Log.e(TAG, "startingShowId found");
			Iterator<ShowItemVo> iter = model.getItems().iterator();
			int i = 0;
			while (iter.hasNext()) {
				ShowItemVo vo = iter.next();
				if (startingShowId.equals(vo.getSplitShowId())) {
					break;
				}
				i++;
			}
			// If no item matches, i ends equal to the item count and no click happens; e.g. with
			// three shows and a match at the second, i is 1 and row 1 is clicked, which runs the
			// item click listener set in onCreateView.
			if (i < model.getItems().size()) {
				getListView().performItemClick(getView(), i, i);
			}
			startingShowId = null;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(MODEL, model);
		outState.putString(SHOW_ID, startingShowId);
	}

	@Override
	protected NetworkTask<Void, Void, ItemListResult<ShowItemVo>> createTask() {
		int page = 1;
		// Requests the page after the last one loaded, or page 1 before any load.
		ItemListResult<ShowItemVo> result = model.getLastResult();
		if (result != null) {
			page = result.getPageIndex() + 1;
		}
		GetFeatureShowTask tasks = new GetFeatureShowTask(page);
		return tasks;
	}

	@Override
	protected void onDataSetChanged() {
		adapter.notifyDataSetChanged();
	}
}
