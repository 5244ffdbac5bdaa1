package com.quadafen.android.gametrailers.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbevio.core.logging.Log;
import com.pritavel.core.utils.NetworkUtil;
import com.quadafen.android.gametrailers.GameTrailers;
import com.quadafen.android.gametrailers.R;
import com.quadafen.android.gametrailers.business.NetworkTask;
import com.quadafen.android.gametrailers.utils.ErrorCodeUtil;
import com.quadafen.android.gametrailers.views.LoadingListView;
import com.quadafen.android.gametrailers.vos.ItemListResult;
import com.quadafen.android.gametrailers.vos.ResultSet;

/**
 * This fragment is for displaying data that has some sort of paging.  It
 * knows how to ask for more data.
 * 
 */
public class ListPagedDataFragment<DataVo> extends BasePagedDataFragment
{
	private static final String TAG = LatestFragment.class.getSimpleName();
	
	private LoadingListView listView;
	private View spinner;
    private TextView errorNotice;
    private boolean hadAnError = false;
    
	private ResultSet<DataVo> model;
	
	private NetworkTask<Void,Void,ItemListResult<DataVo>> task;
	
	private BroadcastReceiver networkReceiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The model is built once here and kept for the fragment's life; every other method
		// assumes createModel returned a non-null set.
		model = createModel(savedInstanceState);
		networkReceiver = new NetworkReceiver();
	}
	
	protected LoadingListView getListView()
	{
		return listView;
	}

	protected View getSpinner()
	{
		return spinner;
	}
	
	protected TextView getErrorNotice()
	{
		return errorNotice;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = createView(inflater, container, savedInstanceState);
		listView = createListView(v);
		listView.setOnEndOfListListener(endListener);
		spinner = createLoadingSpinner(v);
		errorNotice = createErrorNotice(v);

		return v;
	}
	
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.listview, container, false);
	}

	protected LoadingListView createListView(View v)
	{
		return (LoadingListView)v.findViewById(R.id.listView);
	}

	protected View createLoadingSpinner(View v)
	{
		return v.findViewById(R.id.spinner);
	}

	protected TextView createErrorNotice(View v)
	{
		return (TextView)v.findViewById(R.id.errorView);
	}
	
	protected void onDataSetChanged()
	{
		//for subclasses to easily interact with changes in the dataset.
	}

	/*
	 * This is where we assume that our result will be a List<DataVo> so that
	 * we can manage it for paging.
	 * 
	 * This model should typically be synchronized with the Model class so that
	 * it remains accessible if the fragment is recreated.
	 */

	protected ResultSet<DataVo> createModel(Bundle savedInstanceState)
	{
		return null;
	}
	
	/**
	 * Subclasses must override this, because makeTask uses the returned task without a null check.
	 */
	protected NetworkTask<Void,Void,ItemListResult<DataVo>> createTask()
	{
		//subclasses create the task that gets the next page.
		return null;
	}
	
	private void clearTask()
	{
		//kill any running task that is still running.
		if(task != null && !task.isComplete())
		{
			task.abort();
		}
		task = null;
	}
	
	protected void reset()
	{
		//clear the data and load it again from the start.
		if(model != null)
		{
			hadAnError = false;
			model.clear();
			onDataSetChanged();
		}
		makeTask();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		//if we already have data, then we dont need to make a request.
		ItemListResult<?> first = model.getFirstResult();
		if(first != null)
		{
			//lets get new data if we have data that is over 15 minutes old.
			if(first.getDataSetTime() + GameTrailers.CACHE_TTL < System.currentTimeMillis())
			{
				// Only the first result's age counts. Stale data is cleared and loading starts over
				// at page 1 rather than refreshing page by page.
				model.clear();
				hadAnError = false;
				onDataSetChanged();
				makeTask();
			}
		}
		else
		{
			makeTask();
		}
		
		IntentFilter networkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered here and unregistered in onPause, so connectivity changes are only handled
		// while resumed. The two calls must stay paired, since unregistering a receiver that isn't
		// registered throws.
		getActivity().registerReceiver(networkReceiver, networkFilter);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		getActivity().unregisterReceiver(networkReceiver);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		//get rid of any pending calls.
		clearTask();
	}

	private void makeTask()
	{
		// Aborting the previous task first keeps at most one request whose listeners can change
		// the model.
		clearTask();
		task = createTask();
		task.setOnCompleteListener(new NetworkTask.OnCompleteListener<ItemListResult<DataVo>>()
		{
			@Override
			public void onComplete(ItemListResult<DataVo> result)
			{
				model.consumeResult(result);
				onDataSetChanged();

				spinner.setVisibility(View.GONE);
				listView.showLoadingMore(false);
				
				onShowContent();

				// An empty result after merging shows the error view with no retry on tap, unlike
				// the exception case below.
				if(model.getItems() == null || model.getItems().isEmpty())
				{
					onShowError();
					errorNotice.setText(R.string.error_no_results);
					Drawable d = ErrorCodeUtil.getDrawableFromErrorMessage(getActivity(), null);
			        errorNotice.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
					errorNotice.setOnClickListener(null);
				}
			}
		});
		task.setOnGenericExceptionListener(new NetworkTask.OnExceptionListener()
		{
			@Override
			public void onException(Exception exception)
			{
				spinner.setVisibility(View.GONE);
				listView.showLoadingMore(false);

				// With items already on screen, a failure only toasts and keeps the list;
				// hadAnError limits this to one toast until a reset.
				if(model.getItems() != null && !model.getItems().isEmpty())
				{
					//only toast the first error while loading more items.
					if(!hadAnError)
				    {
						Toast.makeText(getActivity(), ErrorCodeUtil.getErrorMessage(getActivity(), exception), Toast.LENGTH_LONG).show();
				    }
				}
				else
				{
					onShowError();
					Drawable d = ErrorCodeUtil.getDrawableFromErrorMessage(getActivity(), exception);
			        errorNotice.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
					errorNotice.setText(ErrorCodeUtil.getErrorMessage(getActivity(), exception));
					errorNotice.setOnClickListener(errorClickListener);
				}
				hadAnError = true;
			}

		});

		//lets show the correct spinner.
		if(model.getItemsSize() > 0)
		{
			// When items are already shown, the footer indicator is used so the list stays
			// visible; otherwise the full-screen spinner is shown.
			listView.showLoadingMore(true);
		}
		else
		{
			spinner.setVisibility(View.VISIBLE);
		}
		task.execute();
	}
	
	protected void onShowContent()
	{
		if(errorNotice.getVisibility() == View.VISIBLE)
		{
			errorNotice.setVisibility(View.GONE);
		}
		
		if(listView.getVisibility() != View.VISIBLE)
		{
			listView.setVisibility(View.VISIBLE);
		}
	}
	
	protected void onShowError()
	{
		//since there is no list to display, use the error view instead.
		listView.setVisibility(View.GONE);
		errorNotice.setVisibility(View.VISIBLE);
	}
	
	private View.OnClickListener errorClickListener = new View.OnClickListener()
    {
		@Override
		public void onClick(View v)
		{
			reset();
		}
    };
    
	/**
	 * Ignored while a request is in flight, so repeated end-of-list events don't start overlapping
	 * page loads.
	 */
	private LoadingListView.OnEndOfListListener endListener = new LoadingListView.OnEndOfListListener()
    {
		@Override
		public void onEndOfList()
		{
			//let's create a new task to go get the page that should be next
			if(task == null || task.isComplete())
			{
				ItemListResult<?> last = model.getLastResult();
				//only page further once something has been loaded.
				if(last != null)
				{
					// Assumes each page holds pageSize items: page 3 of size 20 gives 60, and
					// paging stops once that reaches model.getTotal().
					int loadedNum = last.getPageIndex() * last.getPageSize();
					Log.i(TAG, "loadedNum: " + loadedNum + ", total:" + model.getTotal());
					if(loadedNum < model.getTotal())
					{
						makeTask();
					}
				}
			}
		}
    };
	private class NetworkReceiver extends BroadcastReceiver 
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			boolean hasNetworkConn = NetworkUtil.hasInternetAccess(context);
			//check if we are connected, and if we were in the error state.
			//if so, reset the page.
			if (hasNetworkConn && (errorNotice.getVisibility() == View.VISIBLE))
			{
				// A visible error notice is taken as the failed state; getting access back then
				// restarts loading from page 1.
				reset();
			}
		}

	}
}
