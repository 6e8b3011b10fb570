package com.dalvania.wikirace.infrastructure.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.objects.LibrariesList;

public class Libraries_Adapter extends BaseQuickAdapter<LibrariesList.Library, Libraries_Adapter.LibraryViewHolder> {

    /**
     * The holder binds its three text views through ButterKnife.
     */
    public class LibraryViewHolder extends BaseViewHolder {

        @BindView(R.id.libraryName_textView) TextView libraryName_textView;
        @BindView(R.id.copyrightHolder_textView) TextView copyrightHolder_textView;
        @BindView(R.id.license_textView) TextView license_textView;

        public LibraryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public Libraries_Adapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(LibraryViewHolder holder, LibrariesList.Library library) {

        holder.libraryName_textView.setText(library.libraryName);
        holder.copyrightHolder_textView.setText(library.copyrightHolder);
        holder.license_textView.setText(library.license);

    }
}
