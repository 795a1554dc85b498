/*
 * Builds the settings screen: it inflates the layout, binds the annotated views, hides the premium
 * banner for subscribers, loads a native ad into its slot and wires four rows: share, rate, more
 * apps and notification settings. Each row click first calls showInterstitial on one shared
 * helper, and the row's own action runs only inside the OnClose callback passed to it. The
 * fragment observes the theme LiveData for the view's lifecycle, and onChanged recolours the
 * premium block's three texts.
 */
package com.mimevo.speedtest.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.BindViews;

import com.mimevo.speedtest.R;
import com.mimevo.speedtest.adView.Utils.AdmobInterstitialAdUtil;
import com.mimevo.speedtest.adView.Utils.AdmobNativeUtil_300;
import com.mimevo.speedtest.dialogs.SettingNotificationDialog;
import com.mimevo.speedtest.enums.ThemeEnum;
import com.mimevo.speedtest.utils.SharedPreferencesFile;
import com.mimevo.speedtest.utils.StringUtils;

import java.util.List;

/**
 * The fragment itself is the Observer passed to the theme LiveData, so onChanged runs on each
 * theme value delivered while the view is active.
 */
public class SettingFragment extends AbstractBaseFragment implements Observer<Integer> {

    LinearLayout shareApp;
    LinearLayout moreApp;
    LinearLayout rateUs;
    LinearLayout notification;
    AdmobInterstitialAdUtil admobInterstitialAdUtil;
    RelativeLayout rlNative;
    ImageView imageSpace;


    /**
     * This is filled by bindButterKnife, so it is null until that call returns.
     */
    @BindView(R.id.btn_premium_banner)
    LinearLayout mBtnPremiumBanner;

    @BindViews({R.id.line_2, R.id.line_3, R.id.line_4, R.id.line_5,R.id.line_6})
    List<View> mStyleColorLine;

    public static SettingFragment newInstance()
    {
        return new SettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mCurrentView = inflater.inflate(R.layout.setting_fragment, null);
        // Binding must come before initView, which sets a listener on mBtnPremiumBanner; without
        // it that field is still null.
        bindButterKnife();
        initView();
        // One helper instance serves all four rows, and it exists before any listener below can
        // fire.
        admobInterstitialAdUtil = new AdmobInterstitialAdUtil(getContext());
        rlNative = mCurrentView.findViewById(R.id.rl_native);
        imageSpace = mCurrentView.findViewById(R.id.iv_space);
        AdmobNativeUtil_300.loadNative(getContext(), rlNative, imageSpace);
        // Using the view's lifecycle owner removes the observer when the view is destroyed, so
        // onChanged never touches a dead mCurrentView.
        ThemeEnum.getLiveDataTheme().observe(getViewLifecycleOwner(), this);
        shareApp = mCurrentView.findViewById(R.id.btn_share);
        shareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                admobInterstitialAdUtil.showInterstitial(new AdmobInterstitialAdUtil.Callback() {
                    @Override
                    public void OnClose(boolean isClose) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        // The package name is read when the click's callback runs, so the shared
                        // link always points at the running app's store listing.
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "5G Speed Test : https://play.google.com/store/apps/details?id=" + getContext().getPackageName());
                        sendIntent.setType("text/plain");
                        startActivity(sendIntent);
                    }
                });
            }
        });
        rateUs = mCurrentView.findViewById(R.id.btn_rate_us);
        rateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                admobInterstitialAdUtil.showInterstitial(new AdmobInterstitialAdUtil.Callback() {
                    @Override
                    public void OnClose(boolean isClose) {
                        // The market: scheme is tried first; if no installed app handles it, the
                        // ActivityNotFoundException sends the user to the https listing for the
                        // same package.
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getContext().getPackageName())));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
                        }
                    }
                });

            }
        });

        moreApp = mCurrentView.findViewById(R.id.btn_more_app);
        moreApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                admobInterstitialAdUtil.showInterstitial(new AdmobInterstitialAdUtil.Callback() {
                    @Override
                    public void OnClose(boolean isClose) {
                        // The target address comes from the StringUtils constant, not from the
                        // package name.
                        Intent moreAppsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(StringUtils.MORE_APPS_URL));
                        startActivity(moreAppsIntent);
                    }
                });

            }
        });

        notification = mCurrentView.findViewById(R.id.btn_notification);
        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                admobInterstitialAdUtil.showInterstitial(new AdmobInterstitialAdUtil.Callback() {
                    @Override
                    public void OnClose(boolean isClose) {
                        // The dialog is opened with the fragment's context once the interstitial
                        // callback fires.
                        SettingNotificationDialog.showSettingDialog(getContext());
                    }
                });

            }
        });

        return mCurrentView;
    }


    @Override
    public void initView() {
        // The banner is found again by the same id that mBtnPremiumBanner is bound to, so a
        // subscriber never sees or taps it.
        if (SharedPreferencesFile.getIsSubscribe()) {
            mCurrentView.findViewById(R.id.btn_premium_banner).setVisibility(View.GONE);
        }
        mBtnPremiumBanner.setOnClickListener(this::clickPremiumBanner);
    }

    @Override
    public void onChanged(Integer integer) {
        // The emitted Integer is not read; each colour comes from a ThemeEnum constant's getRes(),
        // and both description lines share one colour.
        TextView textTitlePremium = mCurrentView.findViewById(R.id.title_block_premium);
        textTitlePremium.setTextColor(getResources().getColor(ThemeEnum.COLOR_TITLE_BLOCK_PREMIUM.getRes()));

        TextView textDescriptionPremiumOne = mCurrentView.findViewById(R.id.description_one_block_premium);
        textDescriptionPremiumOne.setTextColor(getResources().getColor(ThemeEnum.COLOR_DESCRIPTION_BLOCK_PREMIUM.getRes()));

        TextView textDescriptionPremiumTwo = mCurrentView.findViewById(R.id.description_two_block_premium);
        textDescriptionPremiumTwo.setTextColor(getResources().getColor(ThemeEnum.COLOR_DESCRIPTION_BLOCK_PREMIUM.getRes()));

    }
}
