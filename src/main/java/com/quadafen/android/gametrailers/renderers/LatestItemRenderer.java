/*
 * A list row showing a latest item's image, two title lines and a "posted" line. The child views
 * are looked up only in onFinishInflate. The row must therefore be inflated from a layout with the
 * image, gameTitle, gameDescr and gamePubDate ids before setData or either listener setter is
 * called. The image acts as the video control and the rest of the row as the info control.
 */
package com.quadafen.android.gametrailers.renderers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadafen.android.gametrailers.R;
import com.quadafen.android.gametrailers.loading.cache.ImageFetcher;
import com.quadafen.android.gametrailers.utils.ImageResizerUtil;
import com.quadafen.android.gametrailers.vos.LatestItemVo;

public class LatestItemRenderer extends RelativeLayout
{
	private ImageView img;
	private TextView line1,line2,line3;
	private OnClickListener videoL,infoL;

	public LatestItemRenderer(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	public LatestItemRenderer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public void setData(LatestItemVo data, int parentWidth){
		// The image URL is scaled to the parent width first, then loaded into img by the shared
		// ImageFetcher.
		CharSequence url = ImageResizerUtil.getResizedUrlScaled(data.getImg(), parentWidth);
		ImageFetcher.getInstance().loadImage(url, img);
		
		line1.setText(data.getTitle1());
		line2.setText(data.getTitle2());
		
		// timeAgo is null when the pub date did not parse, and the posted line is then left empty.
		String posted = data.getTimeAgo() == null ? ""
				: getContext().getResources().getString(R.string.Posted_x, data.getTimeAgo());
		line3.setText(posted);
	}
	
	/** The image is the row's video control. */
	public void setOnVideoClickListener(OnClickListener l){
		videoL = l;
		img.setOnClickListener(l);
	}
	
	/** The rest of the row is its info control. */
	public void setOnInfoClickListener(OnClickListener l){
		infoL = l;
		// Clicks on img go to its own listener, not to this one.
		setOnClickListener(l);
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		
		// Each id must exist in the inflated layout; a missing one leaves its field null, and
		// later setData calls would fail.
		img = (ImageView)findViewById(R.id.image);
		line1 = (TextView)findViewById(R.id.gameTitle);
		line2 = (TextView)findViewById(R.id.gameDescr);
		line3 = (TextView)findViewById(R.id.gamePubDate);
	}
}
