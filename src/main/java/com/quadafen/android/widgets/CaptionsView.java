package com.quadafen.android.widgets;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brightcove.player.event.Component;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.ListensFor;
import com.brightcove.player.event.RegisteringEventEmitter;
import com.brightcove.player.model.Video;
import com.visualon.OSMPSubTitle.voSubTitleManager;
import com.quadafen.android.R;
import com.quadafen.android.model.Block;
import com.quadafen.android.model.Caption;
import com.quadafen.android.model.Length;
import com.quadafen.android.model.Region;
import com.quadafen.android.model.Span;
import com.quadafen.android.model.StyledElement;
import com.quadafen.android.model.TTMLDocument;
import com.quadafen.android.services.DFXPService;
import com.quadafen.android.util.StringUtil;
import com.quadafen.android.util.VideoUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@Emits(events = {"setCaptionsAvailable"})
@ListensFor(events = {
        "didPlay",
        "didPause",
        "progress",
        "didSetVideo",
        "willChangeVideo",
        "didLoadCaptions",
        "didUnloadContent",
        "setCaptionsBottomBorder",
        "seamlessEvent"
})
public class CaptionsView extends FrameLayout implements Component
{
    
    // Constants
    protected static final int VERTICAL_JUSTIFY_TOP = 0;
    protected static final int VERTICAL_JUSTIFY_BOTTOM = 1;
    protected static final int VERTICAL_JUSTIFY_CENTER = 2;
    protected static final int HORIZONTAL_JUSTIFY_LEFT = 0;
    protected static final int HORIZONTAL_JUSTIFY_RIGHT = 1;
    protected static final int HORIZONTAL_JUSTIFY_CENTER = 2;
    // prepareInBandCaptions creates exactly this many row views, and the seamless handler reads
    // children 0 to this value minus one, so both must stay in step.
    protected static final int DEFAULT_INBAND_TEXTROWS = 2;
    
    /**
     * The TAG for CaptionsView.
     */
    protected static final String TAG = CaptionsView.class.getSimpleName();
    
    // Event loop
    protected EventEmitter eventEmitter;
    
    // The layout inflater through which we get the views for the caption blocks
    protected LayoutInflater inflater;
    // The progress listener is registered only through setMode, so this initial value alone does
    // not make captions follow playback.
    protected CaptionMode currentMode = CaptionMode.DFXP;
    // CC
    protected float captionScale;
    // In DFXP mode this holds the block last shown, or null. Right after prepareLayout it is a
    // fresh unattached block with no children. In in-band mode it is the attached block holding
    // the row views.
    protected LinearLayout currentCaptionBlock;
    // DFXP
    protected TreeMap<Integer, TimeMapEntry> beginTimeMap;
    
    // -1 means the progress listener is not registered. Register and cancel both check it, so
    // repeated calls are harmless.
    protected int progressListenerToken = -1;
    
    protected LinearLayout.LayoutParams blockParams;
    
    /**
     * Listener listens on the "progress" of Video playback and determines if theres a
     * corresponding caption. If so, shows the captions and hides any previous
     * captions.
     */
    protected EventListener progressListener = new EventListener()
    {
        
        @Override
        public void processEvent(Event e)
        {
            if(isEnabled())
            {
                if(CaptionsView.this.getMode() == CaptionMode.DFXP)
                {
                    Integer playheadPosition = e.getIntegerProperty("playheadPosition");
                    if(playheadPosition != null)
                    {
                        ViewGroup caption = findCaptionForPosition(playheadPosition);
                        // The previous block is hidden before the new one is shown. When both are
                        // the same block, it ends up visible. A null result is stored too, so the
                        // next event has nothing to hide.
                        if(currentCaptionBlock != null)
                        {
                            currentCaptionBlock.setVisibility(View.GONE);
                        }
                        if(caption != null)
                        {
                            caption.setVisibility(View.VISIBLE);
                        }
                        currentCaptionBlock = (LinearLayout)caption;
                    }
                }
            }
        }
    };
    
    /**
     * DidSetVideoLister listens for a new video to be loaded and then loads the captions for that video. It
     * looks up the DFXP captions URI in the Video's "captions_en" custom field.
     */
    protected EventListener didSetVideoListener = new EventListener()
    {
        @Override
        public void processEvent(Event event)
        {
            // Everything is reset first so captions from the previous video cannot show. Loading
            // is asynchronous, and the result comes back through the "didLoadCaptions" event.
            clear();
            prepareLayout();
            // Check captions in video
            Video v = (Video)event.properties.get("video");
            if(v == null)
            {
                Log.e(TAG, "Got null video, cannot load captions");
            }
            else
            {
                Map<String, String> customFields = (Map<String, String>)v.getProperties().get("customFields");
                URI captionsURI = null;
                try
                {
                    // A malformed captions URI is logged and leaves the video without captions;
                    // the view stays cleared.
                    captionsURI = VideoUtil.getURIField(customFields, "captions_en");
                }
                catch(URISyntaxException e)
                {
                    Log.w(TAG, "error processing custom fields for Catalog Video: ", e);
                }
                if(captionsURI != null)
                {
                    // A DFXPService will load the captions and fire an event when
                    // complete
                    DFXPService dfxpService = new DFXPService(eventEmitter);
                    dfxpService.loadDFXP(captionsURI);
                }
            }
        }
    };
    
    /**
     * Listener listens for "didLoadCaptions" and then prepares the DFXP captions of the loaded
     * TTML document, or clears the view if there is none.
     */
    protected EventListener captionsLoadListener = new EventListener()
    {
        @Override
        public void processEvent(Event event)
        {
            TTMLDocument ttml = (TTMLDocument)event.properties.get("ttmlDocument");
            if(ttml == null)
            {
                Log.e(TAG, "got a null TTMLDocument");
                clear();
            }
            else
            {
                prepareDFXPCaptions(ttml);
            }
        }
    };
    
    /**
     * Listener, listens for 'didUnloadContent' and will {@link CaptionsView#clear()} then view
     */
    protected EventListener unloadContentListener = new EventListener()
    {
        @Override
        public void processEvent(Event event)
        {
            clear();
        }
    };
    
    /**
     * Listener, listens for 'setCaptionsBottomBorder' and will update the bottom margin
     */
    protected EventListener setBottomBorderListener = new EventListener()
    {
        @Override
        public void processEvent(Event event)
        {
            int newValue = event.getIntegerProperty("border");
            // This view must sit inside a FrameLayout. setLayoutParams is called again so the new
            // bottom margin triggers a relayout.
            LayoutParams frame = (FrameLayout.LayoutParams)getLayoutParams();
            frame.setMargins(frame.leftMargin, frame.topMargin, frame.rightMargin, newValue);
            setLayoutParams(frame);
        }
    };
    
    /**
     * Handler of the 'seamless' events carrying in-band subtitle info (event id 8193). The first one
     * switches the view from OFF to in-band mode; each one then updates the caption text rows.
     */
    protected EventListener seamlessEventListener = new EventListener()
    {
        
        @Override
        public void processEvent(Event event)
        {
            int id = event.getIntegerProperty("id");
            Object obj = event.properties.get("obj");
            
            if(id == 8193 && obj != null)
            {
                // In band
                if(currentMode == CaptionMode.OFF)
                {
                    // Leaving DFXP mode here also cancels the progress listener, so DFXP blocks
                    // can no longer be toggled.
                    setMode(CaptionMode.INBAND);
                    prepareInBandCaptions();
                    emitCaptionsAvailable(true);
                    addView(currentCaptionBlock);
                    currentCaptionBlock.setVisibility(View.VISIBLE);
                }
                if(currentMode == CaptionMode.INBAND)
                {
                    voSubTitleManager.voSubtitleInfo subtitles = (voSubTitleManager.voSubtitleInfo)obj;
                    List<voSubTitleManager.voSubtitleInfoEntry> subs = subtitles.getSubtitleEntry();
                    // Every entry writes into the same row views, so the last entry in the list is
                    // the one that stays displayed.
                    for(voSubTitleManager.voSubtitleInfoEntry entry : subs)
                    {
                        List<voSubTitleManager.voSubtitleTextRowInfo> e = entry.getSubtitleDispInfo().getTextRowInfo();
                        int numRows = e.size();
                        // An entry without rows ends the caption: its rows are hidden, and any later
                        // entries are skipped.
                        if(numRows == 0)
                        {
                            // No captions to process, return.
                            for(int i = 0; i < DEFAULT_INBAND_TEXTROWS; i++)
                            {
                                currentCaptionBlock.getChildAt(i).setVisibility(View.GONE);
                            }
                            return;
                        }
                        StringBuilder sb = new StringBuilder();
                        // Only the first DEFAULT_INBAND_TEXTROWS rows are shown, and any extra
                        // rows are dropped. Views beyond the rows received are hidden, so shorter
                        // updates clear the old text.
                        for(int i = 0; i < DEFAULT_INBAND_TEXTROWS; i++)
                        {
                            TextView view = (TextView)currentCaptionBlock.getChildAt(i);
                            if(i < numRows)
                            {
                                // We have a caption
                                voSubTitleManager.voSubtitleTextRowInfo rowInfo = e.get(i);
                                List<voSubTitleManager.voSubtitleTextInfoEntry> texts = rowInfo.getTextInfoEntry();
                                voSubTitleManager.voSubtitleTextRowDescriptor rowDesc = rowInfo.getTextRowDes();
                                // Justification is applied to the whole block once per row, so the
                                // last row handled sets the block's gravity.
                                applyJustification(rowDesc);
                                if(sb.length() > 0)
                                {
                                    sb.delete(0, sb.length());
                                }
                                for(voSubTitleManager.voSubtitleTextInfoEntry text : texts)
                                {
                                    if(text != null && text.getStringText() != null)
                                    {
                                        sb.append(text.getStringText());
                                    }
                                }
                                if(sb.length() > 0)
                                {
                                    view.setText(sb.toString().trim());
                                    view.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    view.setVisibility(View.GONE);
                                }
                            }
                            else
                            {
                                // We dont have a caption for this
                                view.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
        
    };

    /**
     * Constructor
     * 
     * @param context
     *            the context
     */
    public CaptionsView(Context context)
    {
        super(context);
    }

    /**
     * Constructor
     * 
     * @param context
     *            the context
     * @param attrs
     *            the attrs
     * 
     */
    public CaptionsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Constructor
     * 
     * @param context
     *            the context
     * @param attrs
     *            the attrs
     * @param defStyle
     *            the def style
     */
    public CaptionsView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    
    /**
     * Gets the block Layout parameters
     * @return the block Layout parameters
     */
    public LinearLayout.LayoutParams getBlockParams()
    {
		return blockParams;
	}

    /**
     * Sets the block Layout parameters
     * @param blockParams the block Layout parameters
     */
	public void setBlockParams(LinearLayout.LayoutParams blockParams)
	{
		this.blockParams = blockParams;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Gets the height of the 1st caption line
	 * @return the height, or -1 if there is no caption line
	 */
	public int getCaptionLineSizeHeight()
	{
		if(currentCaptionBlock != null)
		{
			if(currentCaptionBlock.getChildCount() > 0)
			{
				// Before the first layout pass this height is 0.
				return currentCaptionBlock.getChildAt(0).getHeight();
			}
		}
		return -1;
	}
	
	/**
	 * Gets the number of caption lines to be displayed
	 * @return the number of lines, or -1 if there is no caption block
	 */
	public int getCaptionLineCount()
	{
		if(currentCaptionBlock != null)
		{
			// In DFXP mode this counts the lines of the block last shown. It is 0 for the fresh
			// block from prepareLayout.
			return currentCaptionBlock.getChildCount();
		}
		return -1;
	}
	

    /**
     * Initialize.
     * 
     * @param emitter
     *            the emitter
     */
    public void initialize(EventEmitter emitter)
    {
        // initialize must run before any other method that uses eventEmitter, including clear().
        // "progress" is subscribed later, through setMode.
        eventEmitter = RegisteringEventEmitter.build(emitter, getClass());
        inflater = (LayoutInflater)getContext().getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
        // Initialize DFXP stuff
        beginTimeMap = new TreeMap<Integer, TimeMapEntry>();
        // This view will listen for incoming captions.
        eventEmitter.on("didSetVideo", didSetVideoListener);
        eventEmitter.on("didLoadCaptions", captionsLoadListener);
        eventEmitter.on("didUnloadContent", unloadContentListener);
        eventEmitter.on("setCaptionsBottomBorder", setBottomBorderListener);
        eventEmitter.on("seamlessEvent", seamlessEventListener);
    }

    /**
     * Clear the views and reset views to their initial state
     */
    public void clear()
    {
        // Turn captions off, remove all views
        setMode(CaptionMode.OFF);
        // Unavailability is emitted on every clear, even when captions were already off.
        emitCaptionsAvailable(false);
        if(getChildCount() > 0)
        {
            removeAllViews();
        }
        if(beginTimeMap != null && beginTimeMap.size() > 0)
        {
            beginTimeMap.clear();
        }
    }

    /**
     * Set the mode of the View
     * 
     * @param mode the caption mode
     */
    public void setMode(CaptionMode mode)
    {
        this.currentMode = mode;
        // Only DFXP mode needs playhead updates; every other mode drops the progress subscription.
        if(currentMode == CaptionMode.DFXP)
        {
            registerProgressListener();
        }
        else
        {
            cancelProgressListener();
        }
    }

    public CaptionMode getMode()
    {
        return currentMode;
    }

    /**
     * Finds the caption block to show at the given position: the latest caption
     * beginning at or before it that has not ended yet.
     * 
     * @param position
     *            the playhead position
     * @return the view group, or null if no caption applies
     */
    public ViewGroup findCaptionForPosition(Integer position)
    {
        // floorEntry picks the latest caption that begins at or before the position, and the end
        // time is inclusive. For captions 1000–3000 and 5000–7000, position 3000 finds the first,
        // 4000 finds nothing because 3000 < 4000, and 8000 lands on the null end entry.
        Map.Entry<Integer, TimeMapEntry> e = beginTimeMap.floorEntry(position);
        if(e != null && e.getValue() != null && e.getValue().caption.getEndTime() >= position.intValue())
        {
            return e.getValue().block;
        }
        return null;
    }
    
    /**
     * Takes a TTML document and builds a hidden caption block for each caption,
     * to be shown or hidden to match the Video playback position.
     * 
     * @param ttml
     *            document the ttml document
     */
    public void prepareDFXPCaptions(TTMLDocument ttml)
    {
        prepareLayout();
        List<Caption> captions = ttml.getCaptions();
        if(captions != null && captions.size() > 0)
        {
            setMode(CaptionMode.DFXP);
            emitCaptionsAvailable(true);
            for(Caption caption : captions)
            {
                LinearLayout block = (LinearLayout)inflater.inflate(
                    R.layout.caption_block, null);
                // Horizontal alignment comes from the caption's text align and is applied to both
                // the block and each line; anything other than LEFT or RIGHT is centred.
                int gravity = Gravity.CENTER;

                if(caption.getTextAlign() != null)
                {
                    switch(caption.getTextAlign())
                    {
                        case LEFT:
                            gravity = Gravity.LEFT;
                            break;
                        case RIGHT:
                            gravity = Gravity.RIGHT;
                            break;
                        default:
                            gravity = Gravity.CENTER;
                            break;
                    }
                }

                applyRegionStyling(block, ttml, caption, gravity);
                // Blocks start hidden; the progress listener alone decides which one is visible.
                block.setVisibility(View.GONE);
                for(List<Span> currentLine : caption.getLines())
                {
                    // Empty lines produce no text view.
                    if(currentLine.size() == 0)
                    {
                        continue;
                    }
                    TextView textView = (TextView)inflater.inflate(
                        R.layout.caption_text, null);
                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    for(int j = 0; j < currentLine.size(); j++)
                    {
                        Span currentSpan = currentLine.get(j);
                        ssb.append(buildSpannableString(textView, currentSpan,
                            captionScale));
                    }

                    textView.setText(collapseWhitespace(ssb));
                    textView.setGravity(gravity);
                    block.addView(textView, blockParams);
                }

                // A caption whose lines are all empty gets neither a view nor a map entry, so
                // positions inside it show the previous floor caption only while that caption has
                // not ended.
                if(block.getChildCount() > 0)
                {
                    addView(block);
                    // Captions with the same begin time share one key, so the later caption
                    // replaces the earlier one here. The earlier block stays a child of this view
                    // but is never shown.
                    beginTimeMap.put(caption.getBeginTime(), new TimeMapEntry(
                        caption, block));
                }
            }

            // Empty entry at the end of the last caption, so that later
            // positions find no caption
            Caption lastCaption = captions.get(captions.size() - 1);
            // This null entry at the last caption's end time makes any later position map to no
            // caption. Only the list's final element is used here, and a caption beginning exactly
            // at that end time has its entry replaced by null.
            beginTimeMap.put(lastCaption.getEndTime(), null);
        }
        else
        {
            // No captions for this video
            Log.w(TAG,
                "No captions found, cannot prepare captions for this video");
            emitCaptionsAvailable(false);
        }
    }

    /**
     * Prepares the layout
     */
    public void prepareLayout()
    {
    	LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	blockParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Margins are in pixels: 15 above and 15 below each caption line.
        blockParams.setMargins(0, 15, 0, 15);
        captionScale = calculateFontScale();
        // This block is not added to the view here. In-band mode attaches it itself, and DFXP mode
        // later replaces it with the block being shown.
        currentCaptionBlock = (LinearLayout)inflater.inflate(R.layout.caption_block, null);
        currentCaptionBlock.setVisibility(View.GONE);
    }

    /**
     * Prepares a fresh caption block holding the text views for the in-band
     * caption rows.
     */
    public void prepareInBandCaptions()
    {
        prepareLayout();
        for(int i = 0; i < DEFAULT_INBAND_TEXTROWS; i++)
        {
        	View textView = inflater.inflate(R.layout.caption_text, null);
            currentCaptionBlock.addView(textView, blockParams);
        }
    }

    protected void registerProgressListener()
    {
        if(progressListenerToken == -1)
        {
            progressListenerToken = eventEmitter.on("progress",
                progressListener);
        }
    }

    protected void cancelProgressListener()
    {
        if(progressListenerToken != -1)
        {
            eventEmitter.off("progress", progressListenerToken);
            progressListenerToken = -1;
        }
    }

    protected void emitCaptionsAvailable(boolean b)
    {
        Map<String, Object> properties = new HashMap<String, Object>();
        // Listeners read the availability flag under the key "boolean".
        properties.put("boolean", b);
        eventEmitter.emit("setCaptionsAvailable", properties);
    }

    protected CharSequence collapseWhitespace(CharSequence charSequence)
    {
        // Each newline, carriage return and tab, and each pair of spaces, becomes one space, so
        // TTML source formatting does not break caption lines.
        String[] matches = new String[] {"\n", "\r", "\t", "  "};
        CharSequence[] replacements = new CharSequence[] {" ", " ", " ", " "};
        return StringUtil.replaceAll(charSequence, matches, replacements);
    }

    protected float calculateFontScale()
    {
        // Scales by the screen size class: xlarge=150%, large=100%,
        // normal and small=66%
        float scale = 1.0F;
        Resources r = getContext().getResources();
        int layoutSize = r.getConfiguration().screenLayout;
        // Screens of undefined size class keep the 1.0 scale. The scale is read when prepareLayout
        // runs, so later configuration changes apply only at the next prepare.
        if((layoutSize & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
        {
            scale = 1.5F;
        }
        else if((layoutSize & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
        {
            // Just go with the default
        }
        else if((layoutSize & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
        {
            scale = .66F;
        }
        else if((layoutSize & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
        {
            scale = .66F;
        }

        return scale;
    }

    /**
     * Sets the LinearLayout gravity based on the TTMLDocument blockContainer's
     * region(s)
     * 
     * @param block
     *            the block
     */
    protected void applyRegionStyling(LinearLayout block, TTMLDocument doc,
        Caption dfxpBlock, int defaultGravity)
    {
        int gravity = defaultGravity;
        Region dfxpRegion = resolveRegionForBlock(dfxpBlock, doc);

        // Without a region the block is centred vertically. A region with no display alignment
        // adds no vertical gravity.
        if(dfxpRegion != null)
        {
            Region.DisplayAlign displayAlign = dfxpRegion.getDisplayAlign();
            if(displayAlign != null)
            {
                switch(displayAlign)
                {
                    case BEFORE:
                        gravity = gravity | Gravity.TOP;
                        break;
                    case AFTER:
                        gravity = gravity | Gravity.BOTTOM;
                        break;
                    case CENTER:
                        gravity = gravity | Gravity.CENTER_VERTICAL;
                        break;
                    default:
                        gravity = gravity | Gravity.CENTER_VERTICAL;
                        break;
                }
            }
        }
        else
        {
            // Revert to a default
            gravity = gravity | Gravity.CENTER_VERTICAL;
        }
        block.setGravity(gravity);
    }

    protected Region resolveRegionForBlock(Block block, TTMLDocument doc)
    {
        Region ret = null;
        String regionId = block.getRegion();
        Map<String, Region> regions = doc.getRegions();
        // The caption's own region is preferred, and the body's region is the fallback. Ids
        // missing from the region map are treated as absent, and null is returned when neither
        // resolves.
        if(!StringUtil.isEmpty(regionId) && regions.containsKey(regionId))
        {
            ret = regions.get(regionId);
        }
        else
        {
            // Can we get it through the body?
            if(doc.getBody() != null)
            {
                regionId = doc.getBody().getRegion();
                if(!StringUtil.isEmpty(regionId) && regions.containsKey(regionId))
                {
                    ret = regions.get(regionId);
                }
            }
        }
        return ret;
    }

    protected CharSequence buildSpannableString(TextView textView, Span span,
        float scale)
    {
        CharSequence ret = "";
        // Empty or missing text yields an empty sequence with no spans. Every span set below
        // covers the whole text, from 0 to len.
        if(!StringUtil.isEmpty(span.getText()))
        {
            SpannableString str = new SpannableString(span.getText());
            ret = str;
            int len = span.getText().length();
            if(span.getFontStyle() != null)
            {
                switch(span.getFontStyle())
                {
                    case ITALIC:
                        str.setSpan(new StyleSpan(
                            Typeface.ITALIC), 0, len,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    default:
                        break;
                }
            }

            if(span.getFontWeight() != null)
            {
                switch(span.getFontWeight())
                {
                    case BOLD:
                        str.setSpan(new StyleSpan(
                            Typeface.BOLD), 0, len,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    default:
                        break;
                }
            }

            if(span.getTextDecoration() != null)
            {
                switch(span.getTextDecoration())
                {
                    case UNDERLINE:
                        str.setSpan(new UnderlineSpan(), 0, len,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    default:
                        break;
                }
            }

            if(!StringUtil.isEmpty(span.getColor()))
            {
                // Color.parseColor throws IllegalArgumentException on a string it cannot parse,
                // and nothing here catches it.
                int color = Color.parseColor(span.getColor());
                str.setSpan(new ForegroundColorSpan(color), 0, len,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if(!StringUtil.isEmpty(span.getBackgroundColor()))
            {
                int color = Color.parseColor(span.getBackgroundColor());
                str.setSpan(new BackgroundColorSpan(color), 0, len,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if(span.getFontSize() != null)
            {
                Length l = span.getFontSize();
                // The length value is truncated to whole pixels.
                str.setSpan(new AbsoluteSizeSpan((int)l.getValue()), 0, len,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // The relative scale is added after any absolute size, so the two multiply. For
            // example, a 30 px span on a normal-size screen is drawn at 30 × 0.66 = 19.8 px.
            str.setSpan(new RelativeSizeSpan(scale), 0, len,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ret;
    }

    /**
     * Applys the justification for the current caption text block
     * 
     * @param td the text row descriptor
     */
    protected void applyJustification(voSubTitleManager.voSubtitleTextRowDescriptor td)
    {
        int hJustification = td.getHorizontalJustification();
        int vJustification = td.getVerticalJustification();
        int justification = Gravity.CENTER;

        // Descriptor codes 0, 1 and 2 map to left, right and centre. Unknown horizontal codes stay
        // centred, and unknown vertical codes add no vertical gravity.
        switch(hJustification)
        {
            case HORIZONTAL_JUSTIFY_LEFT:
                justification = Gravity.LEFT;
                break;
            case HORIZONTAL_JUSTIFY_RIGHT:
                justification = Gravity.RIGHT;
                break;
            case HORIZONTAL_JUSTIFY_CENTER:
                // Defaults
                break;
            default:
                break;
        }

        switch(vJustification)
        {
            case VERTICAL_JUSTIFY_TOP:
                justification = justification | Gravity.TOP;
                break;
            case VERTICAL_JUSTIFY_BOTTOM:
                justification = justification | Gravity.BOTTOM;
                break;
            case VERTICAL_JUSTIFY_CENTER:
                justification = justification | Gravity.CENTER_VERTICAL;
                break;
            default:
                break;
        }

        currentCaptionBlock.setGravity(justification);
    }

    public enum CaptionMode
    {
        OFF, DFXP, INBAND

    }

    /**
     * TimeMapEntry stores the Caption and the associated ViewGroup that
     * contains the views for the caption. Allows us to show/hide the ViewGroup
     * for the given caption.
     * 
     */
    protected class TimeMapEntry
    {

        /**
         * The view added to this CaptionsView for the caption, shown or hidden by the progress
         * listener.
         */
        public ViewGroup block;
        public Caption caption;

        public TimeMapEntry(Caption theCaption, ViewGroup theBlock)
        {
            this.caption = theCaption;
            this.block = theBlock;
        }

    }
}
