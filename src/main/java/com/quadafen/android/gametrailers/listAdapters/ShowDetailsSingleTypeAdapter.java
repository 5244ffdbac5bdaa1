/*
 * Shows a show's episodes two per list row. getCount halves the underlying episode count, rounding
 * up, and getView maps each row to the pair of episodes at indices 2*row and 2*row+1. A click
 * reported by a row's renderer is turned back into a flat episode index and passed to the
 * adapter-level listener, if one has been set. The inflater is created on the first getView call
 * and then reused.
 */
package com.quadafen.android.gametrailers.listAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadafen.android.gametrailers.R;
import com.quadafen.android.gametrailers.renderers.ShowDetailsType2Renderer;
import com.quadafen.android.gametrailers.vos.ShowEpisodeVo;

import java.util.List;

public class ShowDetailsSingleTypeAdapter extends SafeArrayAdapter<ShowEpisodeVo> {

    private LayoutInflater inflater;

    public ShowDetailsSingleTypeAdapter(Context context) {
        super(context);
    }

    public ShowDetailsSingleTypeAdapter(Context context, List<ShowEpisodeVo> data) {
        super(context, data);
    }

    /**
     * Stays null until setOnItemClickListener is called; clicks are dropped while it is null.
     */
    private OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener listener){
        this.onItemClickListener = listener;
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        // Two episodes per row
        count = (int)Math.ceil(count/2f);
        return count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        if (inflater == null) {
            inflater = LayoutInflater.from(getContext());
        }
        ShowDetailsType2Renderer v;
        if (convertView == null) {
            v = (ShowDetailsType2Renderer) inflater.inflate(R.layout.renderer_show_details_item2, container, false);
            convertView = v;
        }
        else {
            v = (ShowDetailsType2Renderer) convertView;
        }
        // Index of the row's left episode. Row 2 starts at episode 4, and its right episode, if
        // any, is 5.
        int pos = position * 2;
        ShowEpisodeVo dataLeft = getItem(pos);
        ShowEpisodeVo dataRight = null;
        // Compares against the superclass count, which counts episodes, not rows. For an odd count
        // the last row gets a null right episode.
        if (pos + 1 < super.getCount()) {
            dataRight = getItem(pos + 1);
        }
        // A new listener is attached on every bind, so a recycled view reports the start index of
        // the row it now shows.
        v.setOnItemClickListener(new OnClickListener(pos));
        v.setData(dataLeft, dataRight, container.getMeasuredWidth());
        return convertView;
    }

    private class OnClickListener implements ShowDetailsType2Renderer.OnItemClickListener{

        private int position;

        public OnClickListener(int position){
            this.position = position;
        }

        @Override
        public void onItemClick(View renderer, View subRenderer, int position) {
            if(ShowDetailsSingleTypeAdapter.this.onItemClickListener != null){
                // Adds the position the renderer reports to the row's first episode index. For
                // example, row start 4 plus 1 gives episode 5.
                ShowDetailsSingleTypeAdapter.this.onItemClickListener.onItemClick(this.position + position);
            }
        }
    }

    public interface OnItemClickListener{
        public void onItemClick(int position);
    }
}
