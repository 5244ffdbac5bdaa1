package com.quadafen.android.gametrailers.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.quadafen.android.gametrailers.business.GetLatestTask;
import com.quadafen.android.gametrailers.business.NetworkTask;
import com.quadafen.android.gametrailers.dialogs.InfoPanelDialog;
import com.quadafen.android.gametrailers.listAdapters.LatestAdapter;
import com.quadafen.android.gametrailers.listAdapters.MainPageFragmentAdapter;
import com.quadafen.android.gametrailers.utils.PlayerUtils;
import com.quadafen.android.gametrailers.vos.ItemListResult;
import com.quadafen.android.gametrailers.vos.LatestItemVo;
import com.quadafen.android.gametrailers.vos.ResultSet;

public class LatestFragment extends ListPagedDataFragment<LatestItemVo> implements InfoPanelDialog.OnWatchClickListener, InfoPanelDialog.OnShowClickListener
{
	private static final String TAG = LatestFragment.class.getSimpleName();
	private final static String MODEL = "model";
	
	private LatestAdapter adapter;
	private ResultSet<LatestItemVo> model;

	@SuppressWarnings("unchecked")
	@Override
	protected ResultSet<LatestItemVo> createModel(Bundle savedInstanceState)
	{
		//keep a local copy; the superclass handles the paging with the returned model.
		if(savedInstanceState != null)
		{
			// A saved state takes precedence over the shared model; a set restored from it is not
			// written back to getModel() unless it comes back null below.
			model = (ResultSet<LatestItemVo>) savedInstanceState.getSerializable(MODEL);
		}
		else
		{
			//get it from getModel().getLatestModel(), because we want
			//to hang on to our data until the app is destroyed.
			model = getModel().getLatestModel();
		}
		
		// Never return null: the superclass's onResume and paging call methods on this set without
		// checking.
		if(model == null)
		{
			model = new ResultSet<LatestItemVo>();
			//and we need to also set this one on the model so we don't lose it.
			getModel().setLatestModel(model);
		}

		return model;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		//the superclass will inflate our view, setup our list, and paging for us.
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
		// The adapter is created once on the item list; later pages reach the screen only through
		// onDataSetChanged notifying it.
		adapter = new LatestAdapter(getActivity(), model.getItems());
		getListView().setItemsCanFocus(true);
		getListView().setAdapter(adapter);

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				LatestItemVo vo = adapter.getItem(position);
				InfoPanelDialog panel = InfoPanelDialog.newInstance(getWhichButtonsFromShowId(vo.getShowId()), "Latest", "Latest", vo.getUrl());
				panel.setData(vo);
				panel.setTitle(vo.getTitle1());
				panel.setSubTitle(vo.getTitle2());
				panel.setMessage(vo.getDescr());
				panel.setShareIntent(InfoPanelDialog.createShareIntent(getActivity(), vo.getTitle1(), vo.getDescr(), vo.getUrl()));
				// This fragment implements the panel's listeners; the item passed to setData above
				// is what onWatchClick and onShowClick read back.
				panel.setTargetFragment(LatestFragment.this, 0);
				panel.show(getFragmentManager(), "panel");
			}
			
		});
		
		return v;
	}
	
	

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putSerializable(MODEL, model);
	}

	@Override
	protected NetworkTask<Void,Void,ItemListResult<LatestItemVo>> createTask()
	{
		//let's create a new task to go get the page that should be next
		ItemListResult<LatestItemVo> last = model.getLastResult();
		// Pages count from 1. An empty model asks for page 1, and once page 2 has loaded the next
		// request is for page 3.
		int page = 1;
		if(last != null)
		{
			//this sets the page to the next page after the last result set.
			page = last.getPageIndex() + 1;
		}

		GetLatestTask task = new GetLatestTask(page);
		return task;
	}

	@Override
	protected void onDataSetChanged()
	{
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onWatchClick(InfoPanelDialog dialog, View v)
	{
		LatestItemVo vo = (LatestItemVo)dialog.getData();
		PlayerUtils.launch(getActivity(), "GT_App_Android_Latest_Tab", vo.getId(), vo.getContentType());
	}
	
	@Override
	public void onShowClick(InfoPanelDialog dialog, View v)
	{
		LatestItemVo itemVo = (LatestItemVo) dialog.getData();
		// An empty show id opens nothing, which matches the panel buttons that leave out flag 1
		// for it.
		if (itemVo != null && !itemVo.getShowId().isEmpty())
		{
			MainPageFragmentAdapter.launchShowDetailsFragment(getActivity(), itemVo.getShowId());
		}
	}

	//button flags for the info panel: 2 is always set, 1 is added when there is a show to open.
	private int getWhichButtonsFromShowId(String showId)
	{
		int buttons = 2;
		if (showId != null && !showId.isEmpty())
		{
			buttons |= 1;
		}
		return buttons;
	}
}
