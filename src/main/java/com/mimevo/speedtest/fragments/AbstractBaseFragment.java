/*
 * Base for the app's screens: it keeps the hosting MainActivity from onAttach, binds ButterKnife
 * views onto the view a subclass inflated, and unbinds them in onDestroy. Subclasses set
 * mCurrentView in onCreateView, then call bindButterKnife and initView; as an Observer<Integer>,
 * each subclass can register itself on theme LiveData.
 */
package com.mimevo.speedtest.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mimevo.speedtest.activities.MainActivity;
import com.mimevo.speedtest.db.interfaces.IConstantsDB;
import com.mimevo.speedtest.enums.FragmentEnum;

public abstract class AbstractBaseFragment extends Fragment implements IConstantsDB, Observer<Integer> {
    protected View mCurrentView;
    protected MainActivity mListenerActivity;
    protected Unbinder mUnbinder;
    protected ImageView mBtnClose;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stays null when the host is not a MainActivity.
        if (context instanceof MainActivity) {
            mListenerActivity = (MainActivity) context;
        }
    }

    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);


    /**
     * Does nothing if mCurrentView is still null, which leaves mUnbinder null.
     */
    public void bindButterKnife() {
        if (mCurrentView != null)
            mUnbinder = ButterKnife.bind(this, mCurrentView);
    }


    public abstract void initView();

    @Override
    public void onDestroy() {
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    public void clickPremiumBanner(View v) {
        // Requires the fragment to be attached to a MainActivity so that mListenerActivity is set.
        mListenerActivity.switchFragment(FragmentEnum.SUBSCRIBE_FRAGMENT, null);
    }


}
