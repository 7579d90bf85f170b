/*
 * Builds a launch intent from system properties, starts MainActivity with it and runs the main
 * looper. If that activity started another screen, the runner builds that screen in its place. The
 * shown window's decor view is then drawn at the configured 360x640 dp size with native graphics
 * and saved as a PNG. Its view tree is written as indented text after the shown activity's class
 * name.
 */
package org.ixvavel.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.ixvavel.android.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Starts the program as the launcher does and writes what the window shows to target/start.png
 * and its view tree to target/start.txt. Not a test: run it with
 * {@code mvn -B -q test -Dtest=StartRunner [-Dstart.action=ACTION] [-Dstart.type=MIME]
 * [-Dstart.extras=key=value,key=value]} (number values are passed as long extras).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartRunner {

    @Test
    public void start() throws IOException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // The action defaults to MAIN. Without `start.type` the type is set to null.
        intent.setAction(System.getProperty("start.action", Intent.ACTION_MAIN));
        intent.setType(System.getProperty("start.type"));
        String extras = System.getProperty("start.extras", "");
        // An empty property splits into a single empty piece, which the `eq <= 0` check skips, as
        // it does pieces with no '=' or with an empty key. For example, `count=5` becomes a long
        // extra of 5, and `name=abc` a string extra. A digit string too large for a long makes
        // `parseLong` throw.
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            String key = pair.substring(0, eq), value = pair.substring(eq + 1);
            if (value.matches("-?\\d+")) {
                intent.putExtra(key, Long.parseLong(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Running posted work lets any activity the main one starts during startup be recorded
        // before it is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // a screen the main one opened (editor, detail) is built too and drawn instead
        android.app.Activity shown = controller.get();
        // Only the first recorded start is followed; a screen that this one opens in turn is not
        // built.
        Intent next = shadowOf(shown).getNextStartedActivity();
        if (next != null) {
            try {
                shown = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class), next)
                        .setup().get();
                shadowOf(Looper.getMainLooper()).idle();
            } catch (ClassNotFoundException e) {
                // Wrapped so the failure fits the method's IOException clause.
                throw new IOException(e);
            }
        }

        View root = shown.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which comes from the screen qualifiers
        // on the class.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter out = new PrintWriter("target/start.txt", "UTF-8")) {
            out.println(shown.getClass().getName());
            dump(root, "", out);
        }
    }

    /**
     * Writes one line per view: the simple class name, `#` with the resource entry name (or the
     * raw id if that lookup throws), GONE or INVISIBLE when not visible, and quoted text for text
     * views. Each child level is indented two more spaces.
     */
    private static void dump(View view, String indent, PrintWriter out) {
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = " #" + view.getId();
            }
        }
        String visibility = view.getVisibility() == View.VISIBLE ? ""
                : view.getVisibility() == View.GONE ? " GONE" : " INVISIBLE";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        out.println(indent + view.getClass().getSimpleName() + id + visibility + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
