/*
 * Hosts the app's screens in content_frame and moves between them through a bottom bar, the back
 * key and an exit dialog. onCreate builds everything in a fixed order: preferences, ads, theme
 * observer, start counter, initial fragment, exit dialog, and finally the splash screen through
 * onSubscriptionResultCallback. switchFragment is the only place that writes mCurrentFragmentEnum,
 * which onBackPressed reads to choose the screen to return to. Theme changes arrive through the
 * LiveData observer and repaint the drawer_layout background.
 */
package com.mimevo.speedtest.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mimevo.speedtest.R;
import com.mimevo.speedtest.adView.Utils.AdmobBannerUtil;
import com.mimevo.speedtest.adView.Utils.AdmobInterstitialAdUtil;
import com.mimevo.speedtest.adView.Utils.AdmobNativeUtil_300;
import com.mimevo.speedtest.controllers.SpeedTestController;
import com.mimevo.speedtest.enums.FragmentEnum;
import com.mimevo.speedtest.enums.ThemeEnum;
import com.mimevo.speedtest.fragments.MainFragment;
import com.mimevo.speedtest.utils.SharedPreferencesFile;

/**
 * The activity observes the theme LiveData itself, and init also registers it as the first
 * bottom-bar listener.
 */
public class MainActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener, Observer<Integer> {
    /**
     * ButterKnife.bind fills this field. init looks up the same id into navigation, so both fields
     * refer to the one bar.
     */
    @BindView(R.id.bottom_navigation)
    BottomNavigationView mBottomNavigation;
    private FragmentEnum mCurrentFragmentEnum;
    BottomNavigationView navigation;
    RelativeLayout rlBanner;
    public TextView txtCoinCount;
    Dialog backDialog;
    AdmobInterstitialAdUtil admobInterstitialAdUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences are set up before the start count and subscription state are read further
        // down.
        SharedPreferencesFile.initSharedReferences(this);
        this.admobInterstitialAdUtil = new AdmobInterstitialAdUtil(this);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        this.rlBanner = findViewById(R.id.rl_banner);
        AdmobBannerUtil.loadBanner(this, this.rlBanner);
        ThemeEnum.initLiveDataTheme();
        ThemeEnum.getLiveDataTheme().observe(this, this);
        // Counts app starts; the rate-us and go-to-market dialogs read this count.
        SharedPreferencesFile.setCountStart(SharedPreferencesFile.getCountStart() + 1);
        // init commits a MainFragment first. The splash switch at the end of onCreate replaces it
        // in the same content_frame, and initBottomNavigation replaces init's bar listener.
        init();
        initBackDialog();
        // The bar stays hidden until switchFragment shows it.
        isVisibleBottomNavigation(View.GONE);
        // No billing service answers the subscription check, so the stored state is the answer.
        onSubscriptionResultCallback();
    }

    /**
     * Records the current fragment, which onBackPressed reads, then swaps content_frame. The bar
     * shows everywhere except the subscribe and splash screens.
     */
    public void switchFragment(FragmentEnum newFragmentEnum, Bundle oldBundle) {
        this.mCurrentFragmentEnum = newFragmentEnum;
        if (newFragmentEnum != FragmentEnum.SUBSCRIBE_FRAGMENT && newFragmentEnum != FragmentEnum.SPLASH_FRAGMENT) {
            isVisibleBottomNavigation(View.VISIBLE);
        } else {
            isVisibleBottomNavigation(View.GONE);
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.replace(R.id.content_frame, FragmentEnum.getNewFragment(this.mCurrentFragmentEnum, oldBundle));
        // commitAllowingStateLoss does not throw when it runs after the state has been saved, for
        // example from a delayed callback, but such a change may be lost if the activity is
        // restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void onSubscriptionResultCallback() {
        // Only non-subscribers get the call to onSubscriptionDelayElapsed, 10 000 ms later. The
        // no-argument Handler posts to the thread that creates it, which here is the main thread
        // running onCreate.
        if (!SharedPreferencesFile.getIsSubscribe()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    MainActivity.this.onSubscriptionDelayElapsed();
                }
            }, 10000L);
        }
        // The listener set here comes after init's and so replaces it. Both listeners map the four
        // items to the same fragments.
        initView();
        switchFragment(FragmentEnum.SPLASH_FRAGMENT, null);
    }

    private void initView() {
        initBottomNavigation();
    }

    public void isVisibleBottomNavigation(int idVisibilityState) {
        // mBottomNavigation stays null until ButterKnife.bind runs, so calls before that do
        // nothing.
        if (this.mBottomNavigation != null) {
            this.mBottomNavigation.setVisibility(idVisibilityState);
        }
    }

    private void initBottomNavigation() {
        this.mBottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public final boolean onNavigationItemSelected(MenuItem bottomMenuItem) {
                return MainActivity.this.onBottomNavigationItemSelected(bottomMenuItem);
            }
        });
    }

    /**
     * Every item id returns true, known or not, so the bar always shows the tapped item as
     * selected.
     */
    public boolean onBottomNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.navigation_item_history:
                switchFragment(FragmentEnum.SPEED_HISTORY_FRAGMENT, null);
                return true;
            case R.id.navigation_item_setting:
                switchFragment(FragmentEnum.SETTING_FRAGMENT, null);
                return true;
            case R.id.navigation_item_speed:
                switchFragment(FragmentEnum.MAIN_FRAGMENT, null);
                return true;
            case R.id.navigation_item_theme:
                switchFragment(FragmentEnum.THEME_FRAGMENT, null);
                return true;
            default:
                return true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Host lookup starts on every resume. onDestroy interrupts that work and clears the stored
        // handler.
        SpeedTestController.initStartGetSpeedTestHosts();
        // Each resume repaints the root with the current COLOR_BG resource.
        findViewById(R.id.drawer_layout).setBackgroundResource(ThemeEnum.COLOR_BG.getRes());
    }

    private void initBackDialog() {
        this.backDialog = new Dialog(this);
        // The transparent background lets the layout's own shape show.
        this.backDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.backDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.backDialog.setContentView(R.layout.dialog_exit);
        // The dialog is not cancelable, so the back key and outside taps leave it open; only the
        // yes and no buttons close it.
        this.backDialog.setCancelable(false);
        LinearLayout yes = this.backDialog.findViewById(R.id.rl_yes);
        LinearLayout no = this.backDialog.findViewById(R.id.rl_no);
        ImageView space = this.backDialog.findViewById(R.id.space_exit);
        RelativeLayout nativeAdvance_exit = this.backDialog.findViewById(R.id.native_exit);
        // This replaces the interstitial helper made in onCreate. The yes handler reads the field
        // when clicked, so it uses this instance.
        this.admobInterstitialAdUtil = new AdmobInterstitialAdUtil(this);
        AdmobNativeUtil_300.loadNative(this, nativeAdvance_exit, space);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exiting goes through the interstitial. ThankYouActivity starts and the dialog
                // closes only inside OnClose.
                MainActivity.this.admobInterstitialAdUtil.showInterstitial(new AdmobInterstitialAdUtil.Callback() {
                    @Override
                    public void OnClose(boolean fromDetailActivity) {
                        Intent intent = new Intent(MainActivity.this, ThankYouActivity.class);
                        MainActivity.this.startActivity(intent);
                        MainActivity.this.backDialog.dismiss();
                    }
                });
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.backDialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Before the first switchFragment no fragment is recorded, and back opens the exit dialog.
        if (this.mCurrentFragmentEnum == null) {
            this.backDialog.show();
        }
        if (this.mCurrentFragmentEnum != null) {
            // Secondary screens go back to MAIN_FRAGMENT and reselect the speed item. The theme
            // preview goes back to the theme list. A history detail goes back to the history list
            // and reselects its item. Any other screen, such as MAIN_FRAGMENT or SPLASH_FRAGMENT,
            // opens the exit dialog.
            switch (this.mCurrentFragmentEnum) {
                case APP_TRAFFIC_FRAGMENT:
                case RESULT_TEST_FRAGMENT:
                case THEME_FRAGMENT:
                case SETTING_FRAGMENT:
                case PRIVACY_POLICY_FRAGMENT:
                case SUBSCRIBE_FRAGMENT:
                    switchFragment(FragmentEnum.MAIN_FRAGMENT, null);
                    if (this.mBottomNavigation != null) {
                        this.mBottomNavigation.setSelectedItemId(R.id.navigation_item_speed);
                    }
                    return;
                case THEME_PREVIEW:
                    switchFragment(FragmentEnum.THEME_FRAGMENT, null);
                    return;
                case DETAIL_HISTORY_FRAGMENT:
                    switchFragment(FragmentEnum.SPEED_HISTORY_FRAGMENT, null);
                    if (this.mBottomNavigation != null) {
                        this.mBottomNavigation.setSelectedItemId(R.id.navigation_item_history);
                    }
                    return;
                default:
                    this.backDialog.show();
                    return;
            }
        }
        this.backDialog.show();
    }

    @Override
    public void onDestroy() {
        // Stops the host-lookup work started in onResume and clears its static reference.
        if (SpeedTestController.getSpeedTestHostsHandler() != null) {
            SpeedTestController.getSpeedTestHostsHandler().interrupt();
            SpeedTestController.setGetSpeedTestHostsHandler(null);
        }
        // The dialog is dismissed before super.onDestroy, so its window is not left attached to
        // the destroyed activity.
        this.backDialog.dismiss();
        super.onDestroy();
    }

    public void init() {
        loadFragment(new MainFragment());
        navigation = findViewById(R.id.bottom_navigation);
        navigation.setOnNavigationItemSelectedListener(this);
        // A null tint list keeps the icons' own drawable colours instead of tinting them.
        navigation.setItemIconTintList(null);
        navigation.setItemTextColor(getResources().getColorStateList(ThemeEnum.COLOR_BOTTOM_NAVIGATION.getRes()));
    }

    /**
     * Unlike switchFragment, this uses plain commit and leaves mCurrentFragmentEnum alone, so back
     * handling does not see what it loads. A null fragment commits nothing and returns false.
     */
    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
            return true;
        }
        return false;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.navigation_item_history:
                switchFragment(FragmentEnum.SPEED_HISTORY_FRAGMENT, null);
                return true;
            case R.id.navigation_item_setting:
                switchFragment(FragmentEnum.SETTING_FRAGMENT, null);
                return true;
            case R.id.navigation_item_speed:
                switchFragment(FragmentEnum.MAIN_FRAGMENT, null);
                return true;
            case R.id.navigation_item_theme:
                switchFragment(FragmentEnum.THEME_FRAGMENT, null);
                return true;
            default:
                return true;
        }
    }

    static void lambdaOnCreate() {
    }

    public void onSubscriptionDelayElapsed() {
    }

    @Override
    public void onChanged(Integer id) {
        findViewById(R.id.drawer_layout).setBackgroundResource(ThemeEnum.COLOR_BG.getRes());
    }
}
