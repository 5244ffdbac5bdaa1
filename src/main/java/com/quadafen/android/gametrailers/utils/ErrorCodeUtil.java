/*
 * Both methods sort an exception into classes in the same order: none, then no connection. For the
 * text only, a timeout and bad data come next, and anything else counts as a server error. The
 * icons keep just three of these classes.
 */
package com.quadafen.android.gametrailers.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.gson.JsonParseException;
import com.quadafen.android.gametrailers.R;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Turns a failed load into the text and icon the list screens show. A null exception means the
 * load worked but found nothing.
 */
public class ErrorCodeUtil {

    public static String getErrorMessage(Context context, Exception exception) {
        int message;
        if (exception == null) {
            message = R.string.error_no_results;
        } else if (isNoConnection(exception)) {
            message = R.string.error_no_connection;
        } else if (exception instanceof SocketTimeoutException) {
            message = R.string.error_timeout;
        } else if (isBadData(exception)) {
            message = R.string.error_bad_data;
        } else {
            // An IOException from XmlRequestCommand for a non-2xx status lands here, like any
            // exception not named above.
            message = R.string.error_server;
        }
        return context.getString(message);
    }

    public static Drawable getDrawableFromErrorMessage(Context context, Exception exception) {
        int icon;
        if (exception == null) {
            icon = R.drawable.error_no_results;
        } else if (isNoConnection(exception)) {
            icon = R.drawable.error_no_connection;
        } else {
            // Timeouts, bad data and server errors all share the generic icon.
            icon = R.drawable.error_generic;
        }
        return context.getResources().getDrawable(icon);
    }

    private static boolean isNoConnection(Exception e) {
        return e instanceof UnknownHostException || e instanceof ConnectException
                || e instanceof NoRouteToHostException;
    }

    private static boolean isBadData(Exception e) {
        // JsonParseException also covers its Gson subclasses, such as JsonSyntaxException.
        return e instanceof JsonParseException || e instanceof JSONException
                || e instanceof XmlPullParserException || e instanceof IllegalStateException;
    }
}
