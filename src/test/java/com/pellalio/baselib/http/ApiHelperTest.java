package com.pellalio.baselib.http;

import static org.junit.Assert.assertEquals;

import com.pellalio.baselib.bean.VipBean;
import com.pellalio.parknail.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** baselib's own API: the VIP levels the server lists. */
@RunWith(RobolectricTestRunner.class)
public class ApiHelperTest {

    @Test
    public void vipLevelsAreRead() {
        // Starts the test server; RetrofitHelper reaches it through the parknail.server property.
        TestServer.get();
        List<VipBean> levels = RetrofitHelper.getInstance().getApiHelper().getBeauties().blockingFirst().getData();
        assertEquals(2, levels.size());
        // Compares the whole toString, so every field of the second level is checked at once.
        assertEquals("VipBean{name='高级会员', sign='VIP2', indate=365, amount=23.0, area=35, picture='/upload/banner.png'}", levels.get(1).toString());
    }
}
