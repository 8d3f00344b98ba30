/*
 * Shows the game categories in a four-column grid and opens the game list for the tapped category.
 * onViewCreated builds the grid and asks DiscoverModle for the categories. onResult hands the
 * reply to CategoryAdapter, which binds one title per cell.
 */
package com.ralrivia.ui.module.discover;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrivia.R;
import com.ralrivia.bean.Category;

import java.util.List;

public class DiscoverCategoryFragment extends Fragment implements IDiscoverModel.DiscoverDetailModelCallback {
    private RecyclerView rvCategory;
    private CategoryAdapter mCategoryAdapter;
    private IDiscoverModel model;

    private GridLayoutManager layoutManager;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover_category, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        rvCategory = (RecyclerView) view.findViewById(R.id.rvPendingOrder);

        layoutManager = new GridLayoutManager(getActivity(), 4);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rvCategory.setLayoutManager(layoutManager);


        // Declares a fixed size so that changes to the items don't make the RecyclerView
        // re-measure itself.
        rvCategory.setHasFixedSize(true);
        mCategoryAdapter = new CategoryAdapter();
        rvCategory.setAdapter(mCategoryAdapter);

        RecyclerView.ItemDecoration itemDecoration = new DividerGridItemDecoration(getActivity());
        rvCategory.addItemDecoration(itemDecoration);

        model = new DiscoverModle(getActivity());
        // Request code 3 is passed, but onResult ignores request codes and treats any reply as the
        // category list.
        model.requestCategory(this, 3);

    }


    @Override
    public void onResult(@NonNull Object result, int requestCode) {
        // The reply is cast directly to a List<Category> rather than unwrapped from an
        // HttpBaseModel. The whole list replaces the adapter's list and the grid redraws.
        List<Category> data = (List<Category>) result;
        mCategoryAdapter.setData(data);
        mCategoryAdapter.notifyDataSetChanged();

    }

    /**
     * Errors are ignored, so the grid stays empty if the request fails.
     */
    @Override
    public void onError(int errorCode, String errorMsg, int requestCode) {

    }

    /**
     * The arguments Bundle is empty, and the fragment reads nothing from it.
     */
    public static DiscoverCategoryFragment newInstance() {
        Bundle args = new Bundle();
        DiscoverCategoryFragment fragment = new DiscoverCategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }


    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {

        /**
         * Null until the first reply arrives; getItemCount counts that as zero cells.
         */
        private List<Category> data;


        public void setData(List<Category> data) {
            this.data = data;
        }

        @Override
        public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discover_played_layout, null);
            CategoryHolder viewHolder = new CategoryHolder(itemLayoutView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(CategoryHolder viewHolder, int position) {
            // Each cell's listener captures its own Category and opens DiscoverGameListActivity
            // with the title and with the id passed through Integer.valueOf.
            final Category category = data.get(position);
            viewHolder.tvCategory.setText(category.getTitle());
            viewHolder.tvCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DiscoverGameListActivity.launch(getActivity(), category.getTitle(), Integer.valueOf(category.getId()));
                }
            });
        }

        @Override
        public int getItemCount() {
            return data != null ? data.size() : 0;
        }

        public class CategoryHolder extends RecyclerView.ViewHolder {

            public TextView tvCategory;

            public CategoryHolder(View itemLayoutView) {
                super(itemLayoutView);
                tvCategory = (TextView) itemLayoutView.findViewById(R.id.tv_category);
            }
        }
    }
}
