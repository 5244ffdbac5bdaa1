/*
 * Runs a paged text search and lists the hits, opening a detail dialog for each hit from which a
 * video can be played. The typed text lives in the query field: the action bar SearchView shows
 * it, handleOnQueryTextSubmit replaces it and calls reset(), and createTask reads it together with
 * the last loaded page index to request the next page. Results pile up in model, whose item list
 * the SearchAdapter wraps directly, so onDataSetChanged only has to notify the adapter. Both model
 * and query are written to the saved state and read back in createModel.
 */
package com.quadafen.android.gametrailers.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.quadafen.android.gametrailers.R;
import com.quadafen.android.gametrailers.business.GetSearchTask;
import com.quadafen.android.gametrailers.dialogs.InfoPanelDialog;
import com.quadafen.android.gametrailers.listAdapters.SearchAdapter;
import com.quadafen.android.gametrailers.services.Reporting;
import com.quadafen.android.gametrailers.utils.PlayerUtils;
import com.quadafen.android.gametrailers.vos.ItemListResult;
import com.quadafen.android.gametrailers.vos.ResultSet;
import com.quadafen.android.gametrailers.vos.SearchVo;

/*
 * This fragment is used to search content.
 */
public class SearchFragment extends ListPagedDataFragment<SearchVo> implements InfoPanelDialog.OnWatchClickListener {
	private static final String TAG = SearchFragment.class.getSimpleName();
	private static final String MODEL = "model";
	private static final String PARAM_QUERY = "query";
	/**
	 * Holds every loaded page; its item list is the same list the adapter shows, so createModel
	 * must have set it before onCreateView builds the adapter.
	 */
	private ResultSet<SearchVo> model;
	private SearchAdapter adapter;
	/**
	 * Created in onCreateOptionsMenu; handleOnQueryTextSubmit reads its window token, so a submit
	 * depends on the menu having been built first.
	 */
	private SearchView searchView;
	private String query;

	/**
	 * Used by Android when it re-creates the fragment; createModel restores the query.
	 */
	public SearchFragment() {
		super();
	}

	public SearchFragment(String query) {
		super();
		this.query = query;
	}
	
	/**
	 * Prepare the Fragment when it is being created
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
    @Override
    public void onResume() {
        super.onResume();
        Reporting.trackPage(getActivity(), "Search", "Search");
    }

	@Override
	protected ResultSet<SearchVo> createModel(Bundle savedInstanceState){
		// On re-creation both the result pages and the query come back from the bundle written by
		// onSaveInstanceState; a fresh instance keeps the query passed to its constructor.
		if (savedInstanceState != null) {
			model = (ResultSet<SearchVo>)savedInstanceState.getSerializable(MODEL);
			query = savedInstanceState.getString(PARAM_QUERY);
		}
		// No saved state, or a bundle without a model, gives an empty result set, so callers never
		// get null.
		if (model == null) {
			model = new ResultSet<SearchVo>();
		}
		return model;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The superclass menu is not called here; the item added below carries the SearchView.
		inflater.inflate(R.menu.main_open, menu);
		MenuItem item = menu.add(10, 9, 8, "search");
		item.setIcon(null);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		searchView = new SearchView(getActivity());
		searchView.setIconifiedByDefault(false);
		item.setActionView(searchView);
		TextView tv = (TextView) searchView
				.findViewById(R.id.abs__search_src_text);
		// Focus is turned off on both the view and its text field so that building the menu does
		// not grab focus and bring up the keyboard.
		searchView.setFocusable(false);
		searchView.setFocusableInTouchMode(false);
		tv.setFocusable(false);
		tv.setFocusableInTouchMode(false);
		// A restored or constructor-supplied query is shown again without being submitted, so no
		// new search starts.
		if (!TextUtils.isEmpty(query)) {
			searchView.setQuery(query, false);
		}
		// The text field only becomes focusable once the user touches it
		tv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.setFocusable(true);
				v.setFocusableInTouchMode(true);
				return false;
			}
		});
		// Any soft keyboard open for the search view's window is dismissed.
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
		initSearchView(searchView);
	}

	@Override
	protected boolean handleOnQueryTextSubmit(String query) {
		// The query is stored before reset() so that any task createTask builds afterwards
		// searches the new text; returning true marks the submit as handled.
		this.query = query;
		reset();
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
		return true;
	}

	/**
	 * Will create the List of the Search view from all the data that is currently loaded in the model
	 * 
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		adapter = new SearchAdapter(getActivity(), model.getItems());
		ListView lv = getListView();
		lv.setAdapter(adapter);
		// The count is the number of items already loaded, 0 on a fresh search, and it is reported
		// along with the current query.
		int count = model.getItems().size();
		Reporting.trackSearch(getActivity(), "Search", "Search", query, count);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SearchVo vo = adapter.getItem(position);
				InfoPanelDialog panel = InfoPanelDialog.newInstance(2,
						"Search", "Search", 
								vo.getUrl());
				panel.setData(vo);
				String title = vo.getTitle1();
				String title2 = vo.getTitle2();
				// When the first title is empty, the second one moves up to the title and the
				// subtitle is cleared; e.g. titles ("", "Trailer") show the title "Trailer" and no
				// subtitle.
				if (TextUtils.isEmpty(title)) {
					title = title2;
					title2 = null;
				}

				panel.setTitle(title);
				panel.setSubTitle(title2);

				panel.setMessage(vo.getDescr());
				Intent share = InfoPanelDialog.createShareIntent(getActivity(), vo.getTitle1(), vo.getDescr(),
						vo.getUrl());
				panel.setShareIntent(share);
				// This fragment implements OnWatchClickListener and is set as the dialog's target.
				panel.setTargetFragment(SearchFragment.this, 0);
				panel.show(getChildFragmentManager(), "panel");
			}
		});
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(MODEL, model);
		outState.putString(PARAM_QUERY, query);
	}

	@Override
	protected GetSearchTask createTask(){
		int page = 1;
		// Requests the page after the last one loaded, or page 1 when nothing is loaded yet; e.g.
		// a last page index of 3 asks for page 4.
		ItemListResult<SearchVo> result = model.getLastResult();
		if (result != null){
			page = result.getPageIndex() + 1;
		}
		GetSearchTask task = new GetSearchTask(query, page);
		return task;
	}

	@Override
	protected void onDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onWatchClick(InfoPanelDialog dialog, View v) {
		SearchVo vo = (SearchVo) dialog.getData();
		// Nothing is launched when the dialog carries no data.
		if (vo != null) {
			PlayerUtils.launch(getActivity(), "GT_App_Android_Search_Tab", vo.getId(), vo.getContentType());
		}
	}
}
