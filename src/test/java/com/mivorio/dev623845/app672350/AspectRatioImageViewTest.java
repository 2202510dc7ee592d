/*
 * Measures AspectRatioImageView holding a 100 by 50 photo under different adjust attributes and
 * checks the resulting size. Each view is built from a Robolectric attribute set, and the width
 * spec is always an exact 300 pixels, so only the height spec and the attributes vary.
 */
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
import org.robolectric.android.AttributeSetBuilder;

@RunWith(RobolectricTestRunner.class)
public class AspectRatioImageViewTest {

    private AspectRatioImageView view(Activity activity, AttributeSetBuilder attrs) {
        AspectRatioImageView view = new AspectRatioImageView(activity, attrs.build());
        // A 2:1 bitmap, so every expected size below follows from halving or doubling.
        Bitmap bitmap = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        view.setImageDrawable(new BitmapDrawable(activity.getResources(), bitmap));
        return view;
    }

    private AspectRatioImageView measure(String adjust, int heightSpec) {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        AspectRatioImageView view = view(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.adjust, adjust));
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), heightSpec);
        return view;
    }

    @Test
    public void bothFlagsFitUniformly() {
        // Fitting 2:1 into 300 by 400: the width fills at 300 and the height becomes 150, which is
        // under the 400 limit.
        AspectRatioImageView view = measure("width|height",
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        assertEquals(300, view.getMeasuredWidth());
        assertEquals(150, view.getMeasuredHeight());

        // An unspecified height, as in a scrolling container, does not limit the fit.
        view = measure("width|height", View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(300, view.getMeasuredWidth());
        assertEquals(150, view.getMeasuredHeight());
    }

    @Test
    public void heightFlagMakesWidthFollowHeight() {
        // With only the height flag, the width follows the height: 400 times 2 gives 800, beyond
        // the 300 width spec.
        AspectRatioImageView view = measure("height",
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        assertEquals(800, view.getMeasuredWidth());
        assertEquals(400, view.getMeasuredHeight());
    }

    @Test
    public void ancestorSearchStopsAtTheWindowRoot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // @id/share is not an ancestor of this view, which is itself the window content, so the
        // 0.5 ratio must not change the width.
        AspectRatioImageView view = view(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.adjust, "width|height")
                .addAttribute(R.attr.parentId, "@id/share")
                .addAttribute(R.attr.widthRatio, "0.5"));
        activity.setContentView(view);
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        // The same 300 the plain fit gives, showing that the search found nothing to apply the
        // ratio to.
        assertEquals(300, view.getMeasuredWidth());
    }
}
