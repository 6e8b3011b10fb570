/*
 * Detail screen for one challenge from the feed. It parses the Challenge passed as JSON in its
 * arguments on a background task, then fills the names, both players' times, the status, the icon
 * and the two random articles, and reveals the info panel. Only the receiver of a challenge that
 * has not started gets the answer button and an article preview toggle. Answering marks
 * gameStarted in both players' feed copies in one batch, stores the challenge as the current game
 * and opens GameAnswerChallenge. The back button swaps in a fresh ChallengesFeedFragment.
 */
package com.dalvania.wikirace.multiplayer.challenges;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvania.wikirace.R;
import com.dalvania.wikirace.game.GameAnswerChallenge;
import com.dalvania.wikirace.infrastructure.SaveSharedPreference;
import com.dalvania.wikirace.infrastructure.Utils;
import com.dalvania.wikirace.infrastructure.base_activities_and_fragments.BaseFragment;
import com.dalvania.wikirace.infrastructure.constants.Constants;
import com.dalvania.wikirace.infrastructure.custom_views.RandomArticlesLayout;
import com.dalvania.wikirace.infrastructure.custom_views.web_views.BasePreviewWebViewClient;
import com.dalvania.wikirace.infrastructure.objects.Challenge;
import com.dalvania.wikirace.infrastructure.objects.CurrentGame;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.WriteBatch;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

public class ViewChallengeFragment extends BaseFragment {

    /**
     * Set in onViewCreated from the "challengeJson" argument; parseChallengeJSON then fills
     * challengeToView from it.
     */
    String challengeJsonString;
    Challenge challengeToView;

    /**
     * Created in onCreateView around the randomArticlesLayout view, and given the article pair
     * once parsing is done.
     */
    RandomArticlesLayout randomArticlesLayout;

    // getting the views
    @BindView(R.id.challengeRow_ImageView)
    ImageView image;

    @BindView(R.id.challenges_challenger_challenged_name_TextView)
    TextView challenger_challenged_Name_TextView;

    @BindView(R.id.senderTimeTextView)
    TextView senderTime_TextView;

    @BindView(R.id.receiverTimeTextView)
    TextView receiverTime_TextView;

    @BindView(R.id.status_TextView)
    TextView status_TextView;

    @BindView(R.id.preview_WebView)
    WebView previewWebView;

    @BindView(R.id.challengeInfo_Layout)
    ConstraintLayout challengeInfoLayout;

    // FABs
    @BindView(R.id.start_AnswerChallenge_FAB)
    FloatingActionButton answerChallenge_FAB;

    @BindView(R.id.articlePreview_FAB)
    FloatingActionButton articlePreview_FAB;

    /**
     * Lets the preview WebView load its page on the first show only; later taps just toggle
     * visibility.
     */
    boolean isFirstPreviewClick = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_view_challenge, container, false);
        // Binding must come before any bound field is used; the views are filled later, in
        // onPostExecute.
        ButterKnife.bind(this, rootView);
        randomArticlesLayout = new RandomArticlesLayout(rootView.findViewById(R.id.randomArticlesLayout),
                true, true);

        FloatingActionButton goBack_FAB = rootView.findViewById(R.id.goBack_FAB);
        goBack_FAB.setOnClickListener(v -> {
            // The button is hidden at once, so it cannot be tapped again and pop the fragment
            // twice.
            v.setVisibility(View.INVISIBLE);
            ChallengesFeedFragment fragment = new ChallengesFeedFragment();
            popFragmentFromBackstack(R.id.multiplayerParentFragment_container,
                    this,
                    fragment, getParentFragment_ChildFragmentManager(), true);
        });

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Needs the arguments bundle with the challengeJson string set by ChallengesFeedFragment;
        // without a bundle, getArguments returns null and this call throws.
        challengeJsonString = getArguments().getString("challengeJson");
        new parseChallengeJSON().execute();
    }

    public void startPreviewArticle_PopUp(String articleURL) {
        // Shows the preview, loading the mobile page of articleURL on the first show only, or
        // hides it if it is already visible.
        if (previewWebView.getVisibility() == View.INVISIBLE) {
            // load the article only once
            if (isFirstPreviewClick) {
                isFirstPreviewClick = false;
                previewWebView.loadUrl(Utils.getMobileURL(articleURL));
            }
            previewWebView.setVisibility(View.VISIBLE);
        } else {
            previewWebView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Parses in doInBackground and touches views only in onPostExecute, which runs on the main
     * thread.
     */
    class parseChallengeJSON extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            challengeToView = new Gson().fromJson(challengeJsonString, Challenge.class);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Uses the same title rule as the feed: the sender sees the receiver's name, and
            // anyone else sees the sender's name.
            if (challengeToView.getSenderEmail().equals(loggedEmail)) {   // sender viewing the challenge
                challenger_challenged_Name_TextView.setText(mContext.getString(
                        R.string.you_are_challenging,
                        challengeToView.getReceiverName()));
            } else { // receiver viewing the challenge
                challenger_challenged_Name_TextView.setText(mContext.getString(R.string.challenge_from, challengeToView.getSenderName()));
            }

            // status image
            Picasso.get()
                    .load(challengeToView.getImageCode())
                    .into(image);

            // sender and receiver times

            if (challengeToView.getReceiverEmail().equals(loggedEmail)) {   // this is the receiver
                // Labels depend on the viewer: the receiver's own time is "your time" and the
                // sender's time is the opponent's, with the reverse in the sender branch.
                senderTime_TextView.setText(mContext.getString(R.string.opponent_time, Utils.formatGameTime(challengeToView.getSenderTimeMillis())));

                // A receiver time of 0 is taken as no time yet, so the label gets an empty string
                // rather than a formatted zero.
                if (challengeToView.getReceiverTimeMillis() != 0) {
                    receiverTime_TextView.setText(mContext.getString(R.string.your_time, Utils.formatGameTime(challengeToView.getReceiverTimeMillis())));
                } else {    // this will happen when the receiver didn't yet started but the sender did
                    receiverTime_TextView.setText(mContext.getString(R.string.your_time, ""));
                }
            } else {    // this is the sender
                senderTime_TextView.setText(mContext.getString(R.string.your_time, Utils.formatGameTime(challengeToView.getSenderTimeMillis())));

                if (challengeToView.getReceiverTimeMillis() != 0) {
                    receiverTime_TextView.setText(mContext.getString(R.string.opponent_time, Utils.formatGameTime(challengeToView.getReceiverTimeMillis())));
                } else {    // this will happen when the receiver didn't yet started but the sender did
                    receiverTime_TextView.setText(mContext.getString(R.string.opponent_time, ""));
                }
            }

            // The status text, and the icon id that Picasso loaded above as a drawable resource,
            // were both computed in the feed before the Challenge was turned into JSON.
            status_TextView.setText(challengeToView.getStatus());

            // set random articles
            randomArticlesLayout.setArticles(
                    challengeToView.getRandomArticlesPair().getRandomArticleA(),
                    challengeToView.getRandomArticlesPair().getRandomArticleB());

            // reveal info layout
            revealView(challengeInfoLayout, Constants.REVEAL_DURATION_LONG);

            // Both conditions must hold, gameStarted false and the logged user as receiver;
            // otherwise neither FAB is revealed or wired.
            if (challengeToView.isGameStarted() == false && challengeToView.getReceiverEmail().equals(loggedEmail)) {
                // show the answer challenge FAB ONLY if the receiver is looking at it
                // this means that this challenge wasn't played yet
                revealView(answerChallenge_FAB, Constants.REVEAL_DURATION_LONG);
                answerChallenge_FAB.setOnClickListener(v -> {
                    // Making the button unclickable before answerChallenge stops repeated taps
                    // from committing the batch and starting the game twice.
                    v.setClickable(false);
                    answerChallenge(challengeToView);
                });

                // show the preview FAB
                revealView(articlePreview_FAB, Constants.REVEAL_DURATION_LONG);
                // The client is set before the first load; the preview always shows article B of
                // the pair, through its mobile URL.
                previewWebView.setWebViewClient(new BasePreviewWebViewClient(mContext, previewWebView));
                articlePreview_FAB.setOnClickListener(v -> {
                    if (previewWebView.getVisibility() == View.INVISIBLE) { // preview is hidden

                        if (isFirstPreviewClick) {
                            isFirstPreviewClick = false;
                            previewWebView.loadUrl(Utils.getMobileURL(challengeToView.getRandomArticlesPair().getRandomArticleB().getURL()));
                        }

                        previewWebView.setVisibility(View.VISIBLE);
                        // Brings the preview above the sibling views while it is shown.
                        previewWebView.bringToFront();
                    } else {
                        previewWebView.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }
    }

    /**
     * Sets gameStarted to true on the receiver's and the sender's challenges_feed documents with
     * the same gameID in one Firestore batch, so both change or neither does. Only on success does
     * it save a CurrentGame with the pair and the challenge and open GameAnswerChallenge. On
     * failure it goes to the main screen with the error message. The progress dialog is dismissed
     * on both paths.
     */
    public void answerChallenge(Challenge challengeToStart) {
        showProgressDialog();

        // batch update stat for challenge - set gameStarted to true
        WriteBatch batch = FirebaseFirestore.getInstance().batch();

        // update receiver info
        DocumentReference receiverDoc = FirebaseFirestore.getInstance()
                .collection("users").document(challengeToStart.getReceiverEmail())
                .collection("challenges_feed").document(challengeToStart.getGameID());
        batch.update(receiverDoc, "gameStarted", true);

        // update sender info
        DocumentReference senderDoc = FirebaseFirestore.getInstance()
                .collection("users").document(challengeToStart.getSenderEmail())
                .collection("challenges_feed").document(challengeToStart.getGameID());
        batch.update(senderDoc, "gameStarted", true);

        batch.commit().addOnSuccessListener(aVoid -> {
            customProgressDialog.dismiss();
            SaveSharedPreference.setPrefCurrentGame(mContext,
                    new CurrentGame(challengeToStart.getRandomArticlesPair(), challengeToStart));
            startActivity(new Intent(mContext, GameAnswerChallenge.class));
        }).addOnFailureListener(e -> {
            errorGoToMain(mContext, e.getMessage());
            customProgressDialog.dismiss();
        });
    }
}
