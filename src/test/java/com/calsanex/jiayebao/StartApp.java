package com.calsanex.jiayebao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

    @Test
    public void start() throws Exception {
        TestSupport.backend();
        TestSupport.grantAll();
        Application app = RuntimeEnvironment.getApplication();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Activity login = follow(launcher);
        show("login", login);

        String mobile = System.getProperty("start.mobile", "13800000001");
        ((EditText) login.findViewById(R.id.mobile)).setText(mobile);
        login.findViewById(R.id.get_verify_code).performClick();
        TestSupport.idleUntil(() -> TestSupport.backend().lastSmsCode(mobile) != null);
        ((EditText) login.findViewById(R.id.verify_code)).setText(TestSupport.backend().lastSmsCode(mobile));
        login.findViewById(R.id.do_submit).performClick();
        TestSupport.idleUntil(() -> shadowOf(login).getNextStartedActivity() != null || login.isFinishing());
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idleFor(1000);
        show("main", main);
    }

    /** The activity the launcher handed over to (LoginActivity without a stored token), or itself. */
    private static Activity follow(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) {
            return activity;
        }
        try {
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void show(String name, Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + name + " screen (" + activity.getClass().getSimpleName() + "):" + texts);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        String file = "target/start-" + name + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file);
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                texts.append("\n  ").append(shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
