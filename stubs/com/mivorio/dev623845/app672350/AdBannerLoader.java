/*
 * Stand-in for the ad network's banner loader: no ad network is here. It puts one plain "Ad" box
 * into the given layout and loads nothing.
 */
package com.mivorio.dev623845.app672350;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdBannerLoader {

    public static void loadBanner(Activity activity, LinearLayout layout, AdPlacement.Location placement) {
        showBox(activity, layout);
    }

    public static void loadContentAd(Activity activity, LinearLayout layout) {
        showBox(activity, layout);
    }

    public static void refresh() {
    }

    public static void onScreenCreated() {
    }

    private static void showBox(Activity activity, LinearLayout layout) {
        if (layout == null)
            return;

        TextView box = new TextView(activity);
        box.setText("Ad");
        box.setGravity(Gravity.CENTER);
        box.setBackgroundColor(Color.LTGRAY);
        box.setTextColor(Color.BLACK);

        layout.removeAllViews();
        layout.addView(box, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (50 * activity.getResources().getDisplayMetrics().density)));
    }
}
