/*
 * STAND-IN for the FreeWheel ad SDK (no registry serves it; the ad service is not rebuilt): it
 * plans the slots it is asked for and plays each ad on the main looper clock. Called members only.
 */
package tv.freewheel.renderers.temporal;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/** The view a linear ad plays in; the stand-in shows a plain dark frame. */
public class VideoAdView extends View {

    public VideoAdView(Context context) {
        super(context);
        // Only a dark frame is shown; the SDK's view plays the ad video.
        setBackgroundColor(Color.rgb(0x21, 0x21, 0x21));
    }
}
