/*
 * Shows the splash layout and, one second after each onResume, moves the host activity on.
 * initView creates a Handler and the switch Runnable. onResume posts a counter increment and the
 * delayed Runnable, and onDestroy removes anything still pending. When it runs, the Runnable may
 * open the rate-us dialog, then opens the subscribe screen on a first opening without a
 * subscription and the main screen otherwise.
 */
package com.mimevo.speedtest.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mimevo.speedtest.R;
import com.mimevo.speedtest.dialogs.RateUsDialog;
import com.mimevo.speedtest.enums.FragmentEnum;
import com.mimevo.speedtest.enums.ThemeEnum;
import com.mimevo.speedtest.utils.SharedPreferencesFile;

public class SplashFragment extends AbstractBaseFragment {

    public static SplashFragment newInstance() {
        return new SplashFragment();
    }
    private int tCount;
    private Handler mSwitchFragmentHandler;
    private Runnable mSwitchFragmentRunnable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCurrentView = inflater.inflate(R.layout.splash_fragment, null);

        initView();

        ThemeEnum.getLiveDataTheme().observe(getViewLifecycleOwner(), this);
        return mCurrentView;
    }

    @Override
    public void initView() {
        tCount = 0;
        // The no-argument Handler uses the calling thread's Looper, so the posted Runnables run on
        // the UI thread.
        mSwitchFragmentHandler = new Handler();
        mSwitchFragmentRunnable = new Runnable() {
            @Override
            public final void run() {
                // Clearing every pending callback first drops any copy posted by an earlier
                // onResume, so one wait ends in one switch.
                mSwitchFragmentHandler.removeCallbacksAndMessages(null);
                mSwitchFragmentHandler.removeCallbacks(mSwitchFragmentRunnable, null);

                // With no host activity, the Runnable does nothing.
                if (mListenerActivity != null) {
                    // Start counts 3 and 6 show the dialog, and so does 0 since 0 % 3 is 0; counts
                    // 4 and 5 do not, and no count shows it once rating is recorded.
                    if(!SharedPreferencesFile.isRateUs() && SharedPreferencesFile.getCountStart()%3 == 0)
                    {
                        RateUsDialog.showRateUsDialog(getContext());
                    }
                    if(SharedPreferencesFile.isFirstOpening() && !SharedPreferencesFile.getIsSubscribe())
                        mListenerActivity.switchFragment(FragmentEnum.SUBSCRIBE_FRAGMENT, null);
                    else
                        mListenerActivity.switchFragment(FragmentEnum.MAIN_FRAGMENT, null);
                }
            }
        };
    }

    @Override
    public void onChanged(Integer integer) {
    }

    @Override
    public void onDestroy() {
        // The null check covers a fragment whose view was never created, so initView never ran.
        if (mSwitchFragmentHandler != null) {
            mSwitchFragmentHandler.removeCallbacksAndMessages(null);
            mSwitchFragmentHandler.removeCallbacks(mSwitchFragmentRunnable, null);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The handler and runnable are always created in initView, so this branch posts a counter
        // increment and, a moment later, the switch; the else branch runs only if initView has
        // not run.
        if (mSwitchFragmentHandler != null && mSwitchFragmentRunnable != null) {
            mSwitchFragmentHandler.post(new Runnable() {
                @Override
                public void run() {
                    tCount++;
                }
            });
            // Each resume starts a fresh one-second wait before the switch Runnable runs.
            mSwitchFragmentHandler.postDelayed(mSwitchFragmentRunnable, 1000L);
        } else if (mListenerActivity != null) {
            RateUsDialog.showRateUsDialog(mListenerActivity);
            if(SharedPreferencesFile.isFirstOpening())
                mListenerActivity.switchFragment(FragmentEnum.SUBSCRIBE_FRAGMENT, null);
            else
                mListenerActivity.switchFragment(FragmentEnum.MAIN_FRAGMENT, null);
        }
    }
}
