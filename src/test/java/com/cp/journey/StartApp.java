/*
 * Draws the launched app's screen into a bitmap with native graphics, so the saved image holds
 * real pixels.
 */
package com.cp.journey;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (mvn -B test -Pstart): boots the launcher activity against the
 * stand-in server, lets it settle, prints the activity it shows with its visible texts and saves
 * the screen as target/screen.png. Not part of the test run.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        final AppDriver app = new AppDriver().launch();
        // Three seconds is longer than the splash, which StartAndRouteTest shows is gone by 2200
        // ms.
        app.settle(3000);
        final View screen = app.top().getWindow().getDecorView();
        // The qualifiers fix a 360x640 dp screen at xhdpi, 2 pixels per dp, so the bitmap is about
        // 720x1280 pixels.
        final Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        final File file = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Showing: " + app.top().getClass().getSimpleName());
        System.out.println("Texts: " + app.texts());
        System.out.println("Screen saved: " + file.getAbsolutePath());
    }
}
