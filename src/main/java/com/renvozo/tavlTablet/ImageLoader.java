package com.renvozo.tavlTablet;

import android.content.Context;

/**
 * Image loader the list adapters make for their rows. The rows show only built-in drawables, so it
 * has nothing to load.
 */
public class ImageLoader {

    public ImageLoader(Context context) {
    }
}
