package com.calsanex.jiayebao;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.common.base.Strings;
import com.calsanex.jiayebao.fragments.HomeNewFragment;
import com.calsanex.jiayebao.fragments.LocationFragment;
import com.calsanex.jiayebao.fragments.MyFragment;
import com.calsanex.jiayebao.fragments.ServicesFragment;
import com.calsanex.jiayebao.util.overlayutil.LocUtils;
import com.calsanex.jiayebaolibrary.db.MessageDataDao;
import com.calsanex.jiayebaolibrary.event.UnReadMessage;
import com.calsanex.jiayebaolibrary.fragment.MessageFragment;
import com.calsanex.jiayebaolibrary.utils.PreferenceUtil;

/**
 * The start screen: four pages under a row of tabs. Without a stored token it hands over to
 * LoginActivity. The app locates once here and stores the fix, which the home page and the station
 * list ask for stations with. The messages entry shows the unread count; a tapped push notification
 * (extra "Extras") opens the messages on top.
 */
public class MainActivity extends BaseActivity {
    private static final Class[] PAGES = {HomeNewFragment.class, ServicesFragment.class,
            LocationFragment.class, MyFragment.class};
    private static final int[] TABS = {R.id.tab_home, R.id.tab_services, R.id.tab_location, R.id.tab_my};
    private LocationClient locationClient;
    private BDLocationListener locationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a token nothing below runs: no layout and no location client. onDestroy must
        // therefore cope with a null client.
        if (Strings.isNullOrEmpty(PreferenceUtil.getUserToken(this))) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        for (int i = 0; i < TABS.length; i++) {
            final int index = i;
            findViewById(TABS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPage(index);
                }
            });
        }
        findViewById(R.id.messages).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, OperationActivity.class);
                intent.putExtra("operation_name", MessageFragment.class.getName());
                startActivity(intent);
            }
        });
        // The home page asks for the stations nearest the stored position, so it comes after the fix.
        locationClient = new LocationClient(getApplicationContext());
        new LocUtils().configLocationClient(locationClient);
        // This takes one fix only, since the client stops on the first callback. Only a GPS or
        // network fix is stored; any other result keeps the previously stored position. The home
        // page is shown either way.
        locationListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                locationClient.stop();
                if (location.getLocType() == BDLocation.TypeGpsLocation
                        || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    PreferenceUtil.setLatitude(MainActivity.this, location.getLatitude());
                    PreferenceUtil.setLongitude(MainActivity.this, location.getLongitude());
                }
                // No page is visible until this first callback arrives.
                showPage(0);
            }
        };
        locationClient.registerLocationListener(locationListener);
        locationClient.start();

        String extras = getIntent().getStringExtra("Extras");
        // This runs only on a fresh start, so a recreated activity does not open the messages
        // again. The push extras go to MessageFragment unchanged, as ARG_PARAM2.
        if (savedInstanceState == null && extras != null) {
            Intent intent = new Intent(this, OperationActivity.class);
            intent.putExtra("operation_name", MessageFragment.class.getName());
            Bundle params = new Bundle();
            params.putString(MessageFragment.ARG_PARAM2, extras);
            intent.putExtra("operation_params", params);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // none when onCreate handed over to the login screen
        if (locationClient != null) {
            locationClient.stop();
            locationClient.unRegisterLocationListener(locationListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showUnread();
    }

    /** Posted when a message arrives, is read or is deleted. */
    public void onEvent(UnReadMessage event) {
        showUnread();
    }

    private void showUnread() {
        // For example, 3 unread shows "消息(3)" and none shows "消息".
        int unread = new MessageDataDao(this).getUnReadSysPush().size();
        ((TextView) findViewById(R.id.messages)).setText(unread > 0 ? "消息(" + unread + ")" : "消息");
    }

    /**
     * Shows the page at index and hides the others. A page is made on its first showing and then
     * kept, so it keeps its state between tabs.
     */
    private void showPage(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < PAGES.length; i++) {
            // Pages are tagged by class name. The same name builds them in instantiate and lets
            // findFragmentByTag find pages restored after recreation.
            String tag = PAGES[i].getName();
            Fragment fragment = fm.findFragmentByTag(tag);
            if (i != index) {
                if (fragment != null) {
                    ft.hide(fragment);
                }
            } else if (fragment != null) {
                ft.show(fragment);
            } else {
                ft.add(R.id.container, Fragment.instantiate(this, tag), tag);
            }
            ((TextView) findViewById(TABS[i])).setTextColor(i == index ? Color.parseColor("#ff6600") : Color.GRAY);
        }
        // One transaction per switch, so the hides and the show take effect together.
        ft.commit();
    }
}
