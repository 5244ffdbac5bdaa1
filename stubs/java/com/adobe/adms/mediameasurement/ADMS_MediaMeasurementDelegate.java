package com.adobe.adms.mediameasurement;

import com.adobe.adms.measurement.ADMS_Measurement;

/**
 * STAND-IN for the Adobe ADMS media measurement delegate: told of each media state change.
 */
public interface ADMS_MediaMeasurementDelegate {
    void ADMS_MediaMeasurementMonitor(ADMS_Measurement measurement, ADMS_MediaState state);
}
