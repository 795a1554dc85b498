/*
 * Lists installed, non-system apps that hold the INTERNET permission, with their total network
 * traffic, sorted in a RecyclerView. onCreateView binds the views and shows a dialog when
 * usage-stats access is not granted. onResume then triggers loadData, which builds the list on a
 * worker thread and hands it back to the UI thread. The user-visible hint acts as a reload flag
 * that onPause sets and onResume clears, and onDestroy cancels any load still running.
 */
package com.mimevo.speedtest.fragments;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.mimevo.speedtest.R;
import com.mimevo.speedtest.adapters.AppUsageTrafficAdapter;
import com.mimevo.speedtest.dialogs.InfoPermissionCheckDialog;
import com.mimevo.speedtest.enums.ThemeEnum;
import com.mimevo.speedtest.models.AppModel;
import com.mimevo.speedtest.utils.AppUtils;
import com.mimevo.speedtest.utils.InternetUtils;
import com.mimevo.speedtest.vies.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AppTrafficFragment extends AbstractBaseFragment {

    @BindView(R.id.line_1)
    LinearLayout mLineOne;
    @BindView(R.id.loading)
    LottieAnimationView mLottieAnimationView;
    /**
     * Task and Future of the latest load; onDestroy uses them to interrupt a load that is still
     * running.
     */
    private Runnable mLongRunningTask;
    private Future<?> mLongRunningTaskFuture;
    @BindView(R.id.list_app)
    RecyclerView mListApp;

    public static AppTrafficFragment newInstance() {
        return new AppTrafficFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mCurrentView = inflater.inflate(R.layout.app_traffic_fragment, null);

        bindButterKnife();
        initView();
        // Without usage-stats access only the dialog appears here; the list is filled later by
        // onResume once access is granted.
        if (!isCheckAccessHistory()) {
            InfoPermissionCheckDialog.showInfoPermissionCheckDialog(mListenerActivity);
        }

        ThemeEnum.getLiveDataTheme().observe(getViewLifecycleOwner(), this);

        return mCurrentView;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Fragment's user-visible hint defaults to true, so the first resume loads. onPause sets
        // it again, so coming back, for example from the usage-access settings, re-checks
        // permission and reloads once before the flag is cleared.
        if (getUserVisibleHint()) {
            if (isCheckAccessHistory()) {
                loadData();
            }
            setUserVisibleHint(false);
        }
    }

    private boolean isCheckAccessHistory() {
        // Below API 23, or when no AppOpsManager is available, access is assumed. Otherwise any
        // mode other than MODE_ALLOWED, including MODE_DEFAULT, counts as not granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppOpsManager appOps = (AppOpsManager) mListenerActivity.getSystemService(Context.APP_OPS_SERVICE);
            if (appOps != null) {
                int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        android.os.Process.myUid(), mListenerActivity.getPackageName());
                if (mode != AppOpsManager.MODE_ALLOWED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onPause() {
        // Dismisses the permission dialog; it is shown again only when a new view is created.
        InfoPermissionCheckDialog.destroyDialog();
        setUserVisibleHint(true);
        super.onPause();
    }

    @Override
    public void onChanged(Integer integer) {

    }

    @Override
    public void initView() {
        if (mListenerActivity != null) {
            mListenerActivity.setTitle(getResources().getString(R.string.title_app_traffic));
        }

        mListApp.setLayoutManager(new LinearLayoutManager(mListenerActivity));
        mListApp.addItemDecoration(
                new DividerItemDecoration(mListenerActivity.getResources().getDrawable(R.drawable.divider)));
        setStyle();
    }

    private void loadData() {
        // The animation stays visible and the list hidden until the worker posts its result.
        mLottieAnimationView.setVisibility(View.VISIBLE);
        mLottieAnimationView.playAnimation();
        mListApp.setVisibility(View.GONE);
        mLongRunningTask = () -> {
            List<AppModel> listAppModel = getListAppUsageTraffic();
            if (mListenerActivity != null) {
                // Sorting and adapter setup run on the UI thread, and the order comes from
                // AppModel's compareTo. The null checks cover views that ButterKnife may already
                // have unbound when the result arrives.
                mListenerActivity.runOnUiThread(() -> {
                    Collections.sort(listAppModel);
                    if (mListApp != null) {
                        mListApp.setAdapter(new AppUsageTrafficAdapter(mListenerActivity, listAppModel));
                        mListApp.setVisibility(View.VISIBLE);
                    }
                    if (mLottieAnimationView != null) {
                        mLottieAnimationView.cancelAnimation();
                        mLottieAnimationView.setVisibility(View.GONE);
                    }

                });
            }

            if (mLongRunningTask != null) {
                mLongRunningTaskFuture.cancel(true);
            }
        };

        // A new single-thread executor is created per load; shut down once submitted, its thread
        // ends when the task is done.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        mLongRunningTaskFuture = executor.submit(mLongRunningTask);
        executor.shutdown();
    }

    private List<AppModel> getListAppUsageTraffic() {

        List<AppModel> listAppModel = new ArrayList<AppModel>();
        try {
            long totalTraffic;
            PackageManager packageManager = mListenerActivity.getPackageManager();
            List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
            // Keeps only packages that hold INTERNET, are not system apps according to AppUtils,
            // and are not this app itself.
            for (PackageInfo packageInfo : packageInfoList) {
                packageManager.getAllPermissionGroups(0);
                boolean isNot = packageManager.checkPermission(android.Manifest.permission.INTERNET, packageInfo.packageName)
                        != PackageManager.PERMISSION_GRANTED;
                if (!isNot && !AppUtils.isSystemApp(packageManager, packageInfo.packageName) && !mListenerActivity.getPackageName().equals(packageInfo.packageName)) {
                    packageInfo.applicationInfo = new ApplicationInfo();
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageInfo.packageName, 0);
                    String nameApp = packageManager.getApplicationLabel(applicationInfo).toString();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // From API 23 on, the per-uid total comes from InternetUtils; older
                        // versions add the received and sent bytes from TrafficStats.
                        totalTraffic = InternetUtils.getTotalUsageTrafficAndroidN(mListenerActivity, applicationInfo.uid);
                    } else {
                        totalTraffic = TrafficStats.getUidRxBytes(applicationInfo.uid) + TrafficStats.getUidTxBytes(applicationInfo.uid);
                    }
                    // Drops apps with zero traffic, and also negative totals such as TrafficStats
                    // reporting UNSUPPORTED (-1) for both directions, which sums to -2.
                    if (totalTraffic > 0) {
                        listAppModel.add(new AppModel(nameApp, packageInfo.packageName, totalTraffic));
                    }
                }
            }
        } catch (Exception ex) {

        }

        return listAppModel;
    }

    private void setStyle() {
        // Uses the same divider drawable that initView gives the list items.
        mLineOne.setBackground(mListenerActivity.getResources().getDrawable(R.drawable.divider));
    }

    @Override
    public void onDestroy() {
        // cancel(true) interrupts the worker thread if the load is still running; a finished load
        // is unaffected.
        if (mLongRunningTask != null) {
            mLongRunningTaskFuture.cancel(true);
        }
        super.onDestroy();
    }

}
