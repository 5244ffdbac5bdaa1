/*
 * Registers for config, metadata, activity, view, player and playback events, and only writes the
 * values it receives to the debug log under the Freewheel tag. The view, player and context
 * handlers have empty bodies, and none of the handlers keeps any state.
 */
package com.zalmedex.bento.subscriber;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.VideoView;

import com.zalmedex.bento.api.Subscriber;
import com.zalmedex.bento.interfaces.ISubscriber;
import com.zalmedex.bento.vo.ConfigSettings;
import com.zalmedex.bento.vo.Metadata;

public class Freewheel extends Subscriber implements ISubscriber
{
	private static final String NAME = "Freewheel";
	
	@Override
	public void onRegister() {
		registerOnConfig();
		registerOnMetadata();
		registerOnPlayStart();
		registerOnPlayResume();
		registerOnPlayheadUpdate();
		registerOnPause();
		registerOnSeekStart();
		registerOnPlayEnd();		
		registerOnIsItTimeForAnAd();
		registerOnActivityCreate();
		registerOnViewAvailable();
		registerOnPlayerAvailable();
	}

	@Override
	public void onActivityCreate(Activity act) {
		// act must not be null, since both log lines call methods on it, and the second line also
		// needs a non-null application context.
		Log.d(NAME, "onActivityCreate: " + act.toString());
		Log.d(NAME, "onActivityCreate: context:" + act.getApplicationContext().toString());
	}

	@Override
	public void onPlayheadUpdate(double playhead) {
		Log.d(NAME, "onPlayheadUpdate " + playhead);
	}
	
	@Override
	public void onConfig(ConfigSettings config) {
		// config must not be null; only the freewheelEnabled flag is read and nothing is stored.
		Log.d(NAME, "onConfig freewheelEnabled: " + config.freewheelEnabled);
	}

	@Override
	public void onMetadata(Metadata data) {
		// data must not be null; only videoTitle is read.
		Log.d(NAME, "onMetadata videoTitle: " + data.videoTitle);
	}

	@Override
	public void onPlayStart(double playhead) {
		Log.d(NAME, "onPlayStart " + playhead);
		
	}

	@Override
	public void onPlayResume(double playhead) {
		Log.d(NAME, "onPlayResume " + playhead);
		
	}

	@Override
	public void onPause(double playhead) {
		Log.d(NAME, "onPause " + playhead);
		
	}

	@Override
	public void onSeekStart(double playhead) {
		Log.d(NAME, "onSeekStart " + playhead);
		
	}

	@Override
	public void onPlayEnd(double playhead) {
		Log.d(NAME, "onPlayEnd " + playhead);
		
	}
	
	@Override
	public void onViewAvailable(SurfaceView sv) {  
	}
	
	public void onFWContextAvailable(Context ctxt) {
	}

	@Override
	public void onPlayerAvailable(VideoView vv) {
	
	}

}
