/*
 * Shop screen that sells a single in-app item, wikirace.wikipro, through the IabHelper billing
 * wrapper. Each buy tap while online creates a new IabHelper and waits for its setup. It then asks
 * Utils whether the logged email already owns pro, and only if not launches the purchase flow with
 * the email as developer payload. A successful purchase of that item with a matching payload marks
 * the logged user as pro, saves the user to shared preferences and returns to the main screen with
 * a message. onActivityResult passes activity results to the helper.
 */
package com.dalvania.wikirace;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvania.wikirace.infrastructure.SaveSharedPreference;
import com.dalvania.wikirace.infrastructure.Utils;
import com.dalvania.wikirace.infrastructure.base_activities_and_fragments.FullScreenActivity;
import com.dalvania.wikirace.infrastructure.iab.IabHelper;
import com.dalvania.wikirace.infrastructure.iab.IabResult;
import com.dalvania.wikirace.infrastructure.iab.Purchase;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ShopActivity extends FullScreenActivity {


    @BindView(R.id.buyWikiPro_Btn)
    Button buyWikiPro_Btn;
    @BindView(R.id.goBack_FAB)
    FloatingActionButton goBackFAB;

    /**
     * Replaced on every buy tap and read by onActivityResult, so it always refers to the helper
     * from the latest tap.
     */
    IabHelper iabHelper;
    /**
     * Holds this activity for the nested anonymous listeners, where this refers to the listener
     * instead.
     */
    Activity activityContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shop);
        ButterKnife.bind(this);

        activityContext = this;

        buyWikiPro_Btn.setOnClickListener(view -> {
            if (isConnected()) {
                iabHelper = new IabHelper(this, Utils.getBase64EncodedPublicKey());
                iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    public void onIabSetupFinished(IabResult result) {
                        // Ownership is checked only after setup succeeds, because the check is
                        // given the same helper.
                        if (result.isSuccess()) {

                            Utils.checkIsUserWikiPro(loggedEmail, iabHelper, new Utils.UserProCallback() {
                                @Override
                                public void userProCallback(boolean userPro) {

                                    if (!userPro) {
                                        try {

                                            // The last argument, the logged email, is the
                                            // developer payload that verifyDeveloperPayload
                                            // compares when the purchase completes.
                                            iabHelper.launchPurchaseFlow(
                                                    activityContext,
                                                    "wikirace.wikipro",
                                                    10001,
                                                    new IabHelper.OnIabPurchaseFinishedListener() {

                                                        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                                                            // All three must hold: a successful result, the
                                                            // expected item id and a payload equal to the logged
                                                            // email; if any fails, the error branch runs unless
                                                            // the response code is -1005.
                                                            if (result.isSuccess() && purchase.getSku().equals("wikirace.wikipro")
                                                                    && verifyDeveloperPayload(loggedEmail, purchase)) {
                                                                loggedUser.setPro(true);
                                                                // The pro flag is saved locally so later screens
                                                                // read the updated user.
                                                                SaveSharedPreference.setLoggedUser(ShopActivity.this, loggedUser);
                                                                // start main activity
                                                                startMainActivityWithMessage(getString(R.string.hurray_you_are_now_a_wiki_pro));
                                                            } else if (result.getResponse() != -1005) {
                                                                // -1005: purchase cancelled by the user
                                                                logAndToastError("IabPurchaseFailed: " + result.getMessage(), true);
                                                            }
                                                        }
                                                    },
                                                    loggedEmail);
                                        } catch (IabHelper.IabAsyncInProgressException e) {
                                            // Thrown when the helper is already running another
                                            // asynchronous operation, for example a second
                                            // purchase flow.
                                            logAndToastError("IabPurchaseFinished: " + e.getMessage(), true);
                                        }
                                    } else {
                                        // Users who already own pro get only a toast, and no
                                        // purchase flow starts.
                                        toastMessage(getString(R.string.you_are_already_a_wiki_pro));
                                    }
                                }

                                @Override
                                public void userProCheckFinished() {
                                }

                                @Override
                                public void userProCheckError(String errorMessage) {
                                    logAndToastError(errorMessage, true);
                                }
                            });
                        } else {
                            logAndToastError("IabSetupFailed: " + result.getMessage(), true);
                        }
                    }
                });
            } else {
                startConnectionErrorActivity();
            }
        });

        // set the go back button
        goBackFAB.setOnClickListener(view -> {
            // super reaches the parent class's back handling, skipping any onBackPressed this
            // class might declare.
            super.onBackPressed();
        });
    }

    /**
     * Exact string comparison: a payload that differs in case or spacing fails, and a null
     * developerPayload argument throws NullPointerException.
     */
    final boolean verifyDeveloperPayload(String developerPayload, Purchase purchase) {
        return developerPayload.equals(purchase.getDeveloperPayload());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("ShopActivity", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the billing helper, so pass it on
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d("ShopActivity", "onActivityResult handled by IABUtil.");
        }
    }
}
