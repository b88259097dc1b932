/*
 * Tests the about screen: it shows a fixed version label and a site title, and lists the site's
 * contacts from "contectList" and the default contacts from "default". Tapping a contact's number
 * starts a call for the two numbers shown as callable here, the mobile entry (type 2) and the
 * default entry (type 1), while the type 3 entry starts nothing.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import org.junit.Test;

/** Menu 1027: the app's version and the site's contacts, which can be called. */
public class GAboutUsActivityTest extends AppTest {

    @Test
    public void versionAndContactsAndCallingOne() throws Exception {
        // Type 2 is shown as a mobile number and type 3 as another kind of contact; the single
        // default entry has type 1.
        answer(SupplierApiUrls.siteContactListUrl, json("{'state':'success','data':{"
                + "'contectList':[{'type':2,'content':'13911112222'},{'type':3,'content':'800100'}],"
                + "'default':[{'type':1,'content':'400-100-2000'}]}}"));
        AppRun app = open(GAboutUsActivity.class, null);
        Activity screen = app.activity();
        assertEquals("超旅通 V3.0.1", text(screen, R.id.tv_version));
        assertEquals("北京站站联系方式", text(screen, R.id.tv_contect_title));
        RecyclerView contacts = screen.findViewById(R.id.rv_contect);
        View mobile = row(contacts, 0);
        assertEquals("手机", text(mobile, R.id.tv_title));

        row(contacts, 1).findViewById(R.id.tv_content).performClick();
        // Tapping the type 3 contact starts no activity, so only some contact types are callable.
        assertNull(started(screen));
        mobile.findViewById(R.id.tv_content).performClick();
        Intent call = started(screen);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The mobile number is called with ACTION_CALL and a tel: URI of its content.
        assertEquals("tel:13911112222", call.getDataString());

        RecyclerView site = screen.findViewById(R.id.rv_default);
        // The default block is visible and its number is called as given, hyphens included.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.clt_layout).getVisibility());
        row(site, 0).findViewById(R.id.tv_content).performClick();
        assertEquals("tel:400-100-2000", started(screen).getDataString());
    }
}
