package com.renvozo.tavlTablet;

import android.content.Context;

/**
 * Image loader the list adapters make for their rows. The rows show only built-in drawables, so it
 * only keeps the context.
 */
public class ImageLoader {

    private Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }
}
