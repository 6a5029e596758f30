/*
 * Tests the company device screens against TestServer; before each test it logs in as 13800000002
 * and grants camera and storage permissions. openCompany walks the way a user does: it waits for
 * the asset list, taps its first company and checks the started intent targets
 * CompanyDeviceManagerActivity. It then builds that screen from the intent and waits until its
 * rows match serverDevices. The tests compare shownDevices with the store, remove a device,
 * download the sheet after a failed DownloadManager request, check the completion receiver is
 * registered once and dropped on destroy, and check the add form's empty-name toast.
 */
package com.pellalio.parknail.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellalio.baselib.common.UserConfig;
import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.ui.activity.service.CompanyDeviceCreateActivity;
import com.pellalio.parknail.ui.activity.service.CompanyDeviceManagerActivity;
import com.pellalio.parknail.ui.activity.service.PropertyDeviceManagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Company devices: the asset list, a company's devices, removing one, the device sheet; the add form's check. */
@RunWith(RobolectricTestRunner.class)
public class CompanyDeviceManagerActivityTest {

    @Before
    public void login() {
        // This runs before every test, and selectedDeviceIsRemoved then logs in again as a
        // different account.
        TestServer.loginAs("13800000002");
        // The device screen asks for camera and storage; the user grants them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The asset list's first company tapped: its device screen, as the list starts it, with the rows laid out. */
    private static Activity openCompany() {
        Activity assets = Robolectric.buildActivity(PropertyDeviceManagerActivity.class).setup().get();
        RecyclerView list = assets.findViewById(R.id.recycler);
        // The asset list fills from a server reply, so the tap waits until it has at least one
        // row.
        TestServer.waitFor("asset list", () -> list.getAdapter().getItemCount() > 0);
        layout(list);
        list.getChildAt(0).performClick();
        Intent next = shadowOf(assets).getNextStartedActivity();
        assertEquals(CompanyDeviceManagerActivity.class.getName(), next.getComponent().getClassName());
        Activity devices = Robolectric.buildActivity(CompanyDeviceManagerActivity.class, next).setup().get();
        RecyclerView rows = devices.findViewById(R.id.recycler);
        // The wait is for the exact number of devices the store holds for the logged-in company,
        // so a partial list doesn't pass.
        TestServer.waitFor("devices", () -> ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() == serverDevices().size());
        layout(rows);
        return devices;
    }

    /**
     * The list is laid out 5000 px tall so that its rows are bound as children, which shownDevices
     * reads; rows beyond that height wouldn't be.
     */
    private static void layout(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
    }

    /** The devices the server holds for the logged-in company. */
    private static List<String> serverDevices() {
        // The company id is the logged-in user's user_id, compared as a string with each device's
        // comp_id.
        String company = String.valueOf(UserConfig.getUserInfo().getUser_id());
        return TestServer.get().store().rows("devices", d -> d.get("comp_id").getAsString().equals(company)).stream()
                .map(d -> d.get("name").getAsString()).collect(Collectors.toList());
    }

    private static List<String> shownDevices(Activity devices) {
        RecyclerView rows = devices.findViewById(R.id.recycler);
        layout(rows);
        List<String> names = new ArrayList<>();
        // Only children that contain a tv_name are counted, so any child without one is skipped.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).findViewById(R.id.tv_name) != null) names.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void companyListOpensItsDevices() {
        Activity devices = openCompany();
        assertEquals("Pellalio 科技", ((TextView) devices.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(serverDevices(), shownDevices(devices));
        assertEquals(String.valueOf(serverDevices().size()), ((TextView) devices.findViewById(R.id.tv_device_count)).getText().toString());
    }

    @Test
    public void selectedDeviceIsRemoved() {
        // Another company, whose device no other test uses.
        TestServer.loginAs("13800000003");
        Activity devices = openCompany();
        String first = shownDevices(devices).get(0);
        // The sequence is tv_next, then the first row, then btn_remove, and it must take that
        // first row's device away both on screen and in the store.
        devices.findViewById(R.id.tv_next).performClick();
        RecyclerView rows = devices.findViewById(R.id.recycler);
        layout(rows);
        rows.getChildAt(0).performClick();
        devices.findViewById(R.id.btn_remove).performClick();
        TestServer.waitFor("device removed", () -> !shownDevices(devices).contains(first));
        // This store check shows the removal reached the server, and the next line checks the
        // screen lists what remains in the server's order.
        assertTrue(!serverDevices().contains(first));
        assertEquals(serverDevices(), shownDevices(devices));
    }

    @Test
    public void deviceSheetIsDownloadedAndOpened() throws Exception {
        Activity devices = openCompany();
        // The device's Download folder; its DownloadManager fails here, so the screen fetches the sheet itself.
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        // mkdirs creates the Download folder in Robolectric's external storage so the screen's own
        // fetch has somewhere to write the sheet.
        download.mkdirs();
        devices.findViewById(R.id.btn_download).performClick();
        DownloadManager manager = (DownloadManager) devices.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(manager);
        // A single tap must enqueue exactly one DownloadManager request.
        assertEquals(1, shadow.getRequestCount());
        // The shadow's request ids may start at 0 or 1, so the id is taken from whichever slot
        // holds the request.
        long id = shadow.getRequest(0) != null ? 0 : 1;
        // Marking the request failed and broadcasting its completion is what sends the screen down
        // the path where it fetches the sheet itself.
        shadowOf(shadow.getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        Intent[] open = new Intent[1];
        // getNextStartedActivity consumes the intent it returns, so the lambda stores it in the
        // array on the poll that finds it, for the checks below.
        TestServer.waitFor("sheet opened", () -> (open[0] = shadowOf(devices).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, open[0].getAction());
        assertEquals("application/vnd.ms-excel", open[0].getType());
        // The FileProvider uri names the file in Download/.
        String sheet = new String(Files.readAllBytes(new File(download, open[0].getData().getLastPathSegment()).toPath()), StandardCharsets.UTF_8);
        // Each device name the store holds for the company must appear in the sheet's text, and
        // the failure message names the one missing.
        for (String name : serverDevices()) assertTrue(sheet + " lacks " + name, sheet.contains(name));
    }

    @Test
    public void downloadTappedTwiceListensOnceUntilTheScreenCloses() {
        Activity devices = openCompany();
        devices.findViewById(R.id.btn_download).performClick();
        devices.findViewById(R.id.btn_download).performClick();
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // After two taps exactly one ACTION_DOWNLOAD_COMPLETE receiver may be registered, not one
        // per tap.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(done).size());
        // Destroying the activity must unregister that receiver, leaving none.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(devices);
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(done).size());
    }

    @Test
    public void addFormWantsADeviceName() {
        Activity create = Robolectric.buildActivity(CompanyDeviceCreateActivity.class).setup().get();
        create.findViewById(R.id.btn_create).performClick();
        // Tapping create with the name left empty must make the device-name prompt the latest
        // toast.
        assertEquals("请输入设备名称", ShadowToast.getTextOfLatestToast());
    }
}
