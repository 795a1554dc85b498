/*
 * Shows the details of one saved speed test, loaded by the int "ID" argument, and lets the user go
 * back or delete that record. onCreateView looks up every label, loads a native ad into its
 * container and binds the views. It then fills the labels in initView and registers for theme
 * changes, and onChanged recolors the description and title texts. The Wi-Fi block with network
 * name and signal level is shown only when the record's connection type is WIFI.
 */
package com.mimevo.speedtest.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mimevo.speedtest.R;
import com.mimevo.speedtest.adView.Utils.AdmobInterstitialAdUtil;
import com.mimevo.speedtest.adView.Utils.AdmobNativeUtil_300;
import com.mimevo.speedtest.db.elements.TestHistoryTab;
import com.mimevo.speedtest.db.factory.HelperFactory;
import com.mimevo.speedtest.enums.ThemeEnum;
import com.mimevo.speedtest.enums.TypeInternetConnectionEnum;
import com.mimevo.speedtest.enums.TypeSignalWifiEnum;

public class DetailHistoryFragment extends AbstractBaseFragment {


    /**
     * Record shown on screen; null when the arguments are missing or no record matches the ID, in
     * which case the labels keep their layout text.
     */
    private TestHistoryTab mTestHistoryTab;

    @BindView(R.id.block_additional_info_wifi)
    LinearLayout mBlockAdditionalInfoWifi;
    TextView mDescriptionCity;
    TextView mDescriptionCountry;
    TextView mDescriptionDownload;
    TextView mDescriptionNameNet;
    TextView mDescriptionPing;
    TextView mDescriptionProvider;
    TextView mDescriptionSignalNet;
    TextView mDescriptionTypeConnection;
    TextView mDescriptionUpload;
    TextView mCity;
    TextView mCountry;
    TextView mDownload;
    TextView mNameNet;
    TextView mPing;
    TextView mProvider;
    TextView mSignalNet;
    TextView mConnection;
    TextView mUpload;

    RelativeLayout rlNative;
    ImageView imageSpace,backButton,deleteButton;
    AdmobInterstitialAdUtil admobInterstitialAdUtil;

    /**
     * The bundle should carry the test's id as an int under "ID", which initView reads.
     */
    public static DetailHistoryFragment newInstance(Bundle bundle) {
        DetailHistoryFragment fragment = new DetailHistoryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mCurrentView = inflater.inflate(R.layout.detail_history_fragment, null);
        setHasOptionsMenu(true);


        mBlockAdditionalInfoWifi = mCurrentView.findViewById(R.id.block_additional_info_wifi);

        rlNative = mCurrentView.findViewById(R.id.rl_native);
        imageSpace = mCurrentView.findViewById(R.id.iv_space);
        AdmobNativeUtil_300.loadNative(getContext(), rlNative, imageSpace);
        backButton = mCurrentView.findViewById(R.id.btn_back);
        admobInterstitialAdUtil = new AdmobInterstitialAdUtil(getContext());
        mDescriptionCountry = mCurrentView.findViewById(R.id.description_country);
        mDescriptionCity = mCurrentView.findViewById(R.id.description_city);
        mDescriptionDownload = mCurrentView.findViewById(R.id.description_download);
        mDescriptionNameNet = mCurrentView.findViewById(R.id.description_name_net);
        mDescriptionPing = mCurrentView.findViewById(R.id.description_ping);
        mDescriptionProvider = mCurrentView.findViewById(R.id.description_provider);
        mDescriptionTypeConnection = mCurrentView.findViewById(R.id.description_type_connection);
        mDescriptionUpload = mCurrentView.findViewById(R.id.description_upload);
        mDescriptionSignalNet = mCurrentView.findViewById(R.id.description_signal_net);
        mCountry = mCurrentView.findViewById(R.id.title_country);
        mCity = mCurrentView.findViewById(R.id.title_city);
        mDownload = mCurrentView.findViewById(R.id.title_download);
        mNameNet = mCurrentView.findViewById(R.id.title_name_net);
        mPing = mCurrentView.findViewById(R.id.title_ping);
        mProvider = mCurrentView.findViewById(R.id.title_provider);
        mConnection = mCurrentView.findViewById(R.id.title_type_connection);
        mUpload = mCurrentView.findViewById(R.id.title_upload);
        mSignalNet = mCurrentView.findViewById(R.id.title_signal_net);
        // Binding runs after the manual lookups, and its Unbinder is not kept, so mUnbinder stays
        // null and the base onDestroy has nothing to unbind.
        ButterKnife.bind(this, mCurrentView);
        // initView writes into the labels found above, so it has to come after them.
        initView();

        // onChanged touches every label and mCurrentView, so the observer is registered only after
        // all of them are set. LiveData calls it once the view lifecycle is started, if a theme
        // value has been set.
        ThemeEnum.getLiveDataTheme().observe(getViewLifecycleOwner(), this);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListenerActivity.onBackPressed();
            }
        });
        deleteButton=mCurrentView.findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the shown record and leaves the screen; if either step throws, the stack
                // trace is printed and the screen stays open.
                try {
                HelperFactory.getHelper().getTestHistoryDAO().delete(mTestHistoryTab);
                getActivity().onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return mCurrentView;
    }
    private  void handleBackPress( View view){

        // Focus is needed so that key events reach the listener set below.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            Fragment me;

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Back removes the fragment through the framework fragment manager and consumes
                // the key; other keys return false and pass on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().getFragmentManager().beginTransaction().remove(me).commit();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void initView() {
        try {
            if (mListenerActivity != null) {
                mListenerActivity.setTitle(getResources().getString(R.string.title_detail_history));
            }

            if (getArguments() != null) {
                // Bundle.getInt returns 0 when "ID" is absent, so the lookup then runs with id 0.
                mTestHistoryTab = HelperFactory.getHelper().getTestHistoryDAO().getTestById(getArguments().getInt("ID"));
            }

            if (mTestHistoryTab != null) {
                // valueOf throws for a stored type name that is not a TypeInternetConnectionEnum
                // constant; the catch below then prints it and the remaining labels stay unfilled.
                if (TypeInternetConnectionEnum.valueOf(mTestHistoryTab.getTypeConnection()) == TypeInternetConnectionEnum.WIFI) {
                    mBlockAdditionalInfoWifi.setVisibility(View.VISIBLE);
                    mDescriptionNameNet.setText(mTestHistoryTab.getNameNet());
                    // Quality 0 is treated as 1, and the value is used one-based: quality 1
                    // selects values()[0], quality 3 selects values()[2].
                    int connectionQuality = mTestHistoryTab.getConnectionQuality() == 0 ? 1 : mTestHistoryTab.getConnectionQuality();
                    mDescriptionSignalNet.setText(getResources().getString(TypeSignalWifiEnum.values()[connectionQuality - 1].getIdTitleSignalWifi()));
                } else {
                    mBlockAdditionalInfoWifi.setVisibility(View.GONE);
                }
                mDescriptionTypeConnection.setText(mTestHistoryTab.getTypeConnection());
                // Ping gets a fixed " ms" suffix, while download and upload are shown as the
                // value, a space, then the localized units_mbps string.
                mDescriptionPing.setText(mTestHistoryTab.getPing() + " ms");
                mDescriptionDownload.setText(mTestHistoryTab.getDownload() + " " + getResources().getString(R.string.units_mbps));
                mDescriptionUpload.setText(mTestHistoryTab.getUpload() + " " + getResources().getString(R.string.units_mbps));
                mDescriptionCity.setText(mTestHistoryTab.getCity());
                mDescriptionCountry.setText(mTestHistoryTab.getCountry());
                mDescriptionProvider.setText(mTestHistoryTab.getProvider());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onChanged(Integer integer) {
        // Description values use COLOR_ITEM_DETAIL_DESCRIPTION and their labels
        // COLOR_ITEM_DETAIL_TITLE. Each color is resolved from resources again on every theme
        // change, and the Integer passed in is not read.
        mDescriptionTypeConnection.setTextColor(getResources().getColor(ThemeEnum.COLOR_ITEM_DETAIL_DESCRIPTION.getRes()));
        mDescriptionPing.setTextColor(getResources().getColor(ThemeEnum.COLOR_ITEM_DETAIL_DESCRIPTION.getRes()));
        mDescriptionDownload.setTextColor(getResources().getColor(ThemeEnum.COLOR_ITEM_DETAIL_DESCRIPTION.getRes()));
        mDescriptionUpload.setTextColor(getResources().getColor(ThemeEnum.COLOR_ITEM_DETAIL_DESCRIPTION.getRes()));
        mDescriptionCity.setTextColor(getResources().getColor(ThemeEnum.COLOR_ITEM_DETAIL_DESCRIPTION.getRes()));
        mDescriptionCountry.setTextColor(getResources().getColor(ThemeEnum.COLOR_ITEM_DETAIL_DESCRIPTION.getRes()));
        mDescriptionProvider.setTextColor(getResources().getColor(ThemeEnum.COLOR_ITEM_DETAIL_DESCRIPTION.getRes()));
        mDescriptionSignalNet.setTextColor(getResources().getColor(ThemeEnum.COLOR_ITEM_DETAIL_DESCRIPTION.getRes()));
        mDescriptionNameNet.setTextColor(getResources().getColor(ThemeEnum.COLOR_ITEM_DETAIL_DESCRIPTION.getRes()));
        mConnection.setTextColor(getResources().getColor(ThemeEnum.COLOR_ITEM_DETAIL_TITLE.getRes()));
        mPing.setTextColor(getResources().getColor(ThemeEnum.COLOR_ITEM_DETAIL_TITLE.getRes()));
        mDownload.setTextColor(getResources().getColor(ThemeEnum.COLOR_ITEM_DETAIL_TITLE.getRes()));
        mUpload.setTextColor(getResources().getColor(ThemeEnum.COLOR_ITEM_DETAIL_TITLE.getRes()));
        mCity.setTextColor(getResources().getColor(ThemeEnum.COLOR_ITEM_DETAIL_TITLE.getRes()));
        mCountry.setTextColor(getResources().getColor(ThemeEnum.COLOR_ITEM_DETAIL_TITLE.getRes()));
        mProvider.setTextColor(getResources().getColor(ThemeEnum.COLOR_ITEM_DETAIL_TITLE.getRes()));
        mSignalNet.setTextColor(getResources().getColor(ThemeEnum.COLOR_ITEM_DETAIL_TITLE.getRes()));
        mNameNet.setTextColor(getResources().getColor(ThemeEnum.COLOR_ITEM_DETAIL_TITLE.getRes()));
        // The screen title is looked up again on each call rather than kept in a field.
        TextView mTitle = mCurrentView.findViewById(R.id.title);
        mTitle.setTextColor(getResources().getColor(ThemeEnum.COLOR_TITLE_DETAIL_HISTORY_FRAGMENT.getRes()));
    }
}
