package com.dalvania.wikirace.infrastructure.objects;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Parsed by Gson; the JSON key "libraries" maps to the list, which is null if the key is absent.
 */
public class LibrariesList {
    @SerializedName("libraries")
    ArrayList<Library> libraryArrayList;

    public ArrayList<Library> getLibraryArrayList() {
        return libraryArrayList;
    }

    /**
     * A non-static inner class, so Gson creates it without an outer instance.
     */
    public class Library {
        public String libraryName;
        public String license;
        public String copyrightHolder;
    }
}
