package com.calsanex.jiayebaolibrary;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.calsanex.jiayebaolibrary.event.ReLogin;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's and the library's activities (the app's BaseActivity extends it, so the
 * library hosts need not know the app). Registers with EventBus like BaseFragment, keeps the open
 * activities for AppExit, closes on ReLogin and passes permission results on to the fragments.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Static, so it spans every activity; entries stay until onDestroy removes them.
     */
    private static final List<Activity> activities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activities.add(this);
        // Registration needs at least one onEvent method, which the no-op onEvent(Object) provides;
        // subclasses add their own.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activities.remove(this);
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(Object event) {

    }

    /** A request was answered 403: the screens of the stale session close (the login screen stays). */
    public void onEvent(ReLogin event) {
        // Every registered activity receives this, so all open screens close together.
        finish();
    }

    /**
     * Finishes every open activity. The process stays, so the caller may start another screen
     * (logout starts LoginActivity right after this).
     */
    public void AppExit() {
        // Iterates a copy so removals made in onDestroy cannot disturb the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    /**
     * Fragments ask through ActivityCompat.requestPermissions(getActivity(), ...), whose result
     * FragmentActivity keeps to itself, so those results go to every fragment here. Activity results
     * need nothing: the fragments start activities with their own startActivityForResult.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // getFragments may return null when no fragment was ever added.
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                // The list can hold null slots for removed fragments; only attached ones get the
                // result.
                if (fragment != null && fragment.isAdded()) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }
}
