/*
 * Inflates the subscription layout, binds the annotated click handler and observes the theme
 * LiveData with an empty onChanged, so a theme change leaves this screen unchanged.
 */
package com.mimevo.speedtest.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.mimevo.speedtest.R;
import com.mimevo.speedtest.enums.ThemeEnum;

/**
 * Subscription offer screen; close leaves it as back does. Restore has no billing service behind
 * it, so nothing is restored.
 */
public final class SubscriptionFragment extends AbstractBaseFragment {

    public static SubscriptionFragment newInstance() {
        return new SubscriptionFragment();
    }

    @Override
    public void onChanged(Integer integer) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mCurrentView = inflater.inflate(R.layout.fragment_subscription, null);

        // bindButterKnife attaches click() to both ids; without it neither button reacts.
        bindButterKnife();
        initView();

        ThemeEnum.getLiveDataTheme().observe(getViewLifecycleOwner(), this);

        return mCurrentView;
    }

    @Override
    public void initView() {

    }

    @OnClick({R.id.tv_restore, R.id.btn_close})
    public void click(View view) {
        // Both ids reach this method, but only the close id does anything; it defers to the host
        // activity's back handling.
        if (view.getId() == R.id.btn_close) {
            mListenerActivity.onBackPressed();
        }
    }

}
