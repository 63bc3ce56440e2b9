/*
 * start() brings up the DataServer on the port of ws_base_url and runs launch(), stopping the
 * server in a finally block however launch() ends. launch() builds the intent from system
 * properties, runs the activity through setup(), and drives the main looper for the set time. It
 * then renders the decor view to a PNG and walks it, and each dialog still showing, with
 * printTexts.
 */
package fr.ixsator.android.ncal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import fr.ixsator.android.ncal.app.NcalApplication;
import fr.ixsator.stubs.server.DataServer;

/**
 * Starts the app as a launcher does, with Robolectric as the host (not part of the test run; see README):
 * the data server stand-in, the manifest's application, then its launcher activity or the one named by
 * -Dactivity=... with -Dextras=key=value,... ; lets the main looper run -Dseconds=5, saves the window
 * as a PNG under the build directory and prints the texts shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NcalApplication.class)
public class Start {

    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The port comes from the ws_base_url resource that WsUrl builds its request URLs from, so
        // the app's requests reach this server.
        DataServer server = DataServer.start(Uri.parse(app.getString(R.string.ws_base_url)).getPort());
        try {
            launch(app);
        } finally {
            server.stop();
        }
    }

    private static void launch(android.app.Application app) throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String name = System.getProperty("activity", "");
        // A named activity replaces the launcher intent entirely; the name must be a fully
        // qualified class in the app's package.
        if (!name.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).setClassName(app, name);
        }
        // Pairs are split at the first '=' only, and pairs without '=' are skipped, including the
        // single empty entry when -Dextras is unset. Example: line=12,map=true,q=a=b gives int 12,
        // boolean true and String "a=b".
        for (String pair : System.getProperty("extras", "").split(",")) {
            String[] kv = pair.split("=", 2);
            if (kv.length < 2) {
                continue;
            }
            // At most nine digits keep Integer.parseInt from overflowing; "1234567890" stays a
            // String.
            if (kv[1].matches("-?\\d{1,9}")) {
                intent.putExtra(kv[0], Integer.parseInt(kv[1]));
            } else if (kv[1].matches("true|false")) {
                intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
            } else {
                intent.putExtra(kv[0], kv[1]);
            }
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Application " + app.getClass().getName() + ", starting " + intent);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Each round advances the main looper's clock by 100 ms, then sleeps 100 ms of real time
        // so other threads can post results. The default of 5 seconds gives about 50 rounds.
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 5);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Named after the activity's simple name, so a second run of the same activity overwrites
        // the image.
        File png = new File(System.getProperty("buildDir", "target"), type.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window of " + type.getName() + (activity.isFinishing() ? " (finishing)" : "")
                + " saved to " + png.getAbsolutePath() + "; texts shown:");
        printTexts(root);
        // getShownDialogs also returns dialogs since dismissed, hence the isShowing check.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("Dialog shown:");
                printTexts(dialog.getWindow().getDecorView());
            }
        }
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is hidden; returning here also skips its
        // children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
