/*
 * Provides a single shared overlay view, one pixel wide and full height, that can never be touched
 * or focused and serves only to watch the system UI. While attached it listens for system UI
 * visibility changes. On Android O and later, when full-screen mode is set, it recomputes the
 * window's visible frame and tells its listener whether the status bar counts as hidden. Callers
 * get the view from initialize, add it with layout_param, and drop it with makeViewNull so the
 * next initialize builds a new one.
 */
package jalvelio.borderlight.niyati.edgelighting;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

public class Niyati_StatusBarView extends View
        implements View.OnSystemUiVisibilityChangeListener, ViewTreeObserver.OnGlobalLayoutListener
{

    /**
     * The shared instance; the static setters act on it only when it is non-null.
     */
    private static Niyati_StatusBarView myView;

    private final Niyati_StatusBarListener listener;
    private final Rect visibleFrame;
    private int systemUiVisibility;
    private int statusBarWidth;
    private boolean orientation;
    private boolean fullScreen;
    public final WindowManager.LayoutParams layout_param;
    /**
     * Baseline flags value; any other value reported by the system counts as hidden.
     */
    int initialVisibility = 0;

    private Niyati_StatusBarView(Context context, final Niyati_StatusBarListener listener, boolean is_full, boolean orientation) {
        super(context);
        this.listener = listener;

        layout_param = new WindowManager.LayoutParams();
        layout_param.width = 1;
        layout_param.height = WindowManager.LayoutParams.MATCH_PARENT;
        // TYPE_TOAST is kept only below 7.1; 7.1 gets TYPE_PHONE, and O and later get
        // TYPE_APPLICATION_OVERLAY.
        layout_param.type = WindowManager.LayoutParams.TYPE_TOAST;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            layout_param.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1)
            layout_param.type = WindowManager.LayoutParams.TYPE_PHONE;


        layout_param.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layout_param.format = PixelFormat.TRANSLUCENT;

        visibleFrame = new Rect();
        fullScreen = is_full;
        this.orientation = orientation;


    }

    /**
     * Returns the existing instance when there is one and ignores the arguments, so the listener
     * and flags from the first call hold until makeViewNull.
     */
    public static Niyati_StatusBarView initialize(Context context, final Niyati_StatusBarListener listener, boolean is_full, boolean orientation) {

            if ( myView == null) {
                synchronized (Niyati_StatusBarView.class) {
                    myView = new Niyati_StatusBarView(context, listener, is_full, orientation);
                    myView.initialVisibility = 0;
                }
            }

        return myView;
    }

    public static Niyati_StatusBarView getHelper() {
        return myView;
    }

    public static void makeViewNull() {
        myView = null;
    }

    public void updateWidth() {
        getWindowVisibleDisplayFrame(visibleFrame);
        statusBarWidth = visibleFrame.width();
    }

    public static void updateStatusWidth() {
        myView.updateWidth();
    }

    public static void setOrientation(boolean orientation) {
        if ( myView != null)
            myView.orientation =orientation;
    }

    public static void setFull(boolean is_full) {
        if ( myView != null)
            myView.fullScreen = is_full;
    }

    @Override
    public void onGlobalLayout() {

    }

    /**
     * Example with fullScreen set: visibility 4 and a frame top of 63 gives 4 != 0, so hidden is
     * true. Visibility 0 with top 63 gives false, and a top of 0 gives true whatever the flags.
     */
    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d("TAG", "UI visibility change :v");
            systemUiVisibility = visibility;
            if (listener != null && fullScreen) {
                // Refreshed here because the frame top is part of the hidden test.
                getWindowVisibleDisplayFrame(visibleFrame);

                listener.setStatusHidden(systemUiVisibility != initialVisibility || visibleFrame.top == 0);
            }
        } else
            Log.d("TAG", "UI visibility ignored");
    }

    /**
     * Removes both listeners registered in onAttachedToWindow; the JELLY_BEAN check is there
     * because removeOnGlobalLayoutListener exists only from that API level.
     */
    @Override
    public void onDetachedFromWindow() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        //noinspection deprecation
        setOnSystemUiVisibilityChangeListener(null);
        super.onDetachedFromWindow();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        getViewTreeObserver().addOnGlobalLayoutListener(this);
        //noinspection deprecation
        setOnSystemUiVisibilityChangeListener(this);
    }
}
