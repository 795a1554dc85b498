/*
 * Lists stored speed tests. initView loads every history row through the DAO, passing false, and
 * gives the list to a TestHistoryAdapter in a RecyclerView. It then colours the title. onChanged
 * is empty, so the title colour is set only once, when the view is created.
 */
package com.mimevo.speedtest.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mimevo.speedtest.R;
import com.mimevo.speedtest.adapters.TestHistoryAdapter;
import com.mimevo.speedtest.db.elements.TestHistoryTab;
import com.mimevo.speedtest.db.factory.HelperFactory;
import com.mimevo.speedtest.enums.ThemeEnum;

import java.util.List;

public class TestHistoryFragment extends AbstractBaseFragment {

    private TestHistoryAdapter mTestHistoryAdapter;
    private List<TestHistoryTab> mListTestHistory;

    public static TestHistoryFragment newInstance() {
        return new TestHistoryFragment();
    }

    @Override
    public void onChanged(Integer integer) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mCurrentView = inflater.inflate(R.layout.speed_history_fragment, null);

        bindButterKnife();
        initView();

        ThemeEnum.getLiveDataTheme().observe(getViewLifecycleOwner(), this);

        return mCurrentView;
    }


    @Override
    public void initView() {
        // Any failure in the load or the list setup is printed and swallowed, leaving the list
        // without an adapter; setStyle sits outside the try, so the title is still coloured.
        try {
            mListTestHistory = HelperFactory.getHelper().getTestHistoryDAO().getAllTestHistory(false);

            RecyclerView recyclerView = mCurrentView.findViewById(R.id.list_history_test);
            // A LinearLayoutManager built only from a context lays items out vertically.
            LinearLayoutManager llm = new LinearLayoutManager(mListenerActivity);
            recyclerView.setLayoutManager(llm);
            mTestHistoryAdapter = new TestHistoryAdapter(mListenerActivity, mListTestHistory);
            recyclerView.setAdapter(mTestHistoryAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setStyle();
    }

    private void setStyle() {
        // The colour comes from ThemeEnum.COLOR_TITLE_FRAGMENTS at creation time only.
        TextView title = mCurrentView.findViewById(R.id.title);

        title.setTextColor(getResources().getColor(ThemeEnum.COLOR_TITLE_FRAGMENTS.getRes()));
    }

}
