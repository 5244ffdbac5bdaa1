/*
 * Forwards tracking data to the audience manager library and stores the segments it returns. The
 * constructor configures the library for AAM_SERVER. onADMSDataReady first syncs the stored UUID
 * into the library, then renames analytics keys to short signal keys and submits them. The
 * submission callback saves the profile's segment value through StorageUtil under AAMSEGMENTS.
 */
package com.zalmedex.bento.lib;

import android.app.Activity;
import android.util.Log;

import com.adobe.adms.audiencemanager.ADMS_AudienceManager;
import com.zalmedex.bento.constants.ADMSVars;
import com.zalmedex.bento.constants.AriaVars;
import com.zalmedex.bento.util.StorageUtil;
import com.zalmedex.bento.util.StringUtil;
import com.zalmedex.bento.vo.ConfigSettings;
import com.zalmedex.bento.vo.Metadata;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ADMSAudienceManager {
	private static final String NAME = "ADMSAudienceManager";
    private Activity activity;
    private Metadata mData;
    private ConfigSettings config;
    public ADMSAudienceManager(Activity act, ConfigSettings settings) {
    	super();
    	this.activity = act;
    	this.config = settings;
		ADMS_AudienceManager.ConfigureAudienceManager(ADMSVars.AAM_SERVER, activity);
   }
	public void setMetaData(Metadata data) {
		this.mData = data;
	}
	
	/**
	 * Pushes the stored UUID with DPID only when it is defined and the library's current dpuuid is
	 * undefined or different. For example, stored "a1" with library "b2" is pushed, while a
	 * matching pair or a missing stored UUID changes nothing.
	 */
	public void setUUID() {
		String Adobe_UUIString = StorageUtil.getInstance(activity).getString(AriaVars.UUID_COOKIE_NAME);
		String Adobe_DPUUIString = ADMS_AudienceManager.GetDpuuid();
		if(!StringUtil.isDefined(Adobe_UUIString) && !StringUtil.isDefined(Adobe_DPUUIString)) {
			//Do nothing
		} else if(StringUtil.isDefined(Adobe_UUIString)) {
			if((StringUtil.isDefined(Adobe_DPUUIString) && !Adobe_UUIString.equals(Adobe_DPUUIString)) || (!StringUtil.isDefined(Adobe_DPUUIString))) {
				ADMS_AudienceManager.SetDpidAndDpuuid(ADMSVars.DPID, Adobe_UUIString);
			}
		}
	}
	
	public void onADMSDataReady(HashMap<String, String> data) {
		//Try and Set UUID   
		setUUID();
		HashMap<String,Object> dataDictionary = new HashMap<String,Object>();
		Iterator<Map.Entry<String, String>> i = data.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry<String, String> entry = i.next();
			String lKey = entry.getKey();
			Object lVal = entry.getValue();
			// HashMap admits null keys and values; such entries are skipped rather than submitted.
			if(lKey!=null && lVal!=null) {
				// Only names with one or two digits are shortened, e.g. prop50 becomes c50 and
				// eVar9 becomes v9, while prop100 or any other key passes through unchanged.
				if(lKey.matches("^(prop\\d{1,2})$")) { 		
					lKey = lKey.replace("prop", "c");
				} else if(lKey.matches("^(eVar\\d{1,2})$")) {
					lKey = lKey.replace("eVar", "v");
				} else if(lKey.matches("^(hier\\d{1,2})$")) {
					lKey = lKey.replace("hier", "h");
				} else if(lKey.matches("^(channel)$")) {
					lKey = lKey.replace("channel", "ch");
				}
				dataDictionary.put(lKey, lVal);
			};
		}
		if(dataDictionary != null) {
			ADMS_AudienceManager.SubmitSignal(dataDictionary,onSubmitSignal);
		}
	}
	
	/**
	 * Stops at the first profile entry keyed AAM_ANDROID; a null profile, or one without that key,
	 * stores nothing.
	 */
	private ADMS_AudienceManager.AudienceManagerCallback<HashMap> onSubmitSignal = new ADMS_AudienceManager.AudienceManagerCallback<HashMap>(){
		@Override
		public void call(HashMap visitorProfile) {
			if(visitorProfile!=null) {
				Iterator<?> it = visitorProfile.entrySet().iterator();
				while(it.hasNext()) {
					Map.Entry<?, ?> pairs = (Map.Entry<?, ?>) it.next();
					if(pairs!=null) {
						String lKey = (String) pairs.getKey();
						if(lKey!=null && lKey.equals(ADMSVars.AAM_ANDROID)) {
							setSegementToStorage((String) pairs.getValue());
							break;
						}
					}
				}
			}
		}
	};
	
	/**
	 * Ignores a null segment, and catches and prints any storage exception so it does not escape
	 * the library callback.
	 */
	private void setSegementToStorage(String segment) {
		if(segment!=null) {
			Log.d(NAME, "Segments to storage: "+segment);
			try {
				StorageUtil.getInstance(activity).setValue(ADMSVars.AAMSEGMENTS, segment);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
