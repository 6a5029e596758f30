package com.pellalio.baselib.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.pellalio.baselib.bean.VipBean;
import com.pellalio.parknail.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Request;

/** baselib's own API: the VIP levels the server lists; a server that never answers. */
@RunWith(RobolectricTestRunner.class)
public class ApiHelperTest {

    @Test
    public void vipLevelsAreRead() {
        TestServer.get();
        List<VipBean> levels = RetrofitHelper.getInstance().getApiHelper().getBeauties().blockingFirst().getData();
        assertEquals(2, levels.size());
        assertEquals("VipBean{name='高级会员', sign='VIP2', indate=365, amount=23.0, area=35, picture='/upload/banner.png'}", levels.get(1).toString());
    }

    // The client's timeout is 5000 ms: a silent server fails the call by then, well before the 20 s bound.
    @Test
    public void silentServerTimesOut() throws Exception {
        // Connections wait in its backlog, never accepted nor answered.
        try (ServerSocket silent = new ServerSocket(0)) {
            Call call = OkHttpHelper.getInstance().getOkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:" + silent.getLocalPort() + "/").build());
            call.timeout().timeout(20, TimeUnit.SECONDS);
            assertThrows(SocketTimeoutException.class, call::execute);
        }
    }
}
