/*
 * Shows the saved search keywords from DbSupport as a list. Tapping a keyword calls openTab on the
 * host and then opens SearchFullActivity with that keyword as the "query" extra. The clear-all
 * button empties the search table and the adapter and shows the empty message. Scrolling opens or
 * closes the host's tab, so the host must be a MainActivity.
 */
package com.fendator.laguaz.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendator.laguaz.MainActivity;
import com.fendator.laguaz.R;
import com.fendator.laguaz.adapter.HistorySearchAdapter;
import com.fendator.laguaz.db.DbConfig;
import com.fendator.laguaz.db.DbSupport;
import com.fendator.laguaz.fragment.MyFragment;
import com.fendator.laguaz.widget.action.Listener;

public class SearchHistoryFm extends MyFragment {
    RecyclerView recyclerHistory;
    private RecyclerView.LayoutManager mLayoutManager;
    HistorySearchAdapter adapter;
    ImageView btnClearAll;
    TextView tvmessage;
    LinearLayout layoutTitle;

    public static SearchHistoryFm getInstance() {
        return new SearchHistoryFm();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the already inflated view, so the history is not loaded again and the listeners
        // are not added a second time.
        if (v != null) {
            return v;
        }
        v = inflater.inflate(R.layout.activity_search_history, container, false);
        recyclerHistory = (RecyclerView) v.findViewById(R.id.listHistory);
        btnClearAll = (ImageView) v.findViewById(R.id.tvClearAll);
        tvmessage = (TextView) v.findViewById(R.id.tvMessage);
        layoutTitle = (LinearLayout) v.findViewById(R.id.layoutitle);
        recyclerHistory.setHasFixedSize(true); // RecyclerView should know that it wont change its size, so scrolling should be a bit smoother
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerHistory.setLayoutManager(mLayoutManager);
        adapter = new HistorySearchAdapter();
        recyclerHistory.setAdapter(adapter);
        adapter.setOnclickItem(new Listener.OnItemClickStringListener() {
            @Override
            public void onItemClick(String value) {
                Intent i = new Intent(getActivity(), SearchFullActivity.class);
                i.putExtra("query", value);
                ((MainActivity) getActivity()).openTab();
                startActivity(i);
            }
        });

        recyclerHistory.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // For example, a downward scroll with dx 0 and dy 10 closes the tab, and an upward
                // scroll with dx 0 and dy -10 opens it because 0 > -10.
                if (dx > dy) {
                    ((MainActivity) getActivity()).openTab();
                } else ((MainActivity) getActivity()).closeTab();
            }
        });
        btnClearAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored table first and then the adapter, so the list and the database
                // agree.
                DbSupport.delAllinTable(DbConfig.SEARCH);
                adapter.removeAll();
                tvmessage.setVisibility(View.VISIBLE);
                layoutTitle.setVisibility(View.GONE);
            }
        });
        getDataHistory();
        return v;
    }

    /**
     * Appends to the adapter, so it relies on being called once per new view. The keyword list is
     * read twice, once for the adapter and once for the empty check, and an empty result shows the
     * message and hides the title.
     */
    public void getDataHistory() {
        adapter.addData(DbSupport.getListKeySearch());
        if (DbSupport.getListKeySearch().size() == 0) {
            tvmessage.setVisibility(View.VISIBLE);
            layoutTitle.setVisibility(View.GONE);
        }

    }
}
