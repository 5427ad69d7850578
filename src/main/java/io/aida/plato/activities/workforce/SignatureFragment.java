/*
 * Captures a finger-drawn signature and returns it to the calling activity as an image file.
 * findViews builds a SignaturePad and puts it into the signature_pad container. bindListeners
 * wires Clear to reset the pad and Save to save. save refuses an empty pad, renders the pad to a
 * bitmap, writes it to a file and finishes with the file's path. The pad keeps one Path and a
 * signed flag, and clear resets both together.
 */
package io.aida.plato.activities.workforce;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.util.FileUtils;
import io.aida.plato.util.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * The customer signs for a job with a finger. Save writes the drawing as a PNG file among the
 * user's pictures, and the host returns RESULT_OK with the file's path as the "data" extra.
 */
public class SignatureFragment extends BaseFragment {

    private View container;
    private SignaturePad pad;
    private Button clearButton;
    private Button saveButton;

    @Override
    protected int getLayoutResId() {
        return R.layout.signature;
    }

    @Override
    protected void findViews() {
        container = getView().findViewById(R.id.container);
        // The pad is built in code, so it is added to the layout's container and sized to fill it.
        pad = new SignaturePad(getActivity());
        ((ViewGroup) getView().findViewById(R.id.signature_pad)).addView(pad,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        clearButton = (Button) getView().findViewById(R.id.clear);
        saveButton = (Button) getView().findViewById(R.id.save);
        clearButton.setText("Clear");
        saveButton.setText("Save");
    }

    @Override
    protected void bindListeners() {
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pad.clear();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    @Override
    protected void applyTheme() {
        theme.styleBackground(container);
        theme.styleButtons(Arrays.asList(clearButton, saveButton));
    }

    private void save() {
        // A pad counts as signed only after a move or a lift, so an untouched or cleared pad shows
        // an error and nothing is saved.
        if (!pad.isSigned()) {
            ToastUtils.showError(getActivity(), translator.translate("jobs.message.signature_empty"));
            return;
        }
        try {
            // An IOException from creating or writing the file leaves the activity open and shows
            // the exception's message.
            File file = FileUtils.createImageFile(getActivity(), level);
            FileUtils.saveBitmap(pad.getBitmap(), file);
            // The result is set before finish, so the caller receives RESULT_OK and the path.
            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("data", file.getAbsolutePath()));
            getActivity().finish();
        } catch (IOException e) {
            ToastUtils.showError(getActivity(), e.getMessage());
        }
    }

    /**
     * Draws the strokes of a finger in black on white.
     */
    static class SignaturePad extends View {
        /**
         * All strokes share one Path; each new touch starts a subpath, so earlier strokes stay
         * until clear.
         */
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean signed;

        SignaturePad(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // Four density-independent pixels: on a screen with density 2.0 the line is 8 pixels
            // wide.
            paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A press only moves the pen: it draws nothing and leaves signed unchanged.
                    path.moveTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    // A tap (press and lift at one point) still sets signed, because the lift adds
                    // a line of zero length.
                    path.lineTo(event.getX(), event.getY());
                    signed = true;
                    break;
                default:
                    // For other actions, such as a cancel, it returns false and skips the redraw.
                    return false;
            }
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Fills the view white first, so the saved image has a white background and is not
            // transparent.
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
        }

        boolean isSigned() {
            return signed;
        }

        void clear() {
            path.reset();
            signed = false;
            invalidate();
        }

        Bitmap getBitmap() {
            // createBitmap rejects a zero size, so a pad that has not been laid out yet gives a
            // 1x1 bitmap.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            // draw runs onDraw onto the bitmap's canvas, which gives the same white background and
            // strokes as on screen.
            draw(new Canvas(bitmap));
            return bitmap;
        }
    }
}
