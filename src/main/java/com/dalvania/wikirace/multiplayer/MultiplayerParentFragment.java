/*
 * Builds the social screen. A bottom navigation bar swaps one freshly built tab fragment into a
 * child container, and a floating button puts an add-friend fragment into that same container. The
 * first tab comes from the arguments. Selecting it in code fires the same listener a tap would, so
 * the listener creates the first tab as well.
 */
package com.dalvania.wikirace.multiplayer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.base_activities_and_fragments.BaseFragment;
import com.dalvania.wikirace.multiplayer.challenges.ChallengesFeedFragment;
import com.dalvania.wikirace.multiplayer.friends.AddFriendFragment;
import com.dalvania.wikirace.multiplayer.friends.FriendRequestsTabFragment;
import com.dalvania.wikirace.multiplayer.friends.FriendsTabFragment;
import com.dalvania.wikirace.multiplayer.races.RacesFeedFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * The social tab: challenges, races, friends and friend requests in its own container, starting
 * on the "multiplayerTabCode" argument; the add-friend button opens AddFriendFragment there.
 */
public class MultiplayerParentFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_multiplayer_parent, container, false);

        BottomNavigationView navigation = view.findViewById(R.id.multiplayer_navigation);
        navigation.setOnNavigationItemSelectedListener(item -> {
            Fragment tabFragment;
            // Any item ID not listed, the challenges item included, falls through to the
            // challenges feed.
            switch (item.getItemId()) {
                case R.id.navigation_races:
                    tabFragment = new RacesFeedFragment();
                    break;
                case R.id.navigation_friends_list:
                    tabFragment = new FriendsTabFragment();
                    break;
                case R.id.navigation_friend_requests:
                    tabFragment = new FriendRequestsTabFragment();
                    break;
                default:
                    tabFragment = new ChallengesFeedFragment();
            }
            // A new fragment is built on every selection, so a tab opened a second time starts
            // over. The child fragment manager keeps the tabs inside this fragment's own
            // container.
            changeFragment(R.id.multiplayerParentFragment_container, null, tabFragment, getChildFragmentManager(), false);
            // Returning true lets the bar show the item as selected.
            return true;
        });

        view.findViewById(R.id.addFriend_FAB).setOnClickListener(v ->
                changeFragment(R.id.multiplayerParentFragment_container, null, new AddFriendFragment(), getChildFragmentManager(), true));

        Bundle arguments = getArguments();
        // Missing arguments or a missing key both start on challenges. For example, the tests pass
        // R.id.navigation_friend_requests to open straight on the request list.
        navigation.setSelectedItemId(arguments == null ? R.id.navigation_challenges
                : arguments.getInt("multiplayerTabCode", R.id.navigation_challenges));
        return view;
    }
}
