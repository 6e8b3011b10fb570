/*
 * Base for fragments that show a list. onCreateView picks the layout, inflates it, binds the
 * progress bar, empty-list text, list and bottom image with ButterKnife, and lets the subclass set
 * the bottom image. onViewCreated then has the subclass configure the adapter, which it can do
 * through the two-argument setRecyclerViewAndAdapter, and start loading. Results arrive in
 * dataFinishedLoading, which either fills and fades in the list or shows the empty message, and
 * showLoadingProgressBar_cleanList returns the screen to the loading state.
 */
package com.dalvania.wikirace.infrastructure.base_activities_and_fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.constants.Constants;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.List;

public abstract class RecyclerViewFragment<T, K extends BaseViewHolder> extends BaseFragment {

    /**
     * Points at the Firestore users collection and is obtained once per fragment instance, when
     * the fragment is constructed.
     */
    public final CollectionReference usersRef = FirebaseFirestore.getInstance().collection("users");
    public LinearLayoutManager layoutManager;
    @BindView(R.id.loading_ProgressBar)
    ProgressBar loadingProgressBar;
    @BindView(R.id.emptyList_TextView)
    TextView emptyListTextView;
    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;
    @BindView(R.id.recyclerViewFragment_bottom_imageView)
    public ImageView bottomImageView;
    public ViewGroup container;
    public int layoutId;
    public BaseQuickAdapter<T, K> adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isRecyclerViewClickable = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setLayoutId();
        final View convertView = inflater.inflate(layoutId, container, false);
        ButterKnife.bind(this, convertView);
        this.container = container;

        //set bottom bar item
        setBottomImageView();
        return convertView;
    }

    /**
     * Subclasses may override this to inflate another layout, which must still contain the four
     * bound view ids, because binding fails on a missing one.
     */
    public void setLayoutId(){
        this.layoutId = R.layout.fragment_recycler_view;
    }

    public abstract void setBottomImageView();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setRecyclerViewAndAdapter();
        // Raises the list above its siblings in the same parent before data is requested.
        recyclerView.bringToFront();
        checkForDataToView();
    }

    public abstract void checkForDataToView();

    public abstract void setRecyclerViewAndAdapter();

    public void setRecyclerViewAndAdapter(BaseQuickAdapter<T, K> adapter, String emptyListMessage) {
        this.adapter = adapter;
        recyclerView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorBackground_lowOpacity));

        //divide items
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContext, RecyclerView.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);

        // Vertical scrolling follows isRecyclerViewScrollable, which BaseFragment.revealView
        // clears while the list fades in and sets when the fade ends; the field starts false, so
        // the list cannot scroll until a reveal has finished.
        layoutManager = new LinearLayoutManager(mContext){
            //Control scrollability
            @Override
            public boolean canScrollVertically() {
                return isRecyclerViewScrollable;
            }
        };
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // Must come before setAdapter, because RecyclerView rejects a change to stable-id mode
        // once the adapter has registered observers.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        emptyListTextView.setText(emptyListMessage);
    }

    public void showLoadingProgressBar_cleanList(){
        emptyListTextView.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
        loadingProgressBar.setVisibility(View.VISIBLE);
    }

    public void dataFinishedLoading(List<T> dataList){
        // A null or empty list goes to the empty message; otherwise the data replaces the
        // adapter's contents, the spinner is hidden and the list fades in over
        // Constants.REVEAL_DURATION_SHORT.
        if(dataList != null && dataList.size() > 0) {
            adapter.replaceData(dataList);
            loadingProgressBar.setVisibility(View.INVISIBLE);
            revealView(recyclerView, Constants.REVEAL_DURATION_SHORT);

            //remove bottom imageView
            if(bottomImageView.getVisibility() == View.VISIBLE){
                // A visible bottom image fades out over 50 ms and is set INVISIBLE only when the
                // animation ends.
                AlphaAnimation alphaAnimation = new AlphaAnimation(1,0);
                alphaAnimation.setDuration(50);
                bottomImageView.startAnimation(alphaAnimation);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        bottomImageView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        }else{
            showEmptyListMessage();
        }
    }

    /**
     * Also the fallback of dataFinishedLoading; leaves visible only the message text set in
     * setRecyclerViewAndAdapter.
     */
    public void showEmptyListMessage(){
        loadingProgressBar.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
        emptyListTextView.setVisibility(View.VISIBLE);
    }
}
