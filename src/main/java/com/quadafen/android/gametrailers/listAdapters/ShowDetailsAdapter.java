/*
 * Lays out a show's episodes so that the first row shows a large image of the first episode and
 * each later row pairs two episodes in a ShowDetailsType2Renderer. getCount turns the episode
 * count into a row count, and getItemViewType tells the two row kinds apart. getView maps a row
 * position back to episode indices before binding.
 */
package com.quadafen.android.gametrailers.listAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quadafen.android.gametrailers.R;
import com.quadafen.android.gametrailers.loading.cache.ImageFetcher;
import com.quadafen.android.gametrailers.renderers.ShowDetailsType2Renderer;
import com.quadafen.android.gametrailers.utils.ImageResizerUtil;
import com.quadafen.android.gametrailers.vos.ShowEpisodeVo;

import java.util.List;

public class ShowDetailsAdapter extends SafeArrayAdapter<ShowEpisodeVo> {

    private LayoutInflater inflater;

    public ShowDetailsAdapter(Context context) {
        super(context);
    }

    public ShowDetailsAdapter(Context context, List<ShowEpisodeVo> objects) {
        super(context, objects);
    }

    @Override
    public int getViewTypeCount() {
        // With two view types, the list recycles a row only into a row of the same kind, so the
        // casts on convertView below match the layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getCount() {
        int supCount = super.getCount();

        // first row holds one episode, every following row holds two
        if (supCount >= 2)
            supCount = (int) Math.ceil((supCount + 1) / 2f);

        // Five episodes give ceil(6 / 2) = 3 rows: episode 0, then episodes 1 and 2, then 3 and 4.
        // Four episodes also give ceil(2.5) = 3 rows, with the last row holding one episode. A
        // single episode stays at one row.
        return supCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null) {
            inflater = LayoutInflater.from(getContext());
        }

        Holder1 h1 = null;
        ShowDetailsType2Renderer r2 = null;

        int type = getItemViewType(position);

        if (convertView == null) {
            if (type == 0) {
                h1 = new Holder1();
                convertView = inflater.inflate(R.layout.renderer_show_details_item1, parent, false);
                h1.iv = (ImageView) convertView.findViewById(R.id.image);

                convertView.setTag(h1);
            } else {
                r2 = (ShowDetailsType2Renderer) inflater.inflate(R.layout.renderer_show_details_item2, parent, false);
                convertView = r2;
            }
        } else {
            if (type == 0) {
                h1 = (Holder1) convertView.getTag();
            } else {
                r2 = (ShowDetailsType2Renderer) convertView;
            }
        }

        if (h1 != null) {
            ShowEpisodeVo vo = getItem(position);
            // The single first row requests its image at the full measured width of the list.
            CharSequence url = ImageResizerUtil.getResizedUrlScaled(vo.getImg(), parent.getMeasuredWidth());
            ImageFetcher.getInstance().loadImage(url, h1.iv);
        } else {
            int childOffset = position > 0 ? 1 : 0;
            // Row 1 starts at episode 1 and row n at 2n - 1, because row 0 held only episode 0;
            // for example, row 2 starts at offset 3.
            int offset = position * 2 - childOffset;
            ShowEpisodeVo vo1 = getItem(offset);
            ShowEpisodeVo vo2 = null;
            // The second slot stays null when the row runs past the last episode; with four
            // episodes, row 2 gets episode 3 alone.
            if ((offset + 1) < super.getCount()) {
                vo2 = getItem(offset + 1);
            }
            r2.setData(vo1, vo2, parent.getMeasuredWidth());
        }

        return convertView;
    }

    private class Holder1 {
        private ImageView iv;
    }

}
