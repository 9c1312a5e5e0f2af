/*
 * Builds a colour picker entirely in code and shows it in a popup centred over the parent's
 * window. Builder fills the fields of one instance made through the private constructor. show
 * splits the initial colour into hsv and alpha, then adds the optional swatch and hex label, one
 * slider per enabled channel, and the two buttons. Every slider writes its channel into the shared
 * hsv or alpha and calls updateColor, which rebuilds the colour and refreshes the swatch and
 * label. The OK handler reads the same shared state, so the colour handed out is whatever the
 * sliders show at that moment.
 */
package jalvelio.borderlight.niyati.edgelighting;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Colour picker shown in a popup over the given view: hue and saturation sliders, brightness and
 * alpha sliders when enabled, a swatch of the colour and its hex value when asked, and the OK and
 * Cancel buttons. Only OK hands the colour to the observer; both close the popup.
 */
public class Niyati_ColorPickerPopup {
    private final Context context;
    private int initialColor;
    /**
     * Set only through Builder; each defaults to false, so an option left unset hides its part.
     */
    private boolean enableBrightness, enableAlpha, showIndicator, showValue;
    private String okTitle, cancelTitle;

    /**
     * Hue in degrees from 0 to 360, then saturation and brightness from 0 to 1, the layout that
     * Color.colorToHSV and HSVToColor use.
     */
    private final float[] hsv = new float[3];
    /**
     * Alpha from 0 to 255, combined with hsv whenever the colour is rebuilt.
     */
    private int alpha;
    /**
     * These stay null unless their option is on; updateColor checks for null before touching them.
     */
    private View swatch;
    private TextView tv_value;

    /**
     * Private, so instances come only from Builder.
     */
    private Niyati_ColorPickerPopup(Context context) {
        this.context = context;
    }

    public void show(View parent, final ColorPickerObserver observer) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenwidth = metrics.widthPixels;
        int screenheight = metrics.heightPixels;
        // The sliders start at the initial colour; without a brightness or alpha slider its own
        // brightness or alpha is kept.
        Color.colorToHSV(initialColor, hsv);
        // If initialColor was never set it is 0, which gives hue, saturation, brightness and alpha
        // of 0.
        alpha = Color.alpha(initialColor);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // On a 720-pixel-wide screen the padding is 720*30/1080 = 20 pixels on each side.
        int pad = screenwidth * 30 / 1080;
        layout.setPadding(pad, pad, pad, pad);

        if (showIndicator) {
            swatch = new View(context);
            // The swatch height is scaled from 100 design pixels, e.g. 1280*100/1920 = 66 pixels
            // on a 1280-pixel-tall screen.
            layout.addView(swatch, LinearLayout.LayoutParams.MATCH_PARENT, screenheight * 100 / 1920);
        }
        if (showValue) {
            tv_value = new TextView(context);
            tv_value.setGravity(Gravity.CENTER);
            layout.addView(tv_value);
        }
        // setProgress runs before the listener is attached, so building a slider does not round
        // hsv; a channel takes the slider's whole-number step only once that slider moves.
        addSlider(layout, "Hue", 360, Math.round(hsv[0]), 0);
        // Saturation runs from 0 to 100 on the bar and is divided by 100 when it is written back.
        addSlider(layout, "Saturation", 100, Math.round(hsv[1] * 100), 1);
        if (enableBrightness) addSlider(layout, "Brightness", 100, Math.round(hsv[2] * 100), 2);
        if (enableAlpha) addSlider(layout, "Alpha", 255, alpha, 3);

        // The popup is 900 of 1080 design pixels wide, and its height follows the content.
        final PopupWindow popupWindow = new PopupWindow(layout, screenwidth * 900 / 1080, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        LinearLayout layout_buttons = new LinearLayout(context);
        Button btn_cancel = new Button(context);
        btn_cancel.setText(cancelTitle);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        Button btn_ok = new Button(context);
        btn_ok.setText(okTitle);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // HSVToColor packs alpha with the colour. With alpha 128 and hsv {0, 1, 1} the
                // result is 0x80FF0000.
                observer.onColorPicked(Color.HSVToColor(alpha, hsv));
                popupWindow.dismiss();
            }
        });
        // Zero width with weight 1 gives the two buttons equal halves of the row.
        layout_buttons.addView(btn_cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        layout_buttons.addView(btn_ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(layout_buttons);

        // Run once before showing, so the swatch and label match the initial colour before any
        // slider moves.
        updateColor();
        // parent supplies the window to attach to; the popup itself is centred with no offset.
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * index 0..2 is the hue, saturation or brightness in hsv, 3 the alpha.
     */
    private void addSlider(LinearLayout layout, String title, int max, int progress, final int index) {
        TextView tv_title = new TextView(context);
        tv_title.setText(title);
        layout.addView(tv_title);

        SeekBar seekBar = new SeekBar(context);
        seekBar.setMax(max);
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Index 3 takes the raw progress as alpha, index 0 takes degrees, and the others
                // are scaled. A saturation bar at 75 sets hsv[1] = 0.75.
                if (index == 3) alpha = progress;
                else hsv[index] = index == 0 ? progress : progress / 100f;
                updateColor();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        layout.addView(seekBar);
    }

    private void updateColor() {
        int color = Color.HSVToColor(alpha, hsv);
        if (swatch != null) swatch.setBackgroundColor(color);
        // %08X prints all four bytes in upper-case hex with alpha first; opaque green shows as
        // #FF00FF00.
        if (tv_value != null) tv_value.setText(String.format("#%08X", color));
    }

    public interface ColorPickerObserver {
        /**
         * Called only from the OK button's handler, right before the popup is dismissed.
         */
        void onColorPicked(int color);
    }

    /**
     * Each setter changes the same popup and returns the builder for chaining. build returns that
     * one instance, so calling build twice yields the same object.
     */
    public static class Builder {
        private final Niyati_ColorPickerPopup popup;

        public Builder(Context context) {
            popup = new Niyati_ColorPickerPopup(context);
        }

        public Builder initialColor(int color) {
            popup.initialColor = color;
            return this;
        }

        public Builder enableBrightness(boolean enable) {
            popup.enableBrightness = enable;
            return this;
        }

        public Builder enableAlpha(boolean enable) {
            popup.enableAlpha = enable;
            return this;
        }

        public Builder okTitle(String title) {
            popup.okTitle = title;
            return this;
        }

        public Builder cancelTitle(String title) {
            popup.cancelTitle = title;
            return this;
        }

        public Builder showIndicator(boolean show) {
            popup.showIndicator = show;
            return this;
        }

        public Builder showValue(boolean show) {
            popup.showValue = show;
            return this;
        }

        /**
         * Unset titles leave okTitle and cancelTitle null when show labels the buttons.
         */
        public Niyati_ColorPickerPopup build() {
            return popup;
        }
    }
}
