/*
 * Runs a network speed test from the main screen. A tap on the start button, or a true
 * RESTART_TEST argument, resets the attempt counter and calls clickStartButton. That method hides
 * the button, starts a host lookup through SpeedTestController and launches SpeedTestRunnable on a
 * new thread. The runnable waits for the host list, picks the nearest server, then runs ping,
 * download and upload one after another, polling them and posting each reading to the UI thread.
 * It stores a history row at the end. On a zero rate or an error, activeButtonStart retries while
 * fewer than three starts have happened, then shows a server error.
 */
package com.mimevo.speedtest.fragments;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;

import com.mimevo.speedtest.R;
import com.mimevo.speedtest.activities.AppwallActivity;
import com.mimevo.speedtest.adView.Utils.AdmobInterstitialAdUtil;
import com.mimevo.speedtest.controllers.SpeedTestController;
import com.mimevo.speedtest.db.elements.TestHistoryTab;
import com.mimevo.speedtest.db.factory.HelperFactory;
import com.mimevo.speedtest.enums.ThemeEnum;
import com.mimevo.speedtest.enums.TypeInternetConnectionEnum;
import com.mimevo.speedtest.utils.GetSpeedTestHostsHandler;
import com.mimevo.speedtest.utils.HttpDownloadTest;
import com.mimevo.speedtest.utils.HttpUploadTest;
import com.mimevo.speedtest.utils.InternetUtils;
import com.mimevo.speedtest.utils.PingTest;
import com.mimevo.speedtest.utils.SharedPreferencesFile;
import com.mimevo.speedtest.vies.SpeedometerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class MainFragment extends AbstractBaseFragment {
    /**
     * Number of test starts since the last reset. It is static, so it outlives this fragment
     * instance and is shared by every instance; both retry paths start again only while it is
     * below 3.
     */
    private static int mCountStartTest;
    private static int mLastPosition;
    private static int mPosition;
    /**
     * Created in onCreateView and used only after a successful test, to show an interstitial
     * before the result screen opens.
     */
    AdmobInterstitialAdUtil admobInterstitialAdUtil;
    @BindView(R.id.block_speedtest)
    RelativeLayout mBlockSpeedtest;
    @BindView(R.id.startButton)
    Button mButtonStart;
    private DecimalFormat mDecimalFormat;
    SpeedometerView mSpeedometerView;
    @BindViews({R.id.ping_units, R.id.download_units, R.id.upload_units})
    List<TextView> mStyleColorUnits;
    @BindView(R.id.title)
    TextView mTitleAppName;
    /**
     * Provider names to skip when choosing a server, compared against element 5 of each server's
     * data list. initView creates it empty.
     */
    private HashSet<String> tempBlackHashSet;
    /**
     * Container around the start button, found by id in onCreateView; visibilityButtonStart shows
     * and hides it together with mButtonStart.
     */
    RelativeLayout startButton;

    /**
     * Worker for one test attempt, run on its own thread. Its fields hold the latest ping,
     * download and upload values and the chosen server's city, country and provider. They are
     * written both here and in runnables posted to the UI thread, and read when the history row is
     * built.
     */
    class SpeedTestRunnable implements Runnable {
        String country = "";
        double download = 0.0d;
        final  List<Double> downloadRateList;
        TextView downloadTextView;
        double ping = 0.0d;
        final  List<Double> pingRateList;
        TextView pingTextView;
        String provider = "";
        String city = "";
        double upload = 0.0d;
        final  List<Double> uploadRateList;
        TextView uploadTextView;

        /**
         * Looks up the three result views from mCurrentView, so it must be built after
         * onCreateView has inflated the layout; clickStartButton constructs it on the calling
         * thread before starting the worker.
         */
        SpeedTestRunnable() {
            this.downloadRateList = new ArrayList<>();
            this.uploadRateList = new ArrayList<>();
            this.pingRateList = new ArrayList<>();
            this.downloadTextView = mCurrentView.findViewById(R.id.download_text_view);
            this.uploadTextView = mCurrentView.findViewById(R.id.upload_text_view);
            this.pingTextView = mCurrentView.findViewById(R.id.ping_text_view);
        }

        public void run() {
            try {
                // With no lookup handler, both the wait and the test block below are skipped and
                // run returns without posting anything to the UI.
                if (SpeedTestController.getSpeedTestHostsHandler() != null) {
                    int limit = 600;
                    while (!SpeedTestController.getSpeedTestHostsHandler().isFinished()) {
                        limit--;
                        try {
                            // An interrupt during the sleep is swallowed, so polling continues
                            // until the handler finishes or the countdown reaches zero.
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                        }
                        // give up waiting for the server list after about a minute
                        if (limit <= 0) {
                            // Interrupts and clears the shared handler before the retry is
                            // posted, so the next start begins with a fresh host lookup.
                            if (SpeedTestController.getSpeedTestHostsHandler() != null) {
                                SpeedTestController.getSpeedTestHostsHandler().interrupt();
                                SpeedTestController.setGetSpeedTestHostsHandler(null);
                            }
                            // Posted to the UI thread because it touches views and may start a new
                            // attempt. Below three starts it retries at once; otherwise it shows
                            // the server error and brings the start button back.
                            mListenerActivity.runOnUiThread(new Runnable() {
                                public final void run() {
                                    if (mButtonStart == null) {
                                        return;
                                    }
                                    if (mCountStartTest < 3) {
                                        clickStartButton();
                                        return;
                                    }
                                    if (MainFragment.this.isAdded() && mListenerActivity != null) {
                                        Toast.makeText(mListenerActivity, MainFragment.this.getString(R.string.toast_server_error), Toast.LENGTH_LONG).show();
                                    }
                                    visibilityButtonStart(true);
                                }
                            });
                            return;
                        }
                    }
                }
                // Read again after the wait; when it is null the test block is skipped and run
                // simply returns.
                GetSpeedTestHostsHandler speedTestHostsHandler = SpeedTestController.getSpeedTestHostsHandler();
                if (speedTestHostsHandler != null) {
                    // mapKey maps a server code to its test URL and mapValue maps the same code to
                    // string fields. By their use below, index 0 and 1 are latitude and longitude,
                    // 2 city, 3 country, 5 provider, and 6 a host with a port used for ping.
                    HashMap<Integer, String> mapKey = speedTestHostsHandler.getMapKey();
                    HashMap<Integer, List<String>> mapValue = speedTestHostsHandler.getMapValue();
                    double selfLat = speedTestHostsHandler.getSelfLat();
                    double selfLon = speedTestHostsHandler.getSelfLon();
                    Iterator<Integer> iterator = mapKey.keySet().iterator();
                    // Starting bound in metres for the nearest-server search. A server wins only
                    // if it is closer than the current bound: for servers at 12000 m and then 4500
                    // m, the bound drops to 12000 and then 4500, selecting the second. If none is
                    // closer, closestServerCode stays 0 and the lookups below use key 0.
                    double tempClosest = 1.9349458E7d;
                    int closestServerCode = 0;
                    // pick the nearest server whose provider is not blacklisted
                    while (iterator.hasNext()) {
                        int goodServerCode = iterator.next();
                        // Servers whose provider field is in tempBlackHashSet are never
                        // candidates.
                        if (!tempBlackHashSet.contains(mapValue.get(goodServerCode).get(5))) {
                            Location source = new Location("Source");
                            source.setLatitude(selfLat);
                            source.setLongitude(selfLon);
                            List<String> tempServerData = mapValue.get(goodServerCode);
                            Location dest = new Location("Dest");
                            dest.setLatitude(Double.parseDouble(tempServerData.get(0)));
                            dest.setLongitude(Double.parseDouble(tempServerData.get(1)));
                            double distance = source.distanceTo(dest);
                            // A strict less-than keeps the first server seen on a tie, and HashMap
                            // key order decides which server comes first.
                            if (tempClosest > distance) {
                                tempClosest = distance;
                                closestServerCode = goodServerCode;
                            }
                        }
                    }
                    // If mapValue has no entry for the chosen code, closestServerData is null and
                    // get(2) throws; the outer catch then routes to activeButtonStart.
                    String testAddress = mapKey.get(closestServerCode);
                    List<String> closestServerData = mapValue.get(closestServerCode);
                    city = closestServerData.get(2);
                    country = closestServerData.get(3);
                    provider = closestServerData.get(5);
                    // Resets the three readouts before this attempt's values arrive.
                    mListenerActivity.runOnUiThread(new Runnable() {
                        public final void run() {
                            pingTextView.setText("0");
                            downloadTextView.setText("0");
                            uploadTextView.setText("0");
                        }
                    });
                    // The ping target is field 6 with ":8080" removed; the second argument, 6, is
                    // passed to PingTest as it stands.
                    final PingTest pingTest = new PingTest(closestServerData.get(6).replace(":8080", ""), 6);
                    // The download base is the test URL minus its last path segment: for
                    // a/b/upload.php the last part after splitting on "/" is upload.php, giving
                    // a/b/. replace removes every occurrence of that text, not only the trailing
                    // one.
                    final HttpDownloadTest downloadTest = new HttpDownloadTest(testAddress.replace(testAddress.split("/")[testAddress.split("/").length - 1], ""));
                    final HttpUploadTest uploadTest = new HttpUploadTest(testAddress);
                    // The started flags make each test start once. The finished flags are set only
                    // near the end of each pass, so every pass acts on the state seen in the
                    // previous one.
                    boolean downloadStarted = false;
                    boolean downloadFinished = false;
                    boolean uploadStarted = false;
                    boolean uploadFinished = false;
                    boolean pingStarted = false;
                    boolean pingFinished = false;
                    // Sequences ping, then download, then upload: each test starts only after the
                    // previous one's finished flag is set, and every pass posts the current values
                    // to the UI.
                    while (true) {
                        if (!pingStarted) {
                            pingTest.start();
                            pingStarted = true;
                        }
                        if (pingFinished && !downloadStarted) {
                            downloadTest.start();
                            downloadStarted = true;
                        }
                        if (downloadFinished && !uploadStarted) {
                            uploadTest.start();
                            uploadStarted = true;
                        }
                        // Once ping finishes, its average is shown, with a zero average reported
                        // as 10.
                        if (pingFinished) {
                            mListenerActivity.runOnUiThread(new Runnable() {
                                public final void run() {
                                    double avgRtt = pingTest.getAvgRtt();
                                    ping = avgRtt == 0.0d ? 10.0d : avgRtt;
                                    pingTextView.setText(MainFragment.this.mDecimalFormat.format(ping));
                                }
                            });
                        } else {
                            // While ping runs, the instant value is shown, with 0 replaced by 10,
                            // and recorded in pingRateList.
                            double instantRtt = pingTest.getInstantRtt();
                            if (instantRtt == 0.0d) {
                                instantRtt = 10.0d;
                            }
                            ping = instantRtt;
                            pingRateList.add(instantRtt);
                            mListenerActivity.runOnUiThread(new Runnable() {
                                public final void run() {
                                    pingTextView.setText(MainFragment.this.mDecimalFormat.format(ping));
                                }
                            });
                        }
                        // Download readings are shown only after ping has finished, and upload
                        // readings only after download has finished, matching the start order
                        // above.
                        if (pingFinished) {
                            if (!downloadFinished) {
                                final double instantDownloadRate = downloadTest.getInstantDownloadRate();
                                // Only positive samples enter downloadRateList; the speedometer
                                // still gets the raw sample, zero included.
                                if (instantDownloadRate > 0.0d) {
                                    downloadRateList.add(instantDownloadRate);
                                }
                                mListenerActivity.runOnUiThread(new Runnable() {
                                    public final void run() {
                                        if (mSpeedometerView == null) {
                                            mSpeedometerView = mCurrentView.findViewById(R.id.speedometer_view);
                                        }
                                        if (mSpeedometerView != null) {
                                            mSpeedometerView.setValueWithAnimation((float) instantDownloadRate);
                                        }
                                        // The rate is read again on the UI thread, so the text may
                                        // differ from the sample handed to the speedometer.
                                        download = downloadTest.getInstantDownloadRate();
                                        downloadTextView.setText(MainFragment.this.mDecimalFormat.format(download));
                                    }
                                });
                                mLastPosition = mPosition;
                            } else if (downloadTest.getFinalDownloadRate() == 0.0d) {
                                System.out.println("Download error...");
                            } else {
                                mListenerActivity.runOnUiThread(new Runnable() {
                                    public final void run() {
                                        download = downloadTest.getFinalDownloadRate();
                                        downloadTextView.setText(MainFragment.this.mDecimalFormat.format(download));
                                    }
                                });
                            }
                        }
                        if (downloadFinished) {
                            if (!uploadFinished) {
                                final double instantUploadRate = uploadTest.getInstantUploadRate();
                                if (instantUploadRate > 0.0d) {
                                    uploadRateList.add(instantUploadRate);
                                }
                                mListenerActivity.runOnUiThread(new Runnable() {
                                    public final void run() {
                                        if (mSpeedometerView == null) {
                                            mSpeedometerView = mCurrentView.findViewById(R.id.speedometer_view);
                                        }
                                        if (mSpeedometerView != null) {
                                            mSpeedometerView.setValueWithAnimation((float) instantUploadRate);
                                        }
                                        upload = uploadTest.getInstantUploadRate();
                                        uploadTextView.setText(MainFragment.this.mDecimalFormat.format(upload));
                                    }
                                });
                                mLastPosition = mPosition;
                            } else if (uploadTest.getFinalUploadRate() == 0.0d) {
                                System.out.println("Upload error...");

                            } else {
                                mListenerActivity.runOnUiThread(new Runnable() {
                                    public final void run() {
                                        upload = uploadTest.getFinalUploadRate();
                                        // Only the final upload text gets a " Mbps" suffix; the
                                        // other readouts show the bare number.
                                        uploadTextView.setText(MainFragment.this.mDecimalFormat.format(upload) + " Mbps");
                                    }
                                });
                            }
                        }
                        // Connectivity is checked on every pass. Losing it shows a toast and
                        // leaves the loop, and the results so far are still saved below.
                        if (!InternetUtils.isInternetEnable(mListenerActivity)) {
                            mListenerActivity.runOnUiThread(new Runnable() {
                                public final void run() {
                                    if (MainFragment.this.isAdded() && mListenerActivity != null) {
                                        Toast.makeText(mListenerActivity, "No internet connection", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                            break;
                        } else if (pingFinished && downloadFinished && uploadFinished) {
                            break;
                        } else {
                            if (pingTest.isFinished()) {
                                pingFinished = true;
                            }
                            if (downloadTest.isFinished()) {
                                downloadFinished = true;
                            }
                            if (uploadTest.isFinished()) {
                                uploadFinished = true;
                            }
                            // Sleeps 100 ms once ping has finished and 300 ms while it is running.
                            if (!pingStarted || pingFinished) {
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                }
                            } else {
                                try {
                                    Thread.sleep(300);
                                } catch (InterruptedException e) {
                                }
                            }
                        }
                    }
                    // If the activity reference is gone, nothing is saved and run returns.
                    if (mListenerActivity != null) {
                        mListenerActivity.runOnUiThread(new Runnable() {
                            public final void run() {
                                try {
                                    TypeInternetConnectionEnum typeInternetConnection = InternetUtils.getTypeInternetConnection(mListenerActivity);
                                    // Saves one history row per attempt, including interrupted or
                                    // zero-rate ones, with the time, the three values, the
                                    // connection type, signal level, Wi-Fi name and server
                                    // location.
                                    HelperFactory.getHelper().getTestHistoryDAO().createOrUpdate(new TestHistoryTab(System.currentTimeMillis(), ping, download, upload, typeInternetConnection.name(), InternetUtils.internetSignalLevel(mListenerActivity, typeInternetConnection), InternetUtils.getNameCurrentWiFi(mListenerActivity), city, country, provider));
                                    // A zero download or upload counts as a failed attempt: the
                                    // row stays stored, and activeButtonStart either retries or
                                    // reports the error.
                                    if (download == 0.0d || upload == 0.0d) {
                                        activeButtonStart();
                                        return;
                                    }
                                    // On success the gauge is reset and the button restored. The
                                    // interstitial's close callback then opens AppwallActivity
                                    // with the result string as its title.
                                    mSpeedometerView.setValue(0.0f);
                                    visibilityButtonStart(true);
                                    admobInterstitialAdUtil.showInterstitial(new AdmobInterstitialAdUtil.Callback() {
                                        @Override
                                        public void OnClose(boolean show) {
                                            startActivity(new Intent(getContext(),
                                                    AppwallActivity.class)
                                                    .putExtra("needShowBigOffer", false)
                                                    .putExtra("activityTitle", getResources().getString(R.string.result))
                                                    .putExtra("isInfinite", false)
                                                    .putExtra("isContainAdd", true)
                                            );
                                        }
                                    });
                                } catch (Exception e) {
                                    // Any failure while saving or showing the result falls back to
                                    // the retry path.
                                    e.printStackTrace();
                                    activeButtonStart();
                                }
                            }
                        });
                        return;
                    }
                    return;
                }
            } catch (Exception e) {
                // Any exception on the worker, such as an unparsable coordinate, leads to
                // activeButtonStart, which posts its work to the UI thread itself.
                e.printStackTrace();
                activeButtonStart();
            }
        }
    }

    /**
     * The extras become the fragment arguments; initView reads the boolean RESTART_TEST from them
     * to start a test right away.
     */
    public static MainFragment newInstance(Bundle extras) {
        MainFragment mainFragment = new MainFragment();
        mainFragment.setArguments(extras);
        return mainFragment;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are found by id before bindButterKnife runs. initView must come after both, since
        // it attaches the click listener to mButtonStart and styles mSpeedometerView.
        this.mCurrentView = inflater.inflate(R.layout.main_fragment, null);
        startButton = this.mCurrentView.findViewById(R.id.block_start_btn);
        mBlockSpeedtest = this.mCurrentView.findViewById(R.id.block_speedtest);
        mButtonStart = this.mCurrentView.findViewById(R.id.startButton);
        mSpeedometerView = this.mCurrentView.findViewById(R.id.speedometer_view);
        admobInterstitialAdUtil = new AdmobInterstitialAdUtil(getContext());
        bindButterKnife();
        // Clears the first-opening flag on the first visit; the flag has no other effect here.
        if (SharedPreferencesFile.isFirstOpening()) {
            SharedPreferencesFile.setFirstOpening();
        }
        initView();
        // Observed with the view's lifecycle owner, so observation stops when the view is
        // destroyed; onChanged does nothing.
        ThemeEnum.getLiveDataTheme().observe(getViewLifecycleOwner(), this);
        return this.mCurrentView;
    }

    /**
     * The start counter goes up only when a connection is present. Without one, the start button
     * comes back with a toast and no attempt is counted.
     */
    private void clickStartButton() {
        if (InternetUtils.isInternetEnable(mListenerActivity)) {
            mCountStartTest++;
            visibilityButtonStart(false);
            // The worker polls SpeedTestController's handler, so a fresh lookup is started before
            // the worker for every attempt.
            SpeedTestController.initStartGetSpeedTestHosts();
            new Thread(new SpeedTestRunnable()).start();
            return;
        }
        visibilityButtonStart(true);
        Toast.makeText(this.mListenerActivity, getString(R.string.toast_not_internet_connection), Toast.LENGTH_LONG).show();
    }

    /**
     * Retry-or-fail step, posted to the UI thread so the worker can call it. Below three starts it
     * starts again at once; otherwise it resets the gauge and shows the server error.
     */
    private void activeButtonStart() {
        mListenerActivity.runOnUiThread(new Runnable() {
            public final void run() {
                try {
                    if (mCountStartTest < 3) {
                        clickStartButton();
                        return;
                    }
                    mSpeedometerView.setValue(0.0f);
                    if (isAdded() && mListenerActivity != null) {
                        Toast.makeText(mListenerActivity, MainFragment.this.getString(R.string.toast_server_error), Toast.LENGTH_LONG).show();
                        // The button comes back only when the fragment is attached; otherwise it
                        // stays hidden.
                        visibilityButtonStart(true);
                    }
                } catch (Exception e) {
                    // Exceptions here, for example from a null gauge, are only logged.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * true shows the start button and its container and hides the test block; false does the
     * reverse. mBlockSpeedtest is looked up again on each call.
     */
    private void visibilityButtonStart(boolean onOff) {
        mButtonStart.setVisibility(onOff ? View.VISIBLE : View.GONE);
        startButton.setVisibility(onOff ? View.VISIBLE : View.GONE);
        mBlockSpeedtest = mCurrentView.findViewById(R.id.block_speedtest);
        mBlockSpeedtest.setVisibility(!onOff ? View.VISIBLE : View.GONE);
    }

    /**
     * Must run after the views are bound and before any test, since the worker formats values with
     * mDecimalFormat and reads tempBlackHashSet. A tap and a RESTART_TEST argument both reset the
     * counter to 0, allowing three fresh starts.
     */
    public void initView() {
        // "#.##" prints at most two decimals and drops trailing zeros: 12.5 prints as 12.5, 12.346
        // as 12.35 and 7.0 as 7.
        this.mDecimalFormat = new DecimalFormat("#.##");
        this.tempBlackHashSet = new HashSet<>();
        this.mButtonStart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mCountStartTest = 0;
                clickStartButton();
            }
        });
        if (getArguments() != null && getArguments().getBoolean("RESTART_TEST")) {
            mCountStartTest = 0;
            clickStartButton();
        }
        setStyleSpeedometer();
    }

    /**
     * All colors come from resources; the five progress colors are passed in order as the gauge's
     * gradient.
     */
    private void setStyleSpeedometer() {
        mSpeedometerView.setArrowColor(getResources().getColor(R.color.color_arrow));
        mSpeedometerView.setUnactiveColor(getResources().getColor(R.color.color_line_speedometer2));
        mSpeedometerView.setSeparatorLineColor(getResources().getColor(R.color.color_line_speedometer));
        mSpeedometerView.setValuesTextColor(getResources().getColor(R.color.color_line_speedometer));
        mSpeedometerView.setTitleTextColor(getResources().getColor(R.color.color_units_text));
        mSpeedometerView.setGradientColors(new int[]{getResources().getColor(R.color.color_progress_one), getResources().getColor(R.color.color_progress_two), getResources().getColor(R.color.color_progress_three), getResources().getColor(R.color.color_progress_four), getResources().getColor(R.color.color_progress_five)});
    }

    /**
     * Theme changes are observed but ignored.
     */
    @Override
    public void onChanged(Integer themeId) {
    }
}
