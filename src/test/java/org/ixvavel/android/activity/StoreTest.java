/*
 * Checks the purchase screens when no billing store answers. A helper opens the component list
 * activity with a list type extra and idles the looper until it is laid out. The tests read rows,
 * tap a product, send a promo code through the redeem dialog, and wait on the upgrade screen for
 * its offers and restore result.
 */
package org.ixvavel.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import org.ixvavel.android.R;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    private static PremiumByComponentActivity openStore(int listType) {
        // The list type extra selects which list the activity shows; 100 and 200 give the two
        // lists checked below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PremiumByComponentActivity.class)
                .putExtra("component_list_type", listType);
        PremiumByComponentActivity activity =
                Robolectric.buildActivity(PremiumByComponentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String title(RecyclerView list, int row) {
        // Reads the laid-out child at this index, which is the matching row while the list is
        // unscrolled at the top.
        return ((TextView) list.getChildAt(row).findViewById(R.id.component_title)).getText().toString();
    }

    @Test
    public void storeAndDonateListsShowTheirItemsAndAChoiceStartsNoPurchaseWithoutTheStore() {
        RecyclerView store = openStore(100).findViewById(R.id.model_list);
        assertEquals(6, store.getAdapter().getItemCount());
        assertEquals("Unlimited schedules", title(store, 0));
        // this edition counts every unlimited option as owned
        assertEquals(View.VISIBLE, store.getChildAt(0).findViewById(R.id.component_is_purchased_layout).getVisibility());

        PremiumByComponentActivity donate = openStore(200);
        RecyclerView list = donate.findViewById(R.id.model_list);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Coffee", title(list, 0));
        // no store answers: the product has no details, so choosing it starts no purchase flow
        list.getChildAt(0).findViewById(R.id.component_card_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(donate).getNextStartedActivity());
    }

    @Test
    public void redeemDialogOpensTheRedeemPageWithTheCode() {
        PremiumByComponentActivity store = openStore(100);
        shadowOf(store).clickMenuItem(R.id.menu_redeem_promo_code);
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.promo_code)).setText("ab 12");
        dialog.findViewById(R.id.button_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The code is upper-cased and URL-encoded into the redeem page's query, so "ab 12" becomes
        // AB+12 with the space as a plus.
        assertEquals("https://play.google.com/redeem?code=AB+12", view.getDataString());
    }

    @Test
    public void upgradeScreenOffersNothingWithoutTheStoreAndRestoresNone() {
        UpgradeToProActivity upgrade = Robolectric.buildActivity(UpgradeToProActivity.class).setup().get();
        long end = System.currentTimeMillis() + 10000;
        LinearLayout offers = null;
        // Offers load in the background, so the looper is idled for up to 10 seconds until the
        // container's first child has children.
        while (System.currentTimeMillis() < end && (offers == null || offers.getChildCount() == 0)) {
            shadowOf(Looper.getMainLooper()).idle();
            offers = (LinearLayout) ((FrameLayout) upgrade.findViewById(R.id.fragment_container)).getChildAt(0);
        }
        // billing is unavailable here: no product details, only the restore button
        assertEquals(1, offers.getChildCount());
        // With no product details the only child is the restore button.
        Button restore = (Button) offers.getChildAt(0);
        assertEquals("Restore purchases", restore.getText().toString());
        restore.performClick();
        end = System.currentTimeMillis() + 10000;
        // Restoring also completes in the background; the loop waits up to 10 seconds for any
        // toast.
        while (System.currentTimeMillis() < end && ShadowToast.getLatestToast() == null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Purchases restored: 0", ShadowToast.getTextOfLatestToast());
    }
}
