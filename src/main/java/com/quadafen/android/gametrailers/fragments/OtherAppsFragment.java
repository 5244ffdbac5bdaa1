/*
 * Loads a list of related apps with one network request each time the fragment resumes, showing a
 * spinner while it runs and an error view when the request fails or returns nothing. makeTask
 * aborts any unfinished request before starting a new one. Its completion listener replaces the
 * held list and builds a fresh adapter. Its exception listener swaps in the error view only when
 * no apps are held yet. Tapping the error view clears the list and retries, and tapping an app
 * reports the press and opens its link.
 */
package com.quadafen.android.gametrailers.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadafen.android.gametrailers.R;
import com.quadafen.android.gametrailers.business.GetOtherAppsTask;
import com.quadafen.android.gametrailers.business.NetworkTask;
import com.quadafen.android.gametrailers.listAdapters.OtherAppsAdapter;
import com.quadafen.android.gametrailers.services.Reporting;
import com.quadafen.android.gametrailers.utils.ErrorCodeUtil;
import com.quadafen.android.gametrailers.views.LoadingListView;
import com.quadafen.android.gametrailers.vos.GTAppVo;

import java.util.List;

public class OtherAppsFragment extends BaseFragment
{	
	private ListView listView;
	private OtherAppsAdapter adapter;
	private View spinner;
    private TextView errorNotice;
    
	private List<GTAppVo> model;
	private GetOtherAppsTask task;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getSherlockActivity().getSupportActionBar().setTitle(R.string.Related_Apps);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.listview, container, false);

		listView = (LoadingListView) v.findViewById(R.id.listView);
		listView.setDivider(getResources().getDrawable(R.drawable.gray_solid));
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				// The adapter is only created when a request completes, so items can be clicked
				// only after a list has been loaded.
				GTAppVo vo = adapter.getItem(position);
				Reporting.trackButtonPress(getActivity(), "More", "More", "Related_App", vo.getName());
				// An app with a null or empty link is still reported, but nothing is opened.
				if(!TextUtils.isEmpty(vo.getAppUrl()))
				{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(vo.getAppUrl())));
				}
			}
		});
		
		spinner = v.findViewById(R.id.spinner);
		errorNotice = (TextView) v.findViewById(R.id.errorView);
		
    	errorNotice.setOnClickListener(new View.OnClickListener()
        {
        	@Override
			public void onClick(View v)
        	{
        		// Clearing first means that if the retry also fails, the exception listener finds
        		// an empty model and shows the error view again.
        		if(model != null)
        		{
        			model.clear();
        		}
        		makeTask();
        	}
        });

		return v;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();

		// The list is fetched again on every resume, even when one is already shown.
		makeTask();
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
		clearTask();

		task = new GetOtherAppsTask();
		task.setOnCompleteListener(new NetworkTask.OnCompleteListener<List<GTAppVo>>()
		{
			@Override
			public void onComplete(List<GTAppVo> result)
			{
				// The result replaces the model outright, so a null result is kept as null and
				// caught by the empty check below.
				model = result;
				adapter = new OtherAppsAdapter(getActivity(), model);
				listView.setAdapter(adapter);

				spinner.setVisibility(View.GONE);
				//show the list again in case an earlier attempt failed.
				errorNotice.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				if(model == null || model.isEmpty())
				{
					//since there is no list to display, use the error view instead.
					listView.setVisibility(View.GONE);
					errorNotice.setVisibility(View.VISIBLE);
					errorNotice.setText(R.string.error_no_results);
				}
			}
		});
		task.setOnGenericExceptionListener(new NetworkTask.OnExceptionListener()
		{
			@Override
			public void onException(Exception exception)
			{
				spinner.setVisibility(View.GONE);

				// If apps are already shown, for example when a refetch on resume fails, the old
				// list stays and the error is not shown.
				if(model == null || model.isEmpty())
				{
					//since there is no list to display, use the error view instead.
					listView.setVisibility(View.GONE);
					errorNotice.setVisibility(View.VISIBLE);
					errorNotice.setText(ErrorCodeUtil.getErrorMessage(getActivity(), exception));
				}
			}

		});

		spinner.setVisibility(View.VISIBLE);

		task.execute();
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
}
