// Stand-in for BGAQRCode's QRCodeView (cn.bingoogolapple:bga-qrcode-zxing is not served). The
// camera is a device that isn't here: the view keeps the camera and spotting state, and a frame is
// handed to decodeQRCode(Bitmap) as the camera would hand it; while spotting, a decoded text goes to
// the Delegate's onScanQRCodeSuccess and spotting stops.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class QRCodeView extends RelativeLayout {

    public interface Delegate {

        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private final ScanBoxView scanBoxView;
    private Delegate delegate;
    private boolean cameraOpen;
    private boolean spotting;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scanBoxView = new ScanBoxView(context);
        scanBoxView.setVisibility(GONE);
        addView(scanBoxView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }

    public Delegate getDelegate() {
        return delegate;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** Opens the camera (if not open) and starts looking for a code in its frames. */
    public void startSpot() {
        // Only flags are set here; the library's startSpot opens the device camera.
        cameraOpen = true;
        spotting = true;
    }

    /** startSpot, and shows the scan box. */
    public void startSpotAndShowRect() {
        startSpot();
        scanBoxView.setVisibility(VISIBLE);
    }

    /** Stops looking, hides the scan box and releases the camera. */
    public void stopCamera() {
        spotting = false;
        cameraOpen = false;
        scanBoxView.setVisibility(GONE);
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /**
     * A camera frame: while spotting, a code found in it is reported to the delegate and spotting
     * stops; a frame without a code is passed over. Returns the decoded text, or null.
     */
    public String decodeQRCode(Bitmap frame) {
        if (!spotting || !cameraOpen) return null;
        String result = decode(frame);
        if (result != null) {
            spotting = false;
            if (delegate != null) delegate.onScanQRCodeSuccess(result);
        }
        return result;
    }

    /** The text of the code in the bitmap, or null. */
    protected abstract String decode(Bitmap bitmap);
}
