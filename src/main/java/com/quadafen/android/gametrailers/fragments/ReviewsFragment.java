package com.quadafen.android.gametrailers.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.quadafen.android.gametrailers.R;
import com.quadafen.android.gametrailers.activities.ReviewFiltersActivity;
import com.quadafen.android.gametrailers.business.GetReviewsTask;
import com.quadafen.android.gametrailers.daos.FiltersPrefDao;
import com.quadafen.android.gametrailers.dialogs.InfoPanelDialog;
import com.quadafen.android.gametrailers.dialogs.ReviewsPanelDialog;
import com.quadafen.android.gametrailers.listAdapters.ReviewAdapter;
import com.quadafen.android.gametrailers.utils.PlayerUtils;
import com.quadafen.android.gametrailers.views.ReviewBoxedItem;
import com.quadafen.android.gametrailers.vos.ItemListResult;
import com.quadafen.android.gametrailers.vos.PlatformVo;
import com.quadafen.android.gametrailers.vos.ResultSet;
import com.quadafen.android.gametrailers.vos.ReviewItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ReviewsFragment extends ListPagedDataFragment<ReviewItem> implements ReviewsPanelDialog.OnWatchClickListener
{
	private static final String TAG = ReviewsFragment.class.getSimpleName();
	private final static String MODEL = "model";
	
	private ReviewAdapter adapter;
	/**
	 * This is kept apart from the superclass's private model, but createModel returns this same
	 * object, so both see the same items.
	 */
	private ResultSet<ReviewItem> model;
	private FiltersPrefDao dao;
	private ReviewAdapter.OnItemClickListener onItemClickListener;
	private GetReviewsTask task;
	private ReviewsPanelDialog panel;
	
	@SuppressWarnings("unchecked")
	@Override
	protected ResultSet<ReviewItem> createModel(Bundle savedInstanceState)
	{
		//keep a local copy; the superclass handles the paging with the returned model.
		if(savedInstanceState != null)
		{
			model = (ResultSet<ReviewItem>) savedInstanceState.getSerializable(MODEL);
		}
		else
		{
			//get it from getModel().getReviewModel(), because we want
			//to hang on to our data until the app is destroyed.
			model = getModel().getReviewModel();
		}
		
		if(model == null)
		{
			model = new ResultSet<ReviewItem>();
			//and we need to also set this one on the model so we don't lose it.
			getModel().setReviewModel(model);
		}

		return model;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		onItemClickListener = new ReviewAdapter.OnItemClickListener() {
			
			@Override
			public void onItemClick(int dataPosition, View renderer, ReviewBoxedItem subRenderer)
			{
				try
				{
				    // The static flag is set before the panel is built and blocks further taps
				    // while it stays set. The catch below clears it so a failed open doesn't leave
				    // it stuck.
				    if (!ReviewsPanelDialog.getIsBeingPresented())
				    {
				        ReviewsPanelDialog.setIsBeingPresented(true);
				        
				        ReviewItem vo = adapter.getItem(dataPosition);
				        panel = ReviewsPanelDialog.newInstance("Reviews", "Reviews", vo.getUrl());
				        panel.setData(vo);
				        panel.setTitle(vo.getTitle());
				        String message = vo.getDescr();
				        PlatformVo platform = subRenderer.getSelectedPlatform();
				        if(platform != null)
				        {
				        	Date date = platform.getReleaseDateDate();
				        	if(date != null)
				        	{
				                // SHORT gives the device locale's short date form. The release
				                // date is appended after the description only when a platform is
				                // selected and has a known date.
				                DateFormat f = SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT);
				                String ds = f.format(date);
				        		message += "\n\n" + getString(R.string.Release_Date_x, ds);
				        	}
				        }
				        panel.setMessage(message);
				        panel.setShareIntent(InfoPanelDialog.createShareIntent(getActivity(), vo.getTitle(), vo.getDescr(), vo.getUrl()));
				        panel.setTargetFragment(ReviewsFragment.this, 0);
				        panel.show(getFragmentManager(), "panel");
				    }
				}
				catch (Exception e)
				{
				    ReviewsPanelDialog.setIsBeingPresented(false);
				    e.printStackTrace();
				}
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		//the superclass will inflate our view, setup our list, and paging for us.
		View v = super.onCreateView(inflater, container, savedInstanceState);

		adapter = new ReviewAdapter(getActivity(), model.getItems());
		
		// dao is created here, so createTask and onDataSetChanged depend on onCreateView having
		// run; the superclass starts loading in onResume, which comes after it.
		dao = new FiltersPrefDao(getActivity());
		adapter.setShowGTScore(dao.isShowGTScore());
		adapter.setPreferredPlatform(dao.getPlatform());
		adapter.setOnItemClickListener(onItemClickListener);
		getListView().setItemsCanFocus(true);
		getListView().setAdapter(adapter);

		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putSerializable(MODEL, model);
	}
	
	@Override
	protected GetReviewsTask createTask()
	{
		//let's create a new task to go get the page that should be next
		ItemListResult<ReviewItem> last = model.getLastResult();
		int page = 1;
		if(last != null)
		{
			//this sets the page to the next page after the last result set.
			page = last.getPageIndex() + 1;
		}

		//need to get sort from the shared prefs.
		//need to get platform from the shared prefs.
        String platform = dao.getPlatform();
        String sort = dao.getSort();
		// Filters are read from preferences for every page, so a change applies to the next
		// request.
		task = new GetReviewsTask(sort, platform, page);

		return task;
	}

	@Override
	protected void onDataSetChanged()
	{
		// Preferences are read again on each change so the score setting and preferred platform
		// from the filters screen reach the adapter.
		adapter.setShowGTScore(dao.isShowGTScore());
		adapter.setPreferredPlatform(dao.getPlatform());
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		
		MenuItem search = menu.findItem(R.id.menuSearch);
		// An order one below the search item places Filters just before it in the same group;
		// menuSearch must already be in the menu.
		MenuItem filter = menu.add(search.getGroupId(), R.id.menuFilter, search.getOrder()-1, R.string.Filters);
		filter.setIcon(R.drawable.filter_icon_normal);
	    filter.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}

	//user chose platform and sort and submitted.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		//101 is the request code used to open the filters screen.
		if(resultCode == Activity.RESULT_OK && requestCode == 101)
		{
			//clear and start over if we have data already. the onResume will load data if we end up with none.
			if(model != null && adapter != null)
			{
				// Emptying the model leaves no first result, so the next onResume requests page 1
				// with the new filters.
				model.clear();
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean consumed = false;
		
		if(item.getItemId() == R.id.menuFilter)
		{
			startActivityForResult(new Intent(getActivity(), ReviewFiltersActivity.class), 101);
			consumed = true;
		}
		else
		{
			consumed = super.onOptionsItemSelected(item);
		}
		
		return consumed;
	}

	@Override
	public void onClick(ReviewsPanelDialog dialog, View v)
	{
		ReviewItem vo = (ReviewItem)dialog.getData();
		Log.e(TAG, "launching player with id: " + vo.getReviewVideoId());
		// This always plays the review video with a fixed content type, unlike the Latest tab,
		// which passes the item's own type.
		PlayerUtils.launch(getActivity(), "GT_App_Android_Reviews_Tab", vo.getReviewVideoId(), "Standard:ShowVideo");
	}
}
