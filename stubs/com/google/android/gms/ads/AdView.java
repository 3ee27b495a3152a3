/*
 * Stand-in for the ad library's banner view, which no registry here serves. It is a plain view
 * that takes the calls GameActivity makes and shows no ad: the layout gives it a solid colour.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This stub loads and shows nothing, while the real AdView requests and displays a banner.
     */
    public void loadAd(AdRequest adRequest) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
