/*
 * Stand-in for the camera barcode scanner view that barcodereader shows. The camera is the
 * device's (android.hardware.Camera): this view shows its preview, decodes each preview frame
 * with ZXing (com.google.zxing:core) from its luminance, and hands the first barcode found to the
 * result handler; frames then stop until resumeCameraPreview() resumes them.
 */
package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * A SurfaceView here; the library's view is a FrameLayout holding a preview and a viewfinder.
 */
public class ZXingScannerView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /** Gets the decoded barcode. */
    public interface ResultHandler {
        void handleResult(Result result);
    }

    public Camera camera;
    public ResultHandler handler;
    public boolean flash;
    public final MultiFormatReader reader = new MultiFormatReader();

    public ZXingScannerView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void setResultHandler(ResultHandler handler) {
        this.handler = handler;
    }

    /** Opens the camera and starts taking its frames. */
    public void startCamera() {
        if (camera != null) {
            return;
        }
        // Opened on the calling thread, where the library uses its own camera thread.
        camera = Camera.open();
        if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
            surfaceCreated(getHolder());
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
        setFlash(flash);
    }

    /** Stops and releases the camera. */
    public void stopCamera() {
        if (camera == null) {
            return;
        }
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    /** Takes frames again, for this handler. */
    public void resumeCameraPreview(ResultHandler handler) {
        this.handler = handler;
        if (camera != null) {
            camera.setPreviewCallback(this);
        }
    }

    public void setFlash(boolean on) {
        flash = on;
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        // Decodes the whole unrotated frame and calls the handler right away, where the library
        // crops to its viewfinder, rotates for portrait and posts the result to the main thread.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            frameCamera.setPreviewCallback(null);
            if (handler != null) {
                handler.handleResult(result);
            }
        } catch (ReaderException notFound) {
            // no barcode in this frame: wait for the next one
        } finally {
            reader.reset();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
