/*
 * Abstract base for the app's ActionBarSherlock fragments that gives every subclass getModel(), a
 * shortcut to the shared GTModel singleton; its onCreate only delegates to the superclass.
 */
package com.quadafen.android.gametrailers.fragments;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragment;
import com.quadafen.android.gametrailers.models.GTModel;

abstract class BaseFragment extends SherlockFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Another way to get GTModel 
	 * @return GTModel instance
	 */
	protected final GTModel getModel() {
		return GTModel.getInstance();
	}
}
