/*
 * Adds an action-bar search box with live word predictions, plus menu actions for share, store
 * review, terms and privacy. When the options menu is created, the search item's action view is
 * wired: each text change aborts the previous prediction task and starts a new one, whose terms
 * are loaded into a two-column MatrixCursor shown by MyAdapter. Submitting clears the suggestions,
 * hides the keyboard and opens SearchActivity with the query, and clicking a suggestion resubmits
 * its text the same way. searchView, wordsTask and adapter are shared by these listeners, and any
 * pending prediction task is aborted on destroy.
 */
package com.quadafen.android.gametrailers.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.quadafen.android.gametrailers.R;
import com.quadafen.android.gametrailers.activities.GenericActivity;
import com.quadafen.android.gametrailers.activities.SearchActivity;
import com.quadafen.android.gametrailers.business.GetPredictiveWordsTask;
import com.quadafen.android.gametrailers.business.NetworkTask;
import com.quadafen.android.gametrailers.services.Reporting;
import com.quadafen.android.gametrailers.vos.PredictWordResponse;
import com.quadafen.android.gametrailers.vos.PredictedWordVo;

import java.util.List;

public class BasePagedDataFragment extends BaseFragment {

	/**
	 * Assigned in onCreateOptionsMenu and again in initSearchView; the submit handler and
	 * suggestion clicks both use it.
	 */
	private SearchView searchView;
	/**
	 * Only the most recent prediction task is kept, so cancelWords can abort only that one.
	 */
	private GetPredictiveWordsTask wordsTask;
	/**
	 * Suggestions adapter created in initSearchView; its cursor is replaced on every prediction
	 * result and on every submit.
	 */
	@SuppressWarnings("deprecation")
	private CursorAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this flag the framework does not call onCreateOptionsMenu or
		// onOptionsItemSelected for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Nothing is inflated here, so the menu must already contain a menuSearch item whose
		// action view is a Sherlock SearchView.
		MenuItem wrapper = menu.findItem(R.id.menuSearch);
		searchView = (SearchView) wrapper.getActionView();
		initSearchView(searchView);
	}

	/**
	 * Protected so subclasses can change submit handling; returning true tells the SearchView the
	 * submit was handled. It reads searchView, so it must run after initSearchView.
	 */
	protected boolean handleOnQueryTextSubmit(String query) {
		// Here we need to hide the keyboard and execute the search
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is dismissed through the search view's window token, so the view must still
		// be attached.
		imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

		Intent intent = new Intent(getActivity(), SearchActivity.class);
		// The search text is passed to SearchActivity under the extra key "query".
		intent.putExtra("query", query);

		// Close the keyboard and search view
		searchView.clearFocus();

		// Switch to search activity
		startActivity(intent);
		return true;
	}

	@SuppressWarnings("deprecation")
	protected void initSearchView(SearchView view) {
		searchView = view;
		searchView
				.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

					@Override
					public boolean onQueryTextSubmit(String query) {
						// An empty cursor with the same two columns clears the suggestion list
						// before leaving for the search screen.
						MatrixCursor c = new MatrixCursor(new String[] {
								BaseColumns._ID,
								SearchManager.SUGGEST_COLUMN_TEXT_1 });
						// adapter is assigned further down in initSearchView; this listener only
						// fires on user input, which comes after that assignment.
						adapter.changeCursor(c);
						return handleOnQueryTextSubmit(query);
					}

					@Override
					public boolean onQueryTextChange(String newText) {
						// Any earlier prediction request is aborted before a new one starts.
						cancelWords();
						// Empty text starts no task, and the last suggestions stay in the adapter.
						if (!newText.equals("")) {
							wordsTask = new GetPredictiveWordsTask(newText);
							wordsTask
									.setOnCompleteListener(new NetworkTask.OnCompleteListener<PredictWordResponse>() {

										@Override
										public void onComplete(
												PredictWordResponse result) {
											// A null response or a null result list leaves the
											// current suggestions unchanged.
											if (result != null
													&& result.getResults() != null) {
												MatrixCursor c = new MatrixCursor(
														new String[] {
																BaseColumns._ID,
																SearchManager.SUGGEST_COLUMN_TEXT_1 });
												List<PredictedWordVo> list = result
														.getResults();
												for (int i = 0; i < list.size(); i++) {
													// The row _ID is the list position as a string; for
													// example, three terms give ids "0", "1" and "2".
													c.addRow(new String[] {
															Integer.toString(i),
															list.get(i)
																	.getTerm() });
												}
												// CursorAdapter.changeCursor closes the cursor it
												// replaces, so earlier suggestion cursors are
												// released.
												adapter.changeCursor(c);
											}
										}
									});
							wordsTask.execute();
						}
						// Returning false leaves the SearchView's default text-change behaviour in
						// place.
						return false;
					}
				});

		searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {

			@Override
			public boolean onSuggestionSelect(int position) {
				return false;
			}

			@Override
			public boolean onSuggestionClick(int position) {
				// getItem returns the adapter's cursor moved to the clicked row; the cast holds
				// because only MatrixCursors are given to this adapter.
				MatrixCursor cursor = (MatrixCursor) adapter.getItem(position);

				int index = cursor
						.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1);
				String value = cursor.getString(index);
				// Passing true submits the query, which runs onQueryTextSubmit: suggestions are
				// cleared and SearchActivity is started.
				searchView.setQuery(value, true);

				return true;
			}
		});

		// The starting cursor is empty but already has the SUGGEST_COLUMN_TEXT_1 column that
		// bindView and onSuggestionClick look up.
		MatrixCursor c = new MatrixCursor(new String[] { BaseColumns._ID,
				SearchManager.SUGGEST_COLUMN_TEXT_1 });
		// Flags 0 means the adapter neither requeries nor registers a content observer; new data
		// arrives only through changeCursor.
		adapter = new MyAdapter(getActivity(), c, 0);
		searchView.setSuggestionsAdapter(adapter);

		searchView.setOnSearchClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menuShare:

			// A plain-text ACTION_SEND intent is wrapped in a chooser with a localized title.
			Intent share = getDefaultShareIntent();
			// Create intent to show the chooser dialog
			share = Intent.createChooser(share,
					getString(R.string.share_Share_via));

			// Any exception from starting the chooser is shown to the user as a short toast.
			try {
				startActivity(share);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.error_no_sharing_option),
						Toast.LENGTH_SHORT).show();
			}

			// The share event is reported whether or not the chooser could be started.
			Reporting.trackShare(getActivity(), "App", "App", "ShareApp", "");

			return true;
		case R.id.menuGt:
			Intent gtIntent = new Intent(getActivity(), GenericActivity.class);
			// GenericActivity is started with 0 in its whichFragment extra.
			gtIntent.putExtra("whichFragment", 0);
			startActivity(gtIntent);

			return true;
		case R.id.menuReview: {
			// The store listing address is built from this app's own package name.
			String playStoreUrl = "http://play.google.com/store/apps/details?id="
					+ getApplicationInfo().packageName;
			Intent store = new Intent(android.content.Intent.ACTION_VIEW, Uri
					.parse(playStoreUrl));
			startActivity(store);
			return true;
		}
		case R.id.menuTerms: {

			Intent terms = new Intent(android.content.Intent.ACTION_VIEW,
					Uri.parse("http://www.gametrailers.com/mobile/terms"));
			startActivity(terms);

			return true;
		}
		case R.id.menuPrivacy: {

			Intent priv = new Intent(android.content.Intent.ACTION_VIEW,
					Uri.parse("http://www.gametrailers.com/mobile/privacy"));
			startActivity(priv);

			return true;
		}
		default:
			// Unhandled item ids go to the superclass, which returns its own result.
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Aborts the last prediction request so it does not outlive the fragment.
		cancelWords();
	}

	/**
	 * Valid only while the fragment is attached, because getActivity() must return an activity.
	 */
	private ApplicationInfo getApplicationInfo() {
		return getActivity().getApplicationInfo();
	}

	private Context getApplicationContext() {
		return getActivity().getApplicationContext();
	}

	// //////////// PRIVATE METHODS //////////////////////////
	private Intent getDefaultShareIntent() {
		// Subject and body both come from string resources, so the shared text is localized.
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(android.content.Intent.EXTRA_SUBJECT,
				getString(R.string.share_app_subject));
		share.putExtra(android.content.Intent.EXTRA_TEXT,
				getString(R.string.share_app_message));
		return share;
	}

	/**
	 * The field is not cleared after abort, so a later call aborts the same task again.
	 */
	private void cancelWords() {
		if (wordsTask != null) {
			wordsTask.abort();
		}
	}

	@SuppressWarnings("deprecation")
	private static class MyAdapter extends CursorAdapter {
		/**
		 * Kept only so toPx can read the display density.
		 */
		private Context context;

		public MyAdapter(Context context, Cursor c, int flags) {
			super(context, c, flags);
			this.context = context;
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {

			TextView tv = new TextView(context);
			tv.setTextSize(18f);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setMaxLines(1);
			tv.setMinLines(1);
			// The minimum height is 52dp; at density 2.0 that is 104px.
			tv.setMinHeight(toPx(52));
			tv.setEllipsize(TextUtils.TruncateAt.END);
			tv.setTextColor(Color.WHITE);
			// Right padding (40dp) is twice the left (20dp), which leaves room on the right of
			// each row.
			tv.setPadding(toPx(20), toPx(10), toPx(40), toPx(10));

			return tv;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {

			// The column is looked up by name, so each cursor passed to this adapter must include
			// SUGGEST_COLUMN_TEXT_1.
			int index = cursor
					.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1);

			String label = cursor.getString(index);
			TextView tv = (TextView) view;
			tv.setText(label);
		}

		private int toPx(int dp) {
			// The cast truncates; for example, density 1.33 times 20dp gives 26.6, which becomes
			// 26px.
			return (int) (context.getResources().getDisplayMetrics().density * dp);
		}
	}
}
