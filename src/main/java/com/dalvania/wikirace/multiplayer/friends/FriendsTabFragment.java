/*
 * Lists the logged-in user's friends, read from users/loggedEmail/friends_list with each User
 * built from the document id and its "name" field. The container's id selects the mode. Inside the
 * pass-challenge frame, the adapter receives the current game from SaveSharedPreference and rows
 * get no click listener. Elsewhere, tapping a row opens that friend's UserProfileFragment.
 * removeFriend deletes a friend entry together with any pending request in either direction.
 */
package com.dalvania.wikirace.multiplayer.friends;

import android.os.Bundle;

import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.SaveSharedPreference;
import com.dalvania.wikirace.infrastructure.adapters.FriendsList_Adapter;
import com.dalvania.wikirace.infrastructure.base_activities_and_fragments.RecyclerViewFragment;
import com.dalvania.wikirace.infrastructure.objects.CurrentGame;
import com.dalvania.wikirace.infrastructure.objects.User;
import com.dalvania.wikirace.multiplayer.UserProfileFragment;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.WriteBatch;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class FriendsTabFragment extends RecyclerViewFragment<User, FriendsList_Adapter.FriendViewHolder> {

    /**
     * Set only in pass-challenge mode; in the profile-browsing mode it stays null.
     */
    CurrentGame currentGame;

    @Override
    public void setRecyclerViewAndAdapter() {
        if(container.getId() == R.id.frameLayout_passChallenge){ //if shown in Pass Challenge (to choose who to pass to)
            currentGame = SaveSharedPreference.getCurrentGame(mContext,null);
            adapter = new FriendsList_Adapter(loggedUser, R.layout.row_friends_list, currentGame);
        }else{
            adapter = new FriendsList_Adapter(loggedUser, R.layout.row_friends_list);
            adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {//open the selected friend's profile
                // The flag is cleared before navigating, so a quick second tap does not push a
                // second profile on top of the first.
                if(isRecyclerViewClickable) {
                    isRecyclerViewClickable = false;
                    Bundle bundle = new Bundle();
                    // The friend is serialized to JSON with Gson and passed in the new fragment's
                    // arguments under the key "userJson".
                    String userJson = new Gson().toJson(adapter.getItem(position), User.class);
                    bundle.putString("userJson", userJson);
                    UserProfileFragment fragment = new UserProfileFragment();
                    fragment.setArguments(bundle);

                    // The profile replaces this tab in the parent fragment's container through the
                    // parent's child fragment manager.
                    changeFragment(R.id.multiplayerParentFragment_container,FriendsTabFragment.this,fragment,getParentFragment_ChildFragmentManager(),true);
                }
            });
        }

        // The empty-list text joins the not-found message and the add-a-friend hint with a blank
        // line between them.
        super.setRecyclerViewAndAdapter(adapter,getString(R.string.we_didnt_find_friends)+"\n\n"+getString(R.string.add_a_friend_description));
    }

    @Override
    public void setBottomImageView() {
        bottomImageView.setImageResource(R.drawable.bottom_friends_list);
    }

    @Override
    public void checkForDataToView() {
        showLoadingProgressBar_cleanList();
        List<User> myList = new ArrayList<>();
        if(isConnected()){
            usersRef.document(loggedEmail).collection("friends_list")
                    .get()
                    .addOnSuccessListener(queryDocumentSnapshots -> {
                        // An empty friends_list shows the combined empty message set in
                        // setRecyclerViewAndAdapter.
                        if(!queryDocumentSnapshots.isEmpty()) {
                            for (DocumentSnapshot friendSnapshot : queryDocumentSnapshots) {
                                User friend = new User(friendSnapshot.getId(), friendSnapshot.getString("name"));
                                myList.add(friend);
                            }
                            dataFinishedLoading(myList);
                        }else{
                            showEmptyListMessage();
                        }
                    })
                    .addOnFailureListener(e -> super.errorGoToMain(mContext,e.getMessage()));
        }else{
            super.errorGoToMain(mContext,mContext.getString(R.string.connection_error));
        }
    }


    /**
     * All three deletes are committed as one batch, so they apply together or not at all; in
     * Firestore, deleting a document that does not exist is not an error, so removal works
     * whichever entries are present.
     */
    private void removeFriend(String userEmail){
        WriteBatch batch = FirebaseFirestore.getInstance().batch();
        batch.delete(usersRef.document(loggedEmail).collection("friends_list").document(userEmail));
        batch.delete(usersRef.document(loggedEmail).collection("friend_requests_received").document(userEmail));
        batch.delete(usersRef.document(loggedEmail).collection("friend_requests_sent").document(userEmail));
        batch.commit();
    }
}
