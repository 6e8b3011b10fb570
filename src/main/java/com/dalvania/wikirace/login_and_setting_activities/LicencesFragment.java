/*
 * Reads the bundled licenses.json asset as UTF-8 text and parses it with Gson into a
 * LibrariesList. The parsed library list then goes to the inherited dataFinishedLoading for
 * display in rows laid out by row_libraries.
 */
package com.dalvania.wikirace.login_and_setting_activities;

import android.content.Context;

import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.adapters.Libraries_Adapter;
import com.dalvania.wikirace.infrastructure.base_activities_and_fragments.RecyclerViewFragment;
import com.dalvania.wikirace.infrastructure.objects.LibrariesList;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;

public class LicencesFragment extends RecyclerViewFragment<LibrariesList.Library, Libraries_Adapter.LibraryViewHolder> {

    @Override
    public void setRecyclerViewAndAdapter() {
        setRecyclerViewAndAdapter(new Libraries_Adapter(R.layout.row_libraries), "No libraries were found");
    }

    @Override
    public void checkForDataToView() {
        // The whole asset is parsed in one call, and its library list is passed on as parsed, with
        // no filtering or sorting.
        dataFinishedLoading(new Gson().fromJson(loadJSONFromAsset(mContext), LibrariesList.class).getLibraryArrayList());
    }

    /**
     * Returns the asset's full text, or null if opening or reading throws IOException. The buffer
     * is sized from available() and filled by a single read call.
     */
    public String loadJSONFromAsset(Context mContext) {
        String json;
        try {
            InputStream is = mContext.getAssets().open("licenses.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

        return json;
    }

    /**
     * Left empty, so this screen adds nothing to the bottom image view.
     */
    @Override
    public void setBottomImageView() {

    }
}
