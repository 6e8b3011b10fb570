/*
 * Shows the group tab, where a user either creates a race room under a random four-letter code or
 * joins one by typing its code. Creating reads group_rooms at the code, writes a new GroupRoom
 * when the code is free and opens the manager activity. Joining reads the typed code once, lets
 * GroupRoom.isAvailableToJoin decide and opens the player activity. Both activities receive the
 * room as Gson JSON under groupRoomJSON. The create button and progress bar stay locked until the
 * room is written, the write fails or the read is cancelled.
 */
package com.dalvania.wikirace.multiplayer.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.Utils;
import com.dalvania.wikirace.infrastructure.base_activities_and_fragments.BaseFragment;
import com.dalvania.wikirace.infrastructure.custom_views.CustomEditText;
import com.dalvania.wikirace.infrastructure.objects.GroupRoom;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.security.SecureRandom;

public class GroupTabFragment extends BaseFragment {

    /**
     * Length of a room code. It both caps the input field and decides when the join button turns
     * active.
     */
    static final int CODE_LENGTH = 4;

    FirebaseDatabase db;
    DatabaseReference groupRoomsReference;

    @BindView(R.id.createGroupGame_Btn) Button createGroupGame_Btn;
    @BindView(R.id.joinGroupGame_Btn) Button joinGroupGame_Btn;

    @BindView(R.id.loading_ProgressBar) ProgressBar loadingProgressBar;
    @BindView(R.id.gameCode_editText) CustomEditText gameCode_EditText;
    @BindView(R.id.joinGame_imageButton) ImageButton joinGame_ImageButton;

    @BindView(R.id.groupGame_description) TextView groupGameDescription_TextView;

    public GroupTabFragment() {
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_group_tab, container, false);
        ButterKnife.bind(this, rootView);

        db = FirebaseDatabase.getInstance();
        groupRoomsReference = db.getReference().child("group_rooms");

        createGroupGame_Btn.setOnClickListener(view -> {

            // Disabled so repeated taps cannot create several rooms; createGroupGame enables it
            // again once the room is made or making it failed.
            view.setClickable(false);
            loadingProgressBar.setVisibility(View.VISIBLE);

            createGroupGame(getRandomID());
        });

        joinGroupGame_Btn.setOnClickListener(view -> {

            groupGameDescription_TextView.setVisibility(View.INVISIBLE);
            gameCode_EditText.setVisibility(View.VISIBLE);

            joinGame_ImageButton.setVisibility(View.VISIBLE);
            // Each time the field opens, the join button starts unclickable; the text watcher
            // enables it only at full code length.
            joinGame_ImageButton.setClickable(false);

            Utils.editTextRequestFocus(mContext, gameCode_EditText);
        });

        joinGame_ImageButton.setOnClickListener(view -> {

            Utils.hideKeyboard(getActivity(), true);
            loadingProgressBar.setVisibility(View.VISIBLE);

            // The typed text is used as the room key as it stands, while getRandomID only produces
            // upper-case letters.
            String gameID = gameCode_EditText.getText().toString();

            groupRoomsReference.child(gameID).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                    // The progress bar is hidden before the availability check, whose callbacks
                    // report the result themselves.
                    loadingProgressBar.setVisibility(View.INVISIBLE);

                    // GroupRoom.isAvailableToJoin decides from the snapshot and the user's email;
                    // a refusal arrives as onJoinError, and its message is shown as a toast.
                    GroupRoom.isAvailableToJoin(mContext, loggedEmail, dataSnapshot, new GroupRoom.JoinGroupGameCallback() {
                        @Override
                        public void groupRoomIsAvailable(GroupRoom groupRoom) {
                            Intent groupGeneratorActivityPlayerIntent = new Intent(mContext, GroupGeneratorActivity_Player.class);
                            groupGeneratorActivityPlayerIntent.putExtra("groupRoomJSON", new Gson().toJson(groupRoom, GroupRoom.class));
                            startActivity(groupGeneratorActivityPlayerIntent);
                        }

                        @Override
                        public void onJoinError(String errorMessage) {
                            Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    loadingProgressBar.setVisibility(View.INVISIBLE);
                    logAndToastError(mContext, databaseError.getMessage(), false);
                }
            });
        });

        InputFilter[] filtersArray = new InputFilter[1];
        // Caps input at CODE_LENGTH characters, so the watcher below sees lengths 0 to 4 and
        // activates the button only at 4.
        filtersArray[0] = new InputFilter.LengthFilter(CODE_LENGTH);
        gameCode_EditText.setFilters(filtersArray);
        gameCode_EditText.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                Utils.hideKeyboard(getActivity(), true);
            }

            // Returning false leaves the action unconsumed, so the default IME handling still runs
            // after the keyboard is hidden.
            return false;
        });

        gameCode_EditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                if(editable.length() == CODE_LENGTH) {
                    joinGame_ImageButton.setImageResource(R.drawable.ready);
                    joinGame_ImageButton.setClickable(true);
                } else {
                    joinGame_ImageButton.setImageResource(R.drawable.ready_bw);
                    joinGame_ImageButton.setClickable(false);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the keyboard whenever the tab resumes, for example on return from a lobby
        // activity.
        Utils.hideKeyboard(getActivity(), true);
    }

    /**
     * Reads the code once. If nothing is stored there, it writes a new GroupRoom with the user as
     * creator. Otherwise it calls itself with a fresh code and repeats until a free one is found,
     * and the button stays locked during these retries.
     */
    private void createGroupGame(String generatedID) {
        DatabaseReference newRoomReference = groupRoomsReference.child(generatedID);

        newRoomReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (!dataSnapshot.exists()) {
                    GroupRoom groupRoom = new GroupRoom(generatedID, loggedEmail, loggedUser.getName());
                    newRoomReference.setValue(groupRoom).addOnSuccessListener(aVoid -> {
                        // Ready for another room when the player comes back to the tab.
                        setCreateGroupGame_Btn_available();
                        // The same GroupRoom object that was written is passed on as JSON, so the
                        // manager activity starts with the room state as created.
                        Intent groupGeneratorActivityManagerIntent = new Intent(mContext, GroupGeneratorActivity_Manager.class);
                        groupGeneratorActivityManagerIntent.putExtra("groupRoomJSON", new Gson().toJson(groupRoom, GroupRoom.class));
                        startActivity(groupGeneratorActivityManagerIntent);
                    }).addOnFailureListener(e -> setCreateGroupGame_Btn_available());

                } else {
                    // Code already taken: try another one
                    createGroupGame(getRandomID());
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                setCreateGroupGame_Btn_available();
                logAndToastError(mContext, databaseError.getMessage(), false);
            }
        });

    }

    private void setCreateGroupGame_Btn_available() {
        createGroupGame_Btn.setClickable(true);
        loadingProgressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds CODE_LENGTH upper-case letters, each drawn from 26 with SecureRandom, giving 26^4 =
     * 456,976 possible codes. For example, indices 0, 25, 2 and 7 give AZCH.
     */
    String getRandomID() {
        StringBuilder gameCode = new StringBuilder(CODE_LENGTH);
        String CHAR_UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

        for (int i = 0; i < CODE_LENGTH; i++) {
            int index = new SecureRandom().nextInt(CHAR_UPPER.length());
            gameCode.append(CHAR_UPPER.charAt(index));
        }

        return gameCode.toString();
    }
}
