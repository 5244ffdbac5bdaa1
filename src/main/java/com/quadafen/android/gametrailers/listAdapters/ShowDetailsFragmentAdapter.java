/*
 * Pages through a list of shows, building a new ShowDetailsFragment for each requested page from
 * that show's split id, header image and item. It reports no pages while the list is null.
 */
package com.quadafen.android.gametrailers.listAdapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.quadafen.android.gametrailers.fragments.ShowDetailsFragment;
import com.quadafen.android.gametrailers.vos.ShowItemVo;

import java.util.ArrayList;

public class ShowDetailsFragmentAdapter extends FragmentStatePagerAdapter {

	private ArrayList<ShowItemVo> showItemVos;
	
	public ShowDetailsFragmentAdapter(FragmentManager fm, ArrayList<ShowItemVo> showItemVos) {
		super(fm);
		
		this.showItemVos = showItemVos;
	}

	@Override
	public Fragment getItem(int i) {
		ShowItemVo itemVo = showItemVos.get(i);
		ShowDetailsFragment details = new ShowDetailsFragment(itemVo.getSplitShowId(), itemVo.getImgHeader(), itemVo);
		return details;
	}

	@Override
	public int getCount() {
		return showItemVos == null? 0 : showItemVos.size();
	}

	
	
}
