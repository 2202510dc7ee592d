/*
 * Finds the launcher activity through the package manager's launch intent, takes it through its
 * start-up lifecycle and lets the main looper run briefly. It then walks the decor view tree
 * depth-first for visible text and renders the same tree into a bitmap. NATIVE graphics mode is
 * what makes the drawing produce real pixels.
 */
package com.mivorio.dev623845.app672350;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the manifest's launcher under Robolectric, prints its title and texts and saves
 * target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchExample {

    @Test
    public void launch() throws Exception {
        // The manifest must declare a launcher activity; otherwise this intent is null and the
        // next statement fails.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() runs create, start, post-create, resume and visible in order, so the views are
        // laid out and have a size.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Robolectric's paused main looper runs posted work only when told to; this runs tasks due
        // within the next 100 ms before the views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        System.out.println("Title: " + activity.getTitle());
        View root = activity.getWindow().getDecorView();
        printTexts(root);

        // createBitmap throws for a zero width or height, so this relies on the layout done by
        // setup().
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream does not create folders, so the target directory must already exist.
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Pre-order walk; subclasses such as Button and EditText count as TextView, and isShown also
     * requires every ancestor to be visible.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
            System.out.println("Text: " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
