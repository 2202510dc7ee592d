package com.mivorio.dev623845.app672350;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AspectRatioImageViewTest {

    private AspectRatioImageView measure(String adjust) {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        AspectRatioImageView view = new AspectRatioImageView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.adjust, adjust).build());
        Bitmap bitmap = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        view.setImageDrawable(new BitmapDrawable(activity.getResources(), bitmap));
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        return view;
    }

    @Test
    public void bothFlagsFitUniformly() {
        AspectRatioImageView view = measure("width|height");
        assertEquals(300, view.getMeasuredWidth());
        assertEquals(150, view.getMeasuredHeight());
    }

    @Test
    public void heightFlagMakesWidthFollowHeight() {
        AspectRatioImageView view = measure("height");
        assertEquals(800, view.getMeasuredWidth());
        assertEquals(400, view.getMeasuredHeight());
    }
}
