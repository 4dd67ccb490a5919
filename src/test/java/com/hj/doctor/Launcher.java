/*
 * Walks the app from its launch intent through at most five screens. Each activity is started from
 * the intent the previous one started, drawn to a 1080×1920 PNG, and its visible texts are
 * printed. The main looper is then advanced three seconds so timed hand-overs fire before the next
 * started intent is taken. The walk stops after the fifth screen or as soon as a screen starts
 * nothing. NATIVE graphics mode makes the drawing produce real pixels.
 */
package com.hj.doctor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as Android's launcher does: the server stand-in on this machine, then the
 * manifest's MAIN/LAUNCHER activity and each screen it hands over to. Each screen is written to
 * target/screens/N-Name.png and its visible texts are printed.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends AppTest {
    @Test
    public void launch() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("server stand-in: " + base);
        for (int screen = 1; intent != null && screen <= 5; screen++) {
            // The intent's component class is loaded by name. asSubclass throws at once if it is
            // not an Activity.
            Activity activity = start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            show(screen, activity);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // Null when nothing was started during those three seconds, which ends the loop.
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    private static void show(int screen, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view is not sized by a real display here, so it is measured and laid out by
        // hand at the bitmap's size before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png");
        // Creates target/screens when it is missing. The result is ignored, since it is false when
        // the folder already exists.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("screen " + screen + ": " + activity.getClass().getSimpleName() + " -> " + file + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // Skips an invisible or gone view with its whole subtree, so texts hidden by a parent are
        // left out.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped. Each other text goes on its own indented line under the
        // screen's summary line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
