/*
 * Screen of four social-link buttons. Each tap reports a share event through Reporting and opens
 * the matching page through an ACTION_VIEW intent. onCreate sets the action bar title.
 */
package com.quadafen.android.gametrailers.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadafen.android.gametrailers.R;
import com.quadafen.android.gametrailers.services.Reporting;

public class GTEverywhereFragment extends BaseFragment
{
	/**
	 * One listener serves all four buttons and tells them apart by view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener()
	{		
		@Override
		public void onClick(View v)
		{
			// Only the four ids below get this listener, and each sets url, so url is never null
			// when the intent is built.
			String url = null;
			switch (v.getId()) {
			case R.id.facebookBtn:
				url = "https://www.facebook.com/gametrailers";
				Reporting.trackShare(getActivity(), "More", "More", "Facebook", url);
				break;
			case R.id.twitterBtn:
				url = "https://twitter.com/GameTrailers/";
				Reporting.trackShare(getActivity(), "More", "More", "Twitter", url);
				break;
			case R.id.tumblrBtn:
				url = "http://gtofficial.tumblr.com/";
				Reporting.trackShare(getActivity(), "More", "More", "Tumblr", url);
				break;
			case R.id.youTubeBtn:
				url = "http://www.youtube.com/user/gametrailers";
				Reporting.trackShare(getActivity(), "More", "More", "Youtube", url);
				break;
			}
			
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(i);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The host must be a Sherlock activity with a support action bar; the fragment is attached
		// by onCreate, so getSherlockActivity() returns it.
		getSherlockActivity().getSupportActionBar().setTitle(R.string.GT_Is_Everywhere);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.gt_everywhere, container, false);
		// All four buttons share clickListener, so adding another button also needs a new case in
		// its switch.
		v.findViewById(R.id.facebookBtn).setOnClickListener(clickListener);
		v.findViewById(R.id.twitterBtn).setOnClickListener(clickListener);
		v.findViewById(R.id.tumblrBtn).setOnClickListener(clickListener);
		v.findViewById(R.id.youTubeBtn).setOnClickListener(clickListener);
		return v;
	}
}
