/*
 * Receives either a decoded bitmap or a failure message.
 */
package com.quadafen.android.gametrailers.loading.cache;

import android.graphics.Bitmap;

public interface ImageCallback {
    public void onBitmap(Bitmap bitmap);
    public void onFault(String message);
}
