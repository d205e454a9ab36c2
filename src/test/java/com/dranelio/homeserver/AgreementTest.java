/*
 * Opens the user agreement from three places: the user center, and the agreement links on the
 * product and service pay screens. On the first path it checks the title, and checks that the body
 * text equals the user_agreement string resource.
 */
package com.dranelio.homeserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dranelio.homeserver.bean.SaleItem;
import com.dranelio.homeserver.ui.home.AgreementActivity;
import com.dranelio.homeserver.ui.home.MainActivity;
import com.dranelio.homeserver.ui.productentry.ProductPayActivity;
import com.dranelio.homeserver.ui.productentry.ServicePayActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AgreementTest extends AppTestCase {
    @Test
    public void agreementOpensFromUserCenterAndPayScreens() {
        MainActivity main = startApp();
        main.findViewById(R.id.mainCenterITV).performClick();
        settle();
        main.findViewById(R.id.userCenterAgreementLL).performClick();
        // peekNextStartedActivity leaves the queue untouched; null means the tap made before login
        // started nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        login(main);
        main.findViewById(R.id.userCenterAgreementLL).performClick();
        AgreementActivity agreement = startNext(AgreementActivity.class);
        assertEquals("用户协议", text(agreement, R.id.titleCenterTV));
        // The body is reached by position: the container's first child must be a ScrollView, and
        // its first child the TextView.
        TextView body = (TextView) ((ScrollView) ((ViewGroup) agreement
                .findViewById(R.id.titleContainerTV)).getChildAt(0)).getChildAt(0);
        assertEquals(main.getString(R.string.user_agreement), body.getText().toString());

        ListView list = main.findViewById(R.id.mainEntryLV);
        // Waiting for more than 3 rows makes positions 1 and 3 exist. The casts require those rows
        // to be SaleItem objects, with the product at 3 and the service at 1.
        waitFor("home products", () -> list.getCount() > 3);
        ProductPayActivity.launchActivity(main, (SaleItem) list.getItemAtPosition(3));
        startNext(ProductPayActivity.class).findViewById(R.id.productOrderAgreeTV).performClick();
        // nextStarted only checks the class of the started intent; the agreement screen is not run
        // again.
        nextStarted(AgreementActivity.class);
        ServicePayActivity.launchActivity(main, (SaleItem) list.getItemAtPosition(1));
        startNext(ServicePayActivity.class).findViewById(R.id.serviceOrderAgreeTV).performClick();
        nextStarted(AgreementActivity.class);
    }
}
