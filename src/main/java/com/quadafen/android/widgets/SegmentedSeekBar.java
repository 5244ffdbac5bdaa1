/*
 * Draws vertical marker lines on a seek bar's track at the start time of each episode segment
 * after the first. setEpisodeSegments stores the segment list and full duration and requests a
 * redraw. onDraw draws the normal seek bar and then the markers. clearEpisodeSegments drops the
 * list, so later draws show no markers.
 */
package com.quadafen.android.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.quadafen.android.model.EpisodeSegment;

import java.util.List;

public class SegmentedSeekBar
    extends SeekBar
{
    protected static final String TAG = SegmentedSeekBar.class.getSimpleName();

    public SegmentedSeekBar (Context context)
    {
        super(context);
    }

    public SegmentedSeekBar (Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SegmentedSeekBar (Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }


    public void setEpisodeSegments (List<EpisodeSegment> segmentsToMark, Long fullVideoDuration)
    {
        if (segmentsToMark == null)
        {
            throw new IllegalArgumentException("must provide Collection of EpisodeSegments");
        }

        // A zero duration would divide by zero when drawSegments computes positions, and a
        // negative one would place markers to the left of the track.
        if (fullVideoDuration <= 0)
        {
            throw new IllegalArgumentException("must provide non-zero, positive duration");
        }

        this.segments = segmentsToMark;
        this.fullDuration = fullVideoDuration;
        this.hasSegments = true;

        // Requests a redraw so the markers appear without waiting for a progress change.
        this.invalidate();
    }

    public void clearEpisodeSegments ()
    {
        this.segments = null;
        this.fullDuration = 0L;
        this.hasSegments = false;

        invalidate();
    }


    @Override
    protected synchronized void onDraw (Canvas canvas)
    {
        super.onDraw(canvas);
        // The markers are drawn after the superclass has drawn the track and thumb, so they appear
        // on top of both.
        drawSegments(canvas);
    }


    protected void drawSegments (Canvas canvas)
    {
        // With fewer than two segments there is no boundary to mark, because the loop below skips
        // the first segment.
        if (hasSegments && segments.size()>= 2)
        {

            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(5.0f);

            Drawable progressDrawable = this.getProgressDrawable();

            Rect progressBounds = progressDrawable.getBounds();

            Float maxWidth = new Float(progressBounds.width());
            Float minY = new Float(progressBounds.top);
            Float maxY = minY + (new Float(progressBounds.height()));

            EpisodeSegment currentSegment;

            // we skip the first segment because it should automatically be at 0
            for (int index = 1; index < segments.size(); index++)
            {
                currentSegment = segments.get(index);

                // The x position is the start time as a fraction of the duration, scaled to the
                // drawable's width and offset by its left edge plus the left padding; a segment
                // starting at 30000 of 120000 on a 400-wide track with left 0 and padding 10 lands
                // at 0.25 * 400 + 10 = 110.
                Float percentageOfTotal = currentSegment.getStartTime().floatValue() / fullDuration.floatValue();

                Float relativeX = percentageOfTotal * maxWidth;

                Float leftOffset = new Float(progressBounds.left) + this.getPaddingLeft();

                Float absoluteX = leftOffset + relativeX;

                // Each line spans the full height of the progress drawable's bounds.
                canvas.drawLine(absoluteX, minY, absoluteX, maxY, paint);
            }
        }
    }

    protected List<EpisodeSegment> segments;
    protected Long fullDuration;
    protected Boolean hasSegments = false;
}
