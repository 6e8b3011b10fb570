/*
 * Lists the language names and, on a tap, saves the new user with the matching code to Firestore,
 * then stores them locally and opens the intro. Names and codes are matched by position, so both
 * arrays must have the same order and length. While the write runs, the list is disabled and the
 * progress bar shown. A failure undoes both so the user can pick again.
 */
package com.dalvania.wikirace.login_and_setting_activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.SaveSharedPreference;
import com.dalvania.wikirace.infrastructure.base_activities_and_fragments.FullScreenActivity;
import com.dalvania.wikirace.infrastructure.objects.User;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;

/**
 * A new user ("userJson") picks the game language; then the user's document is created, the user
 * stored, and the intro shows how to play.
 */
public class ChooseLanguageActivity extends FullScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_language);

        User newUser = new Gson().fromJson(getIntent().getStringExtra("userJson"), User.class);
        String[] languageCodes = getResources().getStringArray(R.array.language_codes);
        ProgressBar progressBar = findViewById(R.id.chooseLanguage_ProgressBar);

        ListView languagesListView = findViewById(R.id.languages_ListView);
        languagesListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.language_names)));
        languagesListView.setOnItemClickListener((parent, view, position, id) -> {
            // An offline tap is refused before anything changes, so the list stays enabled.
            if (!isConnected()) {
                startConnectionErrorActivity();
                return;
            }
            // Disabling the list stops a second tap from starting another write while the first is
            // still running.
            languagesListView.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
            newUser.setLanguage(languageCodes[position]);
            FirebaseFirestore.getInstance().collection("users").document(newUser.getEmail()).set(newUser)
                    .addOnSuccessListener(aVoid -> {
                        // The user is stored locally only after the document exists, so a failed
                        // write leaves no logged-in user behind.
                        SaveSharedPreference.setLoggedUser(this, newUser);
                        startActivity(new Intent(this, SlideIntroActivity.class));
                    })
                    .addOnFailureListener(e -> {
                        logAndToastError(e.getMessage(), true);
                        languagesListView.setEnabled(true);
                        progressBar.setVisibility(View.INVISIBLE);
                    });
        });
    }
}
