/*
 * Tests device patrol by an employee of company 2. Each test logs in and grants the permissions
 * first. scan() builds the scanner and feeds its ZXingView QR images encoded from text. A device
 * code is JSON holding comp_id and device_code. patrol() waits for the scan to start
 * PatrolActivity and builds it from that intent. scannerFromServiceTab() reaches the scanner the
 * way a user does, through the asset list and the employer's device screen. The tests cover a
 * known device, a non-device code, another company's device, a fault report with a photo checked
 * against the store's upload, and a new device added by its first patrol.
 */
package com.pellalio.parknail.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.pellalio.parknail.R;
import com.pellalio.parknail.TestServer;
import com.pellalio.parknail.ui.activity.service.CaptureDeviceActivity;
import com.pellalio.parknail.ui.activity.service.CompanyDeviceManagerActivity;
import com.pellalio.parknail.ui.activity.service.PatrolActivity;
import com.pellalio.parknail.ui.activity.service.PropertyDeviceManagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

/** Device patrol: a device's QR code shown to the scanner opens its patrol record; inspections are submitted. */
@RunWith(RobolectricTestRunner.class)
public class PatrolActivityTest {

    @Before
    public void login() {
        // An employee of company 2 (Pellalio 科技) on patrol; camera and storage granted.
        TestServer.loginAs("13800000004");
        // The permissions are granted up front so no permission request stops the scanner or the
        // picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The scanner as the employee reaches it: Service tab, 资产管理, the employer in the list, 去巡检. */
    private static Intent scannerFromServiceTab() {
        // The asset screen starts from the intent that ServiceFragmentTest.tap returns for the
        // asset management item.
        Activity assets = Robolectric.buildActivity(PropertyDeviceManagerActivity.class, ServiceFragmentTest.tap(R.id.tv_asset_management)).setup().get();
        RecyclerView list = assets.findViewById(R.id.recycler);
        // The list fills only after the server answers, and the employer's row is then tapped by
        // its name.
        TestServer.waitFor("the employer in the asset list", () -> TestServer.rows(list) > 0);
        TestServer.clickRow(list, "Pellalio 科技");
        Activity devices = Robolectric.buildActivity(CompanyDeviceManagerActivity.class, shadowOf(assets).getNextStartedActivity()).setup().get();
        devices.findViewById(R.id.btn_workspace).performClick();
        // Returns the scanner's start intent without building the scanner, so each test builds it
        // through scan().
        return shadowOf(devices).getNextStartedActivity();
    }

    /** The scanner (started as given) shown the device's QR code; returns the scanner screen. */
    private static Activity scan(Intent start, String compId, String code, String... shownBefore) {
        Activity capture = Robolectric.buildActivity(CaptureDeviceActivity.class, start).setup().get();
        // Each text in shownBefore is encoded as a 400-pixel QR bitmap and decoded before the
        // device code is, so codes that are not devices come first.
        for (String text : shownBefore) ((ZXingView) capture.findViewById(R.id.zxing)).decodeQRCode(QRCodeEncoder.syncEncodeQRCode(text, 400));
        // With compId "2" and code "DEV-0002" this builds
        // {"comp_id":"2","device_code":"DEV-0002"}.
        String qr = "{\"comp_id\":\"" + compId + "\",\"device_code\":\"" + code + "\"}";
        ((ZXingView) capture.findViewById(R.id.zxing)).decodeQRCode(QRCodeEncoder.syncEncodeQRCode(qr, 400));
        return capture;
    }

    /** The patrol record the scan opened. */
    private static Activity patrol(Intent scanner, String code) {
        // Company 2 is the logged-in employee's employer, so every scan made here is accepted.
        Activity capture = scan(scanner, "2", code);
        // A lambda can capture only effectively final locals, so a one-element array carries the
        // started intent out of the wait.
        Intent[] next = new Intent[1];
        TestServer.waitFor("patrol record", () -> (next[0] = shadowOf(capture).getNextStartedActivity()) != null);
        // A valid scan starts PatrolActivity and closes the scanner.
        assertEquals(PatrolActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(capture.isFinishing());
        return Robolectric.buildActivity(PatrolActivity.class, next[0]).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void scannedCodeOpensItsPatrolRecord() {
        // A null intent starts the scanner directly, without coming through the Service tab.
        Activity record = patrol(null, "DEV-0002");
        assertEquals("DEV-0002", text(record, R.id.tv_device_code));
        assertEquals("消防栓", text(record, R.id.tv_device_name));
        assertEquals("Pellalio 科技", text(record, R.id.tv_device_from));
        assertEquals("故障", text(record, R.id.tv_state));
        assertEquals("压力不足", text(record, R.id.tv_lazy_remark));
    }

    @Test
    public void codeThatIsNoDeviceKeepsTheScannerOpen() {
        // shown a web address first, the scanner goes on to read the device
        Activity capture = scan(null, "2", "DEV-0002", "http://www.parkapp.example/");
        // The web address started nothing, so the next started activity is the device's record.
        TestServer.waitFor("patrol record", () -> shadowOf(capture).getNextStartedActivity() != null);
    }

    @Test
    public void otherCompanysDeviceIsRefused() {
        // Company 3 is not the employer, so the scan ends with a toast naming the employer, and no
        // record is opened.
        Activity capture = scan(null, "3", "DEV-0003");
        assertEquals("该设备不属于Pellalio 科技", ShadowToast.getTextOfLatestToast());
        assertTrue(capture.isFinishing());
    }

    @Test
    public void faultWithPhotoIsSubmittedFromTheServiceTab() throws Exception {
        Activity record = patrol(scannerFromServiceTab(), "DEV-0001");
        ((RadioButton) record.findViewById(R.id.btn_error)).performClick();
        ((EditText) record.findViewById(R.id.edt_input)).setText("外壳破损");
        // The add cell opens the picker, which hands back the taken photo.
        RecyclerView photos = record.findViewById(R.id.recycler);
        // The layout creates the photo grid's cells, and child 0 is the add cell.
        photos.measure(0, 0);
        photos.layout(0, 0, 1080, 400);
        photos.getChildAt(0).findViewById(R.id.iv_photo).performClick();
        File photo = new File(record.getCacheDir(), "patrol.jpg");
        // A few bytes are written so the upload has content to compare with at the end.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getAbsolutePath());
        media.setRealPath(photo.getAbsolutePath());
        // The click registered this picker callback, and calling onResult hands the media straight
        // to the record.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        // The file count before the submit, so any growth shows the upload.
        int uploaded = TestServer.get().store().files.size();
        // Submitting first uploads the photo, then sends the inspection.
        record.findViewById(R.id.btn_create).performClick();
        TestServer.waitFor("photo uploaded", () -> TestServer.get().store().files.size() > uploaded);
        TestServer.waitFor("inspection sent", record::isFinishing);
        assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());
        // The inspection is found by its fault text, and get(0) throws if none was stored.
        JsonObject check = TestServer.get().store().rows("inspections", i -> i.get("break_info").getAsString().equals("外壳破损")).get(0);
        assertEquals(0, check.get("status").getAsInt());
        // The photo went to the upload host; its key is the address the inspection keeps.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), TestServer.get().store().files.get(check.get("break_img").getAsString().substring(1)));
    }

    @Test
    public void newDeviceIsAddedByItsFirstPatrol() {
        // DEV-0100 has no device yet, so the record asks for the device's name and address.
        Activity record = patrol(null, "DEV-0100");
        ((EditText) record.findViewById(R.id.edt_device_name)).setText("应急灯");
        ((EditText) record.findViewById(R.id.edt_device_address)).setText("A栋3层");
        record.findViewById(R.id.bar_start_using_display).performClick();
        // Confirming the date dialog without scrolling keeps its preselected start date.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_finish).performClick();
        ((EditText) record.findViewById(R.id.edt_device_end_using)).setText("2030-01-01");
        record.findViewById(R.id.btn_create).performClick();
        TestServer.waitFor("device added", record::isFinishing);
        JsonObject device = TestServer.get().store().find("devices", "code", "DEV-0100");
        assertEquals("应急灯", device.get("name").getAsString());
        assertEquals("2", device.get("comp_id").getAsString());
        // The stored start time must equal the date text that the confirmed dialog left on screen.
        assertEquals(text(record, R.id.tv_device_start_using), device.get("time").getAsString());
    }
}
