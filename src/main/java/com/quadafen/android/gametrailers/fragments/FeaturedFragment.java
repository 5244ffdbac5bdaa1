/*
 * Shows the featured grid, supplying the model, page task and refresh hooks that
 * ListPagedDataFragment calls. The model comes from saved state or from the shared GTModel, and an
 * empty one is created and registered there if neither has it. onCreateView reads model, so
 * createModel must have run first. Tapping an item with a promoted item opens an InfoPanelDialog
 * targeted at this fragment, and its watch and show buttons call back here to launch the player or
 * the show details.
 */
package com.quadafen.android.gametrailers.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.quadafen.android.gametrailers.business.GetGridTask;
import com.quadafen.android.gametrailers.business.NetworkTask;
import com.quadafen.android.gametrailers.dialogs.InfoPanelDialog;
import com.quadafen.android.gametrailers.listAdapters.FeaturedGridAdapter;
import com.quadafen.android.gametrailers.listAdapters.MainPageFragmentAdapter;
import com.quadafen.android.gametrailers.services.Reporting;
import com.quadafen.android.gametrailers.utils.PlayerUtils;
import com.quadafen.android.gametrailers.vos.GridItemVo;
import com.quadafen.android.gametrailers.vos.ItemListResult;
import com.quadafen.android.gametrailers.vos.PromotedItem;
import com.quadafen.android.gametrailers.vos.ResultSet;

public class FeaturedFragment extends
	ListPagedDataFragment<GridItemVo> implements InfoPanelDialog.OnWatchClickListener, InfoPanelDialog.OnShowClickListener {

	private static final String MODEL = "model";
	private static final String TAG = FeaturedFragment.class.getSimpleName();
	private FeaturedGridAdapter adapter;
	private ResultSet<GridItemVo> model;
	/**
	 * Static, so the page view is tracked only on the first resume of any instance in the process.
	 */
	private static Boolean firstLaunch = true;

	@Override
	protected ResultSet<GridItemVo> createModel(Bundle savedInstanceState) {
		// Saved state wins over the shared model, and a restored model is not written back to
		// GTModel.
		if (savedInstanceState != null) {
			model = (ResultSet<GridItemVo>) savedInstanceState.getSerializable(MODEL);
		} else {
			model = getModel().getFeaturedModel();
		}
		// This runs when neither source has a model; the fresh empty set is registered with
		// GTModel so later instances reuse it.
		if (model == null) {
			model = new ResultSet<GridItemVo>();
			getModel().setFeaturedModel(model);
		}
		return model;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();

		if (firstLaunch) {
			Reporting.trackPage(getActivity(), "Featured", "Featured");
			firstLaunch = false;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// Requires model to be set already, because the adapter is built over model.getItems().
		adapter = new FeaturedGridAdapter(getActivity(), model.getItems());
		getListView().setAdapter(adapter);
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GridItemVo vo = adapter.getItem(position);
				PromotedItem item = vo.getPromotedItem();
				if (item != null) {
					// Button flags depend on whether the promoted item has a show id; both event
					// labels are "Featured".
					InfoPanelDialog panel = InfoPanelDialog.newInstance(getWhichButtonsFromShowId(item.getShowId()), "Featured", "Featured", item.getUrl());
					
					panel.setData(vo);
					
					String title = item.getShowTitle();
					String sub = vo.getTitle();
					// When the show title is empty, the item title moves up to become the main
					// title and no subtitle is shown.
					if(TextUtils.isEmpty(title))
					{
						title = sub;
						sub = null;
					}
					panel.setTitle(title);
					panel.setSubTitle(sub);
					panel.setMessage(item.getDescr());
					panel.setShareIntent(InfoPanelDialog.createShareIntent(getActivity(), vo.getTitle(), item.getDescr(), item.getUrl()));
					// This fragment is the dialog's target and implements its watch and show click
					// interfaces.
					panel.setTargetFragment(FeaturedFragment.this, 0);
					panel.show(getChildFragmentManager(), "panel");
				} else {
					// Items without a promoted item only get a "No Data" toast.
					Toast.makeText(getActivity(), "No Data", Toast.LENGTH_SHORT).show();
				}
			}
		});
		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored so that createModel can restore the same result set after the fragment is
		// recreated.
		outState.putSerializable(MODEL, model);
	}

	@Override
	protected NetworkTask<Void, Void, ItemListResult<GridItemVo>> createTask() {
		// The next page is one past the last loaded page; for example, pageIndex 2 requests page
		// 3, and with nothing loaded yet page 1 is requested.
		ItemListResult<GridItemVo> last = model.getLastResult();
		int page = 1;
		if (last != null) { 
			page = last.getPageIndex() + 1;
		}

		GetGridTask task = new GetGridTask(page);
		return task;
	}

	@Override
	protected void onDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onWatchClick(InfoPanelDialog dialog, View v) {
		// The data was set to a GridItemVo in the item click handler, so the cast holds.
		GridItemVo vo = (GridItemVo)dialog.getData();
		PromotedItem item = vo.getPromotedItem();
		if (item != null) {
			PlayerUtils.launch(getActivity(), "GT_App_Android_Featured_Tab", item.getId(), item.getContentType());
		}
	}

	@Override
	public void onShowClick(InfoPanelDialog dialog, View v) {
		GridItemVo gridVo = (GridItemVo)dialog.getData();
		
		if(gridVo.getPromotedItem() != null)
			MainPageFragmentAdapter.launchShowDetailsFragment(getActivity(), gridVo.getPromotedItem().getShowId());
	}
	
	// Button flags for the info panel; the show flag is added only when a showId is present
	private int getWhichButtonsFromShowId(String showId)
	{		
		// Bit 2 is always set and bit 1 only when showId is non-empty; for example, null gives 2
		// and "abc" gives 3.
		int ret = 2;

		if(showId == null || showId.isEmpty())
		{
			// do nothing
		}
		else
		{
			ret |= 1;
		}

		return ret;
	}
}
