/*
 * Starts the main screen under Robolectric at a 400 by 800 dp size with native graphics, so views
 * are laid out and really drawn. It scrolls the home screen's scroll view to the top, prints the
 * window title and the text of each visible text view, and then renders the whole window into a
 * PNG file. The two static helpers walk and draw the window's decor view, so they work on any
 * activity that has already been laid out.
 */
package com.fendator.laguaz;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android does, on Robolectric, against the music service's replacement: the
 * README's start command (mvn -q test -Dtest=StartApp). It prints the home screen's title and
 * texts and saves a picture of it in target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class StartApp extends ServerTestBase {

    @Test
    public void start() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.layoutScroll).scrollTo(0, 0);
        // The condition is true from the start, so this call is kept only for what waitFor does
        // around its check, after the scroll and before the screen is read.
        waitFor(() -> true);
        System.out.println("Title: " + main.getTitle());
        printTexts(main.getWindow().getDecorView());
        File picture = new File("target/home.png");
        savePicture(main, picture);
        System.out.println("Picture: " + picture.getAbsolutePath());
    }

    /**
     * Walks the view tree depth first, parents before children. An INVISIBLE or GONE view returns
     * at once, so none of its descendants is printed even if they are visible themselves. Only
     * text views with at least one character print, each with the same two-space indent at any
     * depth.
     */
    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }

    /**
     * Draws the decor view at its current size into a new bitmap at four bytes per pixel. For a
     * 400 by 800 dp window, the size depends on the density. If the view has not been laid out, a
     * zero width or height makes createBitmap throw. The quality of 100 has no effect on PNG,
     * which is lossless. The file is overwritten, and its directory must already exist. The stream
     * is closed even if compress throws.
     */
    static void savePicture(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
