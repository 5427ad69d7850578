/*
 * Decodes QR codes continuously from the DecoratedBarcodeView in scan_qr_code. The first result
 * that has text is returned to the caller as RESULT_OK, with the text under "data", and the
 * activity then finishes. The scanner follows the activity's lifecycle: it resumes in onResume and
 * pauses in onPause.
 */
package io.aida.plato.components.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import java.util.List;

/**
 * Scans a QR code with the camera and hands its text back as the result's "data" extra.
 */
public class ScanQrCodeModalActivity extends AppCompatActivity implements BarcodeCallback {

    private DecoratedBarcodeView barcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_qr_code);
        barcodeView = (DecoratedBarcodeView) findViewById(R.id.barcode_scanner);
        // Continuous mode calls barcodeResult for each decoded result rather than just once.
        barcodeView.decodeContinuous(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        // Pausing the scanner before super.onPause stops the camera before the activity leaves the
        // foreground.
        barcodeView.pause();
        super.onPause();
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        // A result without text is ignored and scanning goes on. Leaving with back sets no result,
        // so the caller sees RESULT_CANCELED.
        if (result.getText() != null) {
            setResult(RESULT_OK, new Intent().putExtra("data", result.getText()));
            finish();
        }
    }

    @Override
    public void possibleResultPoints(List<ResultPoint> resultPoints) {
    }
}
