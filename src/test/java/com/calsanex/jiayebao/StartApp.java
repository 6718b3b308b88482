package com.calsanex.jiayebao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README: mvn -q test -Dtest=StartApp): does the host's part and no more. Starts the
 * backend stand-in, points the app at it, grants the manifest's permissions as a user tapping
 * "allow" would, launches the launcher activity, prints the texts the screen shows and saves a
 * screenshot under target/; then logs in with the code the stand-in sent and does the same for
 * the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Needs only what the host provides: the backend, the granted permissions and the launcher
     * intent; everything else goes through the app's own screens.
     */
    @Test
    public void start() throws Exception {
        TestSupport.backend();
        TestSupport.grantAll();
        Application app = RuntimeEnvironment.getApplication();

        Activity launcher = TestSupport.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // the launcher hands over to LoginActivity without a stored token
        Activity login = shadowOf(launcher).peekNextStartedActivity() == null ? launcher : TestSupport.followNext(launcher);
        show("login", login);

        // Override it with -Dstart.mobile; the code is later read back for this same number.
        String mobile = System.getProperty("start.mobile", "13800000001");
        ((EditText) login.findViewById(R.id.mobile)).setText(mobile);
        login.findViewById(R.id.get_verify_code).performClick();
        // The click only starts the request, so the code is read once the backend has recorded one
        // for this number.
        TestSupport.idleUntil(() -> TestSupport.backend().lastSmsCode(mobile) != null);
        ((EditText) login.findViewById(R.id.verify_code)).setText(TestSupport.backend().lastSmsCode(mobile));
        login.findViewById(R.id.do_submit).performClick();
        // Either a started activity or a finishing login ends the wait; getNextStartedActivity
        // also consumes the intent it returns.
        TestSupport.idleUntil(() -> shadowOf(login).getNextStartedActivity() != null || login.isFinishing());
        Activity main = TestSupport.mainScreen();
        // One second for the main screen's first requests to answer before its texts and
        // screenshot are taken.
        TestSupport.idleFor(1000);
        show("main", main);
    }

    private static void show(String name, Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " screen (" + activity.getClass().getSimpleName() + "):\n" + TestSupport.texts(root));
        // createBitmap throws on a zero width or height, so the decor view must already have been
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // White first, so areas the views leave transparent come out white in the PNG.
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        // target/ is Maven's build directory; FileOutputStream fails if it does not exist.
        String file = "target/start-" + name + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file);
    }
}
