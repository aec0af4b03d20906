/*
 * A test used as a runner. It starts the activity named by the activity system property in
 * Robolectric with the backend server running, and idles the main looper for three seconds so
 * requests can answer. It then prints the title and every shown non-empty text, depth first, and
 * renders the window into a PNG; NATIVE graphics mode makes draw produce real pixels. It asserts
 * nothing.
 */
package com.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts one screen as its launcher does, with the backend stand-in running:
 * mvn -B -q test -Dtest=Launch -Dactivity=UserMainActivity (or YuanfenActivity).
 * Prints the title and the visible texts, and writes target/&lt;activity&gt;.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends ServerTest {

    @Test
    public void launch() throws Exception {
        String name = System.getProperty("activity", "UserMainActivity");
        // setup drives the activity through create, start and resume, as a launch would.
        Activity activity = Robolectric.buildActivity(
                Class.forName("com.app.activity." + name).asSubclass(Activity.class)).setup().get();
        long settle = System.currentTimeMillis() + 3000;
        // Runs for a fixed three seconds whatever the screen does. Each pass runs posted work,
        // then sleeps so background requests can complete.
        while (System.currentTimeMillis() < settle) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("[" + activity.getTitle() + "]");
        View screen = activity.getWindow().getDecorView();
        print(screen);
        // The bitmap takes the decor view's laid-out size, so setup must already have laid the
        // window out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }

    private static void print(View view) {
        // A hidden view skips its whole subtree, because isShown also checks the view's ancestors.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
