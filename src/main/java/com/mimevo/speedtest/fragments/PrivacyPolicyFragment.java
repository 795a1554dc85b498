/*
 * Shows the privacy policy text. onCreateView inflates the layout and binds views; initView then
 * sets the activity title and makes the text white. The fragment observes the theme without
 * reacting to it.
 */
package com.mimevo.speedtest.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.mimevo.speedtest.R;
import com.mimevo.speedtest.enums.ThemeEnum;

public class PrivacyPolicyFragment extends AbstractBaseFragment {
    @BindView(R.id.text_policy)
    TextView mTextPolicy;

    public static PrivacyPolicyFragment newInstance() {
        return new PrivacyPolicyFragment();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mCurrentView = inflater.inflate(R.layout.privacy_policy_fragment, null);
        bindButterKnife();
        initView();
        // The fragment itself is the lifecycle owner here, not its view, so observation follows
        // the fragment's lifecycle.
        ThemeEnum.getLiveDataTheme().observe(this, this);
        return this.mCurrentView;
    }

    public void initView() {
        if (mListenerActivity != null) {
            mListenerActivity.setTitle(getResources().getString(R.string.title_privacy_policy));
        }
        setStyle();
    }

    public void onChanged(Integer themeId) {
    }

    private void setStyle() {
        this.mTextPolicy.setTextColor(getResources().getColor(android.R.color.white));
    }
}
