/*
 * Opens the park introduction for park 1, waits for its name, and checks the name and size. It
 * then switches to the companies bar, taps one company, replays the intent into the company screen
 * and checks the fields that screen loads. text reads a TextView's current string by id.
 */
package com.pellalio.parknail.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.ui.activity.home.CompanyInfoActivity;
import com.pellalio.parknail.ui.activity.home.ParkInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The park introduction the Home tab opens, its companies, and one company. */
@RunWith(RobolectricTestRunner.class)
public class ParkInfoActivityTest {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void parkShowsItsCompaniesAndOneCompanyOpens() {
        TestServer.loginAs("13800000004");
        ParkInfoActivity park = Robolectric.buildActivity(ParkInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ParkInfoActivity.class).putExtra("id", 1)).setup().get();
        TestServer.waitFor("park", () -> text(park, R.id.tv_park_name).length() > 0);
        assertEquals("东湖科技园", text(park, R.id.tv_park_name));
        assertEquals("1200亩", text(park, R.id.tv_company_size));

        park.findViewById(R.id.bar_company).performClick();
        RecyclerView companies = park.findViewById(R.id.recycler_simple);
        // At least two rows are needed, so the list may hold more than the companies this test
        // uses.
        TestServer.waitFor("companies", () -> companies.getAdapter().getItemCount() >= 2);
        TestServer.clickRow(companies, "Pellalio 科技");
        Intent open = shadowOf(park).getNextStartedActivity();
        // The tapped row's company id travels as the id extra.
        assertEquals(2, open.getIntExtra("id", 0));

        CompanyInfoActivity company = Robolectric.buildActivity(CompanyInfoActivity.class, open).setup().get();
        // Waits on the industry field, which is filled from the server answer like the others.
        TestServer.waitFor("company", () -> text(company, R.id.tv_type_industry).length() > 0);
        assertEquals("Pellalio 科技", text(company, R.id.tv_company_name));
        assertEquals("科技", text(company, R.id.tv_type_industry));
        assertEquals("hr@pellalio.example", text(company, R.id.tv_email));
    }
}
