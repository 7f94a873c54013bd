/*
 * A command-line entry point that runs the Launch test through JUnitCore, prints each failure
 * trace and exits with 0 on success or 1 otherwise. Launch either logs in an account or only
 * prepares the server and storage, starts the launcher activity, then idles the main looper for
 * about two seconds. While it idles it follows any activity the app starts, so the last one is
 * reported. It then prints the visible texts of that screen in depth-first order and draws its
 * decor view into a PNG.
 */
package com.zenvora.hepi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the stand-in server, then the app in Robolectric from the manifest's
 * launcher, prints the texts the first screen shows and writes its screenshot to target/start-screen.png.
 * Argument "session": an account the stand-in knows is logged in first, so the main screen shows.
 */
public class StartApp {

    public static void main(String[] args) {
        // The flag passes through a system property because JUnitCore runs the class without
        // arguments; only an exact "session" sets it true.
        System.setProperty("hepi.start.session", String.valueOf(args.length > 0 && args[0].equals("session")));
        Result result = new JUnitCore().run(Launch.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Launch {
        @Test
        public void start() throws Exception {
            if (Boolean.getBoolean("hepi.start.session")) {
                AppRun.login("Starter");
            } else {
                AppRun.server();
            }
            // lets the app's requests and posts finish, following any screen it opens
            Activity shown = AppRun.launch();
            // Forty rounds of idling plus a 50 ms sleep give about two seconds, and each newly
            // started activity replaces the screen that is reported.
            for (int i = 0; i < 40; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null) {
                    shown = AppRun.start(next);
                }
            }
            System.out.println("Screen: " + shown.getClass().getSimpleName());
            List<String> texts = new ArrayList<>();
            collectTexts(shown.getWindow().getDecorView(), texts);
            texts.forEach(t -> System.out.println("  " + t));
            View root = shown.getWindow().getDecorView();
            // Both sizes are raised to at least 1, because Bitmap.createBitmap rejects a zero
            // width or height, as with a decor view that was never laid out.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        }

        private static void collectTexts(View view, List<String> texts) {
            // isShown is false inside any hidden ancestor, so a hidden subtree is skipped whole.
            if (!view.isShown()) {
                return;
            }
            // Empty texts are left out; parents are listed before their children.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    collectTexts(((ViewGroup) view).getChildAt(i), texts);
                }
            }
        }
    }
}
