package com.pritavel.core.controls;

import android.view.View;
import android.widget.Checkable;

import java.util.ArrayList;

/**
 * CheckableToggleGroup
 * <p/>
 * manages a group of Checkable views similar to that of a togglable button group.
 * updates each button selected state based on the button currently selected.
 * 
 */
public class CheckableToggleGroup {

	private static final String TAG = CheckableToggleGroup.class.getSimpleName();
	private static final boolean DEBUG = false;

	private SelectedItemChangeListener changeListener;
	private ArrayList<Checkable> toggles;
	private Checkable selectedButton = null;
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only views added through addButton carry this listener, so v is always Checkable.
			setCheckedButton((Checkable)v);
		}
	};

	public SelectedItemChangeListener getOnSelectedItemChangeListener() {
		return changeListener;
	}

	public void setOnSelectedItemChangeListener(SelectedItemChangeListener changeListener) {
		this.changeListener = changeListener;
	}

	public CheckableToggleGroup() {
		toggles = new ArrayList<Checkable>();
	}

	public int getSelectedIndex() {
		// Returns -1 when no button is selected.
		return toggles.indexOf(selectedButton);
	}


	public void setSelectedIndex(int selectedIndex) {
		// Any index out of range, including -1, clears the selection.
		if (selectedIndex < toggles.size() && selectedIndex > -1) {
			Checkable b = toggles.get(selectedIndex);
			setCheckedButton(b);
		}
		else {
			setCheckedButton(null);
		}
	}


	// ================================================================================
	// ADD REMOVE METHODS
	// --------------------------------------------------------------------------------

	/**
	 * clear
	 * <p/>
	 * clears and unsets the selected item and all candidates
	 */
	public void clear() {
		synchronized (toggles) {
			// remove in reverse
			for (int i = toggles.size() - 1; i > -1; i--) {
				// Going in reverse keeps the remaining indices valid. The button is already out of
				// the list when removeButton runs, so a selected button clears the selection (-1 -
				// 1 = -2).
				removeButton(toggles.remove(i));
			}
		}
	}

	/**
	 * addButton
	 * <p/>
	 * adds a new candidate to the current list of buttons to choose from
	 * @param button the new candidate to add to the current list
	 */
	public void addButton(Checkable button) {
		// A duplicate button is ignored. Only Views get the click listener.
		if (!toggles.contains(button)) {
			toggles.add(button);
			if (button instanceof View) {
				((View)button).setOnClickListener(clickListener);
			}
		}
	}

	/**
	 * removeButton
	 * <p/>
	 * removes a candidate from the choosing list of buttons
	 * @param button the candidate to remove form the current list
	 */
	public void removeButton(Checkable button) {
		// unset if current selected button
		if (button == selectedButton) {
			// Selection moves to the previous button. For example, removing the selected index 2
			// selects 1, and removing index 0 passes -1, which clears the selection.
			setSelectedIndex(getSelectedIndex() - 1);
		}
		// remove the button from the list
		toggles.remove(button);
		if (button instanceof View) {
			((View)button).setOnClickListener(null);
		}
	}

	/**
	 * setCheckedButton
	 * <p/>
	 * will set the checked state of the buttons in the current list
	 * based on the button selected.
	 * @param selected the button to make seem as selected
	 */
	private void setCheckedButton(Checkable selected) {

		// if the selected button is NOT the current button,
		if (selectedButton != selected) {

			// set the checked button
			selectedButton = selected;

			// uncheck and enable every other button in the list
			for (Checkable b : toggles) {
				// The selected view is disabled so that clicking it again cannot fire. Every other
				// button is unchecked and enabled.
				if (b != selectedButton) {
					b.setChecked(false);
					if (b instanceof View) {
						((View)b).setEnabled(true);
					}
				}
			}

			// set the current button to checked, if valid
			if (selectedButton != null) {
				if (selectedButton instanceof View) {
					((View)selectedButton).setEnabled(false);
				}
				selectedButton.setChecked(true);
			}

			// notify change
			if (changeListener != null) {
				// Fires only when the selection actually changes. It passes the new index, or -1
				// when nothing is selected.
				changeListener.onSelectedItemChange(getSelectedIndex());
			}

		}
	}

	public interface SelectedItemChangeListener {
		void onSelectedItemChange(int selectedItemIndex);
	}

}
