/*
 * Extends the platform MediaController with a small square button at its top-right corner. The
 * button is built in the constructor but added to the view only when setAnchorView runs. Callers
 * attach its click action through setOnFSClickListener, and the button must exist before that
 * call.
 */
package tr.com.velvirel.android;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.MediaController;

public class FullscreenMediaController extends MediaController {
    private Button fullscreenButton;
    private int buttonSize = 0;
    private int buttonMargin = 0;

    public FullscreenMediaController(Context context) {
        super(context);
        createButton(context);
    }

    private void createButton(Context context) {
        fullscreenButton = new Button(context);
        fullscreenButton.setBackgroundResource(R.drawable.fs);
        fullscreenButton.setText("TAM");
        fullscreenButton.setTextSize(8);
        // Converts 24 dp to pixels with rounding: at density 2.0 this is (int)(48 + 0.5) = 48, and
        // at density 1.5 it is 36.
        buttonSize = (int) (24 * context.getResources().getDisplayMetrics().density + 0.5f);
        buttonMargin = (int) (2 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override public void setAnchorView(View view) {
        super.setAnchorView(view);

        // MediaController is a FrameLayout, so FrameLayout.LayoutParams with a gravity place the
        // button inside the controller's own layout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(buttonSize, buttonSize);
        params.gravity = Gravity.TOP | Gravity.END;
        // Both offsets are multiples of the 2 dp margin: 16 dp from the top and 20 dp from the
        // right.
        params.topMargin = buttonMargin * 8;
        params.rightMargin = buttonMargin * 10;

        addView(fullscreenButton, params);
    }

    public void setOnFSClickListener(View.OnClickListener listener) {
        fullscreenButton.setOnClickListener(listener);
    }
}
