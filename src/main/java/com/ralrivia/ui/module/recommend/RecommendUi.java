/*
 * Connects a RecyclerView found in the activity's window to an adapter with a fixed row count. The
 * constructor looks up recycler_view under the decor view, so the activity must already have set a
 * content view containing that id; it then sets a vertical layout, attaches RecommmendAdapter and
 * calls loading.
 */
package com.ralrivia.ui.module.recommend;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.ralrivia.R;

public class RecommendUi implements IRecommendUi, View.OnClickListener {
    private View mRootView;
    private Activity mActivity;
    private IRecommendController mController;
    private RecyclerView recyclerView;
    private RecommmendAdapter mAdapter;
    private LinearLayoutManager layoutManager;

    public RecommendUi(Activity activity, IRecommendController controller) {
        mActivity = activity;
        mController = controller;
        mRootView = mActivity.getWindow().getDecorView();
        recyclerView = (RecyclerView) ButterKnife.findById(mRootView, R.id.recycler_view);
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new RecommmendAdapter();
        recyclerView.setAdapter(mAdapter);
        loading();
    }

    @Override
    public void setData() {

    }

    @Override
    public void loading() {

    }

    @Override
    public void hideloading() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Adapter reporting a constant ten rows of item_recommended_layout; onBindViewHolder only
     * casts the holder, so every row shows the layout exactly as inflated.
     */
    public class RecommmendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View managerRecommendedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommended_layout, parent, false);
            RecommendHolder holder = new RecommendHolder(managerRecommendedView);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RecommendHolder holder1 = (RecommendHolder) holder;
        }

        @Override
        public int getItemCount() {
            // The count is fixed and does not depend on any data.
            return 10;
        }

        /**
         * Holder with no view references; it only wraps the inflated row.
         */
        public class RecommendHolder extends RecyclerView.ViewHolder {

            public RecommendHolder(View view) {
                super(view);
            }
        }
    }
}
