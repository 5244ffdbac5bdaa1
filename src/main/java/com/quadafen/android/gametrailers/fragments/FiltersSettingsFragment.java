/*
 * Settings panel that ties three sort buttons, nine platform filter buttons and a score switch to
 * FiltersPrefDao. When the view is created, the stored strings are converted to indices to
 * preselect the buttons. Each later change is written to the DAO immediately and sets changed,
 * which the host reads through isChanged. The Done button forwards to the listener from
 * setOnDoneClickListener, which must be set before Done is tapped.
 */
package com.quadafen.android.gametrailers.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.pritavel.core.controls.CheckableToggleGroup;
import com.quadafen.android.gametrailers.R;
import com.quadafen.android.gametrailers.daos.FiltersPrefDao;
import com.quadafen.android.gametrailers.views.SwitchButtonSetting;

public class FiltersSettingsFragment extends BaseFragment {
	private CheckableToggleGroup sortGroup;
	private CheckableToggleGroup filtersGroup;
	private FiltersPrefDao dao;
	/**
	 * Once set to true it is never reset by this class.
	 */
	private boolean changed = false;
	/**
	 * Called without a null check, so it must be set before Done is tapped.
	 */
	private android.view.View.OnClickListener onDoneClickListener;

	public void setOnDoneClickListener(android.view.View.OnClickListener l) {
		onDoneClickListener = l;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.filtering_options, container, false);

		sortGroup = new CheckableToggleGroup();
		filtersGroup = new CheckableToggleGroup();

		// Insertion order sets the indices: sort1 to sort3 become 0 to 2, matching
		// convertSortIndex.
		sortGroup.addButton((android.widget.Checkable) v.findViewById(R.id.sort1));
		sortGroup.addButton((android.widget.Checkable) v.findViewById(R.id.sort2));
		sortGroup.addButton((android.widget.Checkable) v.findViewById(R.id.sort3));
		// filter1 to filter9 become indices 0 to 8, matching convertFilterIndex.
		filtersGroup.addButton((android.widget.Checkable) v.findViewById(R.id.filter1));
		filtersGroup.addButton((android.widget.Checkable) v.findViewById(R.id.filter2));
		filtersGroup.addButton((android.widget.Checkable) v.findViewById(R.id.filter3));
		filtersGroup.addButton((android.widget.Checkable) v.findViewById(R.id.filter4));
		filtersGroup.addButton((android.widget.Checkable) v.findViewById(R.id.filter5));
		filtersGroup.addButton((android.widget.Checkable) v.findViewById(R.id.filter6));
		filtersGroup.addButton((android.widget.Checkable) v.findViewById(R.id.filter7));
		filtersGroup.addButton((android.widget.Checkable) v.findViewById(R.id.filter8));
		filtersGroup.addButton((android.widget.Checkable) v.findViewById(R.id.filter9));

		dao = new FiltersPrefDao(getActivity());
		String sortString = dao.getSort();
		// Stored sort strings are mapped to an index; the DAO must return non-null strings,
		// because the converters call equals on them.
		int sortIndex = convertSortString(sortString);
		String filtersString = dao.getPlatform();
		int filtersIndex = convertFilterString(filtersString);
		boolean isDisplayScore = dao.isShowGTScore();

		// Preselection happens before the listeners are attached, so these initial selections
		// neither write preferences nor set changed.
		sortGroup.setSelectedIndex(sortIndex);
		filtersGroup.setSelectedIndex(filtersIndex);

		sortGroup.setOnSelectedItemChangeListener(sortChangeListener);
		filtersGroup.setOnSelectedItemChangeListener(filtersChangeListener);

		SwitchButtonSetting switchPref = (SwitchButtonSetting) v.findViewById(R.id.displayScore);
		// The switch is checked before its listener is set, for the same reason: restoring the
		// state must not count as a change.
		switchPref.getCompounButton().setChecked(isDisplayScore);
		switchPref.getCompounButton().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The new value is saved right away rather than on Done.
				dao.showGTScore(isChecked);
				changed = true;
			}
		});

		View doneBtn = v.findViewById(R.id.doneBtn);
		doneBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onDoneClickListener.onClick(v);
			}
		});

		return v;
	}

	public boolean isChanged() {
		return changed;
	}

	/**
	 * Field initializers run before onCreateView, but dao is only dereferenced when a selection
	 * changes, after it has been assigned.
	 */
	private CheckableToggleGroup.SelectedItemChangeListener sortChangeListener = new CheckableToggleGroup.SelectedItemChangeListener()
	{			
		@Override
		public void onSelectedItemChange(int selectedIndex)
		{	
			dao.setSort(convertSortIndex(selectedIndex));
			changed = true;
		}
	};

	private CheckableToggleGroup.SelectedItemChangeListener filtersChangeListener = new CheckableToggleGroup.SelectedItemChangeListener()
	{
		@Override
		public void onSelectedItemChange(int selectedIndex)
		{
			dao.setPlatform(convertFilterIndex(selectedIndex));
			changed = true;
		}
	};
	// Utility methods
	private String convertFilterIndex(int index) {
		// Any index outside 0 to 8 returns the same string as index 0.
		String s = "";
		switch (index) {
		case 0:
			s = "";
			break;
		case 1:
			s = "PC";
			break;
		case 2:
			s = "Xbox 360";
			break;
		case 3:
			s = "PS3";
			break;
		case 4:
			s = "Wii U";
			break;
		case 5:
			s = "3DS";
			break;
		case 6:
			s = "vita";
			break;
		case 7:
			s = "Xbox One";
			break;
		case 8:
			s = "PS4";
			break;
		}

		return s;
	}

	private int convertFilterString(String filter) {
		int i = 0;

		// Strings that match no case map to 0; for example, "PS4" gives 8 and "Switch" gives 0.
		if (!filter.equals(""))
			if (filter.equals("PC"))
				i = 1;
			else if (filter.equals("Xbox 360"))
				i = 2;
			else if (filter.equals("PS3"))
				i = 3;
			else if (filter.equals("Wii U"))
				i = 4;
			else if (filter.equals("3DS"))
				i = 5;
			else if (filter.equals("vita"))
				i = 6;
			else if (filter.equals("Xbox One"))
				i = 7;
			else if (filter.equals("PS4"))
				i = 8;

		return i;
	}

	private int convertSortString(String filter) {
		int i = 0;

		// "newest" and any unknown string give 0, "alpha" gives 1 and "score" gives 2.
		if (!filter.equals("newest"))
			if (filter.equals("alpha"))
				i = 1;
			else if (filter.equals("score"))
				i = 2;

		return i;
	}

	private String convertSortIndex(int index) {
		// An index outside 0 to 2 returns "", which convertSortString maps back to 0.
		String s = "";
		switch (index) {
		case 0:
			s = "newest";
			break;
		case 1:
			s = "alpha";
			break;
		case 2:
			s = "score";
			break;
		}

		return s;
	}
}
