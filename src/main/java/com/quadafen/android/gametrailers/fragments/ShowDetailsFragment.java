/*
 * Lists the episodes of one show page by page under a header image, with a share action for the
 * show and a detail dialog for each episode from which it can be played. The show id, header image
 * URL and show item come from the constructor or from the saved state, and createTask combines the
 * show id with the last loaded page index to request the next page. Each time the data changes,
 * onDataSetChanged takes the first loaded page as pageResult, which the share action, the watch
 * action's content type and a missing header URL all read. model, the ids, showItemVo and
 * pageResult are saved together in onSaveInstanceState and read back in createModel.
 */
package com.quadafen.android.gametrailers.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.pritavel.core.widgets.FixedSizeImageView;
import com.quadafen.android.gametrailers.R;
import com.quadafen.android.gametrailers.business.GetShowDetailTask;
import com.quadafen.android.gametrailers.dialogs.InfoPanelDialog;
import com.quadafen.android.gametrailers.listAdapters.ShowDetailsSingleTypeAdapter;
import com.quadafen.android.gametrailers.loading.cache.ImageFetcher;
import com.quadafen.android.gametrailers.services.Reporting;
import com.quadafen.android.gametrailers.utils.ImageResizerUtil;
import com.quadafen.android.gametrailers.utils.PlayerUtils;
import com.quadafen.android.gametrailers.vos.ItemListResult;
import com.quadafen.android.gametrailers.vos.ResultSet;
import com.quadafen.android.gametrailers.vos.ShowDetailListResult;
import com.quadafen.android.gametrailers.vos.ShowEpisodeVo;
import com.quadafen.android.gametrailers.vos.ShowItemVo;

/*
 * Shows details fragment is used to show all the sub-shows that are for this show.
 */
public class ShowDetailsFragment extends ListPagedDataFragment<ShowEpisodeVo> implements InfoPanelDialog.OnWatchClickListener {
	private static final String TAG = ShowDetailsFragment.class.getSimpleName();
	/**
	 * The header height is the screen width divided by this; on a 1080 px wide screen the header
	 * built by createHeader is 216 px tall.
	 */
	private static final float HEADER_RATIO = 5.0f;
	private static final String PARAM_HEADER_IMAGE_URL = "headerImageUrl";
	private static final String PARAM_PAGE_RESULTS = "pageResults";
	private static final String PARAM_SHOW_ID = "showId"; 
	private static final String MODEL = "model";
	public static final String PARAM_SHOW_ITEM_VO = "showItemVo";

	private ResultSet<ShowEpisodeVo> model;
	private ShowDetailsSingleTypeAdapter adapter;
	private String showId;
	private String headerImageUrl;
	/**
	 * First page of results, set in onDataSetChanged; it stays null until a page has loaded, and
	 * until then the share action does nothing.
	 */
	private ShowDetailListResult pageResult;
	private ImageView headerImageView;
	private View headerContainer;
	/**
	 * Supplies the share subject; it comes only from the constructor or the saved state.
	 */
	private ShowItemVo showItemVo;

	public ShowDetailsFragment() {
		super();
	}
	
	/**
	 * Display a Show details page based on the show provided
	 * 
	 * @param id the Show 
	 * @param headerImage the image to use as the icon image
	 */
	public ShowDetailsFragment(String id, String headerImage, ShowItemVo showItemVo) {
		super();
		this.showId = id;
		this.headerImageUrl = headerImage;
		this.showItemVo = showItemVo;
	}

	/**
	 * Create a model or restore the model from a saved state
	 * 
	 * @param savedInstanceState Used to restore the data
	 */
	@Override
	protected ResultSet<ShowEpisodeVo> createModel(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Every value saved in onSaveInstanceState is read back here; a fresh instance keeps
			// the values passed to its constructor.
			model = (ResultSet<ShowEpisodeVo>) savedInstanceState
					.getSerializable(MODEL);
			showId = savedInstanceState.getString(PARAM_SHOW_ID);
			headerImageUrl = savedInstanceState
					.getString(PARAM_HEADER_IMAGE_URL);
			showItemVo = (ShowItemVo) savedInstanceState
					.getSerializable(PARAM_SHOW_ITEM_VO);
			pageResult = (ShowDetailListResult) savedInstanceState
					.getSerializable(PARAM_PAGE_RESULTS);
		}
		// A new empty result set is used when nothing was restored, so callers never get null.
		if (model == null) {
			model = new ResultSet<ShowEpisodeVo>();
		}
		return model;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The share item takes the search item's group and an order one lower, so it sorts just
		// before search; this requires the superclass menu to contain menuSearch, whose group and
		// order are read.
		MenuItem search = menu.findItem(R.id.menuSearch);
		MenuItem item = menu.add(search.getGroupId(), R.id.menuShare,
				search.getOrder() - 1, R.string.share);
		item.setIcon(R.drawable.ic_action_share);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}

	/**
	 * This handles the actions of Share
	 * 
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean rv = true;
		// Until the first page has loaded, sharing the show is dropped (the item counts as handled);
		// other items go to the superclass.
		if (pageResult == null && item.getItemId() != R.id.menuShare) {
			rv = super.onOptionsItemSelected(item);
		}
		// Once a page has loaded, share builds a plain-text send intent with the show title as
		// subject and the page title and URL in the body, offered through a chooser; any other
		// item goes to the superclass.
		if (pageResult != null) {
			switch (item.getItemId()) {
				case R.id.menuShare :
					Reporting.trackShare(getActivity(), "ShowDetails", "ShowDetails", "share_google_default", pageResult.getUrl());
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("text/plain");
					share.putExtra(Intent.EXTRA_SUBJECT, showItemVo.getTitle());
					share.putExtra(Intent.EXTRA_TEXT, getString(
							R.string.share_show_details_message,
							pageResult.getTitle(), 
							pageResult.getUrl()));
					share = Intent.createChooser(share, getString(R.string.share_Share_via));
					startActivity(share);
					rv = true;
					break;
				default :
					rv = super.onOptionsItemSelected(item);
					break;
			}
		}
		return rv;
	}
	
	/**
	 * Will create the List of the Details view from all the data that is currently loaded in the model and refresh the list if a set of
	 * data has changed.
	 */
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// The adapter wraps the model's own item list, so pages added to the model appear once
		// notifyDataSetChanged runs.
		adapter = new ShowDetailsSingleTypeAdapter(getActivity(), model.getItems());
		adapter.setOnItemClickListener(new ShowDetailsSingleTypeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int dataPosition) {
				ShowEpisodeVo vo = adapter.getItem(dataPosition);
				// Each episode opens a dialog with its title, description and share intent; this
				// fragment is the dialog's target and implements its OnWatchClickListener.
				InfoPanelDialog panel = InfoPanelDialog.newInstance(2,
						"ShowDetails", "ShowDetails", vo.getUrl());
				panel.setData(vo);
				panel.setTitle(vo.getTitle());
				panel.setMessage(vo.getDesc());
				Intent share = InfoPanelDialog.createShareIntent(getActivity(), vo.getTitle(), vo.getDesc(), vo.getUrl());
				panel.setShareIntent(share);
				panel.setTargetFragment(ShowDetailsFragment.this, 0);
				panel.show(getFragmentManager(), "panel");
			}
		});
		ListView lv = getListView();
		lv.setAdapter(adapter);
		lv.setItemsCanFocus(true);
		headerContainer = v.findViewById(R.id.header);
		headerImageView = (ImageView) v.findViewById(R.id.image);
		// The header URL is resized to the screen width before the image is loaded into the header
		// view.
		int wi = getActivity().getResources().getDisplayMetrics().widthPixels;
		CharSequence u = ImageResizerUtil.getResizedUrlScaled(headerImageUrl, wi );
		ImageFetcher.getInstance().loadImage(u, headerImageView);
		return v;
	}

	@Override
	public void onWatchClick(InfoPanelDialog dialog, View v) {
		ShowEpisodeVo vo = (ShowEpisodeVo) dialog.getData();
		// The content type depends on the first page's counts: more episodes than videos, e.g. 12
		// against 3, plays as "Standard:Episode"; otherwise, equal counts included, it plays as
		// "Standard:ShowVideo".
		PlayerUtils.launch(getActivity(), "GT_App_Android_Shows_Tab", vo.getId(), 
				pageResult.getEpisodesTotal() > pageResult.getVideoTotal() ? "Standard:Episode" : "Standard:ShowVideo");
	}
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 return inflater.inflate(R.layout.show_details, container, false);
	 }

	 /*
	  * Make sure when the view are created we have all the ActionBar elements setup correctly. 
	  * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	  */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ActionBar actionBar = getSherlockActivity().getSupportActionBar();
		actionBar.setTitle(R.string.Shows);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Will save the model to the bundle as well a few other critical data pieces so the data can be restored.
	 * 
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(MODEL, model);
		outState.putString(PARAM_SHOW_ID, showId);
		outState.putString(PARAM_HEADER_IMAGE_URL, headerImageUrl);
		outState.putSerializable(PARAM_SHOW_ITEM_VO, showItemVo);
		outState.putSerializable(PARAM_PAGE_RESULTS, pageResult);
	}

	/**
	 * Overriding the abstract classes, to know what type of information is need to call to get this data. 
	 */
	@Override
	protected GetShowDetailTask createTask(){	
		// Asks for the page after the last one loaded, or page 1 before any load; e.g. a last page
		// index of 2 requests page 3.
		int page = 1;
		ItemListResult<ShowEpisodeVo> result = model.getLastResult();
		if (result != null){
			page = result.getPageIndex() + 1;
		}
		GetShowDetailTask task = new GetShowDetailTask(showId, page);
		return task;
	}

	@Override
	protected void onDataSetChanged() {
		// pageResult is refreshed from the first page on every change; when no header URL was
		// supplied, loadHeaderImage takes one from that page, and once a non-null URL is stored
		// this branch does not run again.
		pageResult = (ShowDetailListResult) model.getFirstResult();
		adapter.notifyDataSetChanged();
		if (headerImageUrl == null) {
			loadHeaderImage();
		}		
	}

	private View createHeader() {
		View header = null;
		// No header view is built when the URL is null or empty.
		if (TextUtils.isEmpty(headerImageUrl)) {
			header = null;
		} else {
			// The image fills the row width and gets a fixed height of width / HEADER_RATIO.
			int wi = getActivity().getResources().getDisplayMetrics().widthPixels;
			int hi = (int) (wi / HEADER_RATIO);
			ImageView image = new FixedSizeImageView(getActivity());
			CharSequence u = ImageResizerUtil.getResizedUrlScaled(headerImageUrl, wi );
			ImageFetcher.getInstance().loadImage(u, image);
			AbsListView.LayoutParams p = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, hi);
			image.setLayoutParams(p);
			header = image;
		}
		return header;
	}
	
	private void loadHeaderImage() {
		String url = headerImageUrl;
		// A URL supplied up front takes priority; otherwise the first page's header image URL is
		// used and kept in headerImageUrl.
		if (url == null && pageResult != null) {
			url = pageResult.getImgHeader();
			headerImageUrl = url;
		}
		int wi = getActivity().getResources().getDisplayMetrics().widthPixels;
		CharSequence u = ImageResizerUtil.getResizedUrlScaled(url, wi );
		ImageFetcher.getInstance().loadImage(u, headerImageView);
	}
	
}
