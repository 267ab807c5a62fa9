package com.galvirio.android.cobalt;

import android.widget.TextView;

import com.galvirio.android.cobalt.activity.ActivityHome;
import com.galvirio.android.cobalt.dao.GenericDAO;
import com.galvirio.android.cobalt.entity.mobile.EntityUser;

import org.junit.Test;

import static com.galvirio.android.cobalt.AppDriver.*;
import static org.junit.Assert.assertEquals;

public class LoginJobTest extends AppDriver {

    @Test
    public void logsInAndShowsTheUsersDrawer() {
        ActivityHome home = loginJane();
        assertEquals("Jane Doe", ((TextView) home.findViewById(R.id.drawer_text_item)).getText().toString());
        assertEquals("jdoe", ((TextView) home.findViewById(R.id.drawer_text_item_title)).getText().toString());
        assertEquals(1, GenericDAO.getInstance(EntityUser.class).queryForAll().size());
    }
}
