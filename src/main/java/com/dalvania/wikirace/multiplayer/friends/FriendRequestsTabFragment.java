/*
 * Shows the friend requests the logged-in user has received, as a list of User rows.
 * checkForDataToView reads the friend_requests_received collection under users/loggedEmail and
 * builds each User from the document id as the sender's email and its "name" field.
 */
package com.dalvania.wikirace.multiplayer.friends;

import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.adapters.FriendRequestReceived_Adapter;
import com.dalvania.wikirace.infrastructure.base_activities_and_fragments.RecyclerViewFragment;
import com.dalvania.wikirace.infrastructure.objects.User;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.List;

public class FriendRequestsTabFragment extends RecyclerViewFragment<User, FriendRequestReceived_Adapter.FriendRequestViewHolder> {

    @Override
    public void setRecyclerViewAndAdapter() {
        setRecyclerViewAndAdapter(new FriendRequestReceived_Adapter(R.layout.row_friend_requests_received),
                getString(R.string.we_didnt_find_friend_requests));
    }
    @Override
    public void checkForDataToView() {
        // The list is cleared and the loading state shown before the asynchronous read; myList is
        // filled only inside the success callback.
        showLoadingProgressBar_cleanList();
        List<User> myList = new ArrayList<>();
        if(isConnected()){
            FirebaseFirestore.getInstance().collection("users").document(loggedEmail).collection("friend_requests_received") //get requests received from other users
                    .get()
                    .addOnSuccessListener(queryDocumentSnapshots -> {
                        // An empty collection shows the empty-list message instead of handing an
                        // empty list to dataFinishedLoading.
                        if(!queryDocumentSnapshots.isEmpty()) {
                            for (DocumentSnapshot proposeSnapshot : queryDocumentSnapshots) {
                                String userEmail = proposeSnapshot.getId();
                                // A document without a "name" field yields a null name, since
                                // Firestore's getString returns null for a missing field.
                                String name = proposeSnapshot.getString("name");
                                User sender = new User(userEmail, name);
                                myList.add(sender);
                            }
                            dataFinishedLoading(myList);
                        }else{
                            showEmptyListMessage();
                        }
                    })
                    .addOnFailureListener(e -> super.errorGoToMain(mContext,e.getMessage()));
        }else{
            super.errorGoToMain(mContext,getString(R.string.connection_error));
        }
    }

    /**
     * Left empty, so this tab sets no bottom image.
     */
    @Override
    public void setBottomImageView() {
    }
}
