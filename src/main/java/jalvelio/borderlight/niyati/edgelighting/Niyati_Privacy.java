/*
 * Shows the privacy policy page in an embedded WebView, after moving the toolbar below the status
 * bar when the stored "main_status" flag is on. onCreate reads the "Staus_Bar_Edge" preferences,
 * adjusts the toolbar layout, then configures the WebView and loads the policy URL. Pressing back
 * reopens Niyati_MainActivity and closes this screen.
 */
package jalvelio.borderlight.niyati.edgelighting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import jalvelio.borderlight.niyati.edgelighting.ads.Zcard_Const;

public class Niyati_Privacy extends AppCompatActivity {

    private WebView webView;

    RelativeLayout relative_toolbar;

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    boolean is_main_on = false;
    int st_height=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.niyati_activity_privacy);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        relative_toolbar = findViewById(R.id.relative_toolbar);

        pref = getSharedPreferences("Staus_Bar_Edge", MODE_PRIVATE);
        editor = pref.edit();
        is_main_on = pref.getBoolean("main_status", false);
        // Java evaluates the default argument on every call, so Niyati_Utill.getStausBarHeight
        // runs even when a height is stored; the stored value wins when present.
        st_height = pref.getInt("status_height", Niyati_Utill.getStausBarHeight(Niyati_Privacy.this));

        // When on, the toolbar gets a top margin of st_height pixels so it sits below the status
        // bar area; the else branch keeps whatever margins the layout declared.
        if (is_main_on) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relative_toolbar.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            params.setMargins(0, st_height, 0, 0);
            relative_toolbar.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relative_toolbar.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            relative_toolbar.setLayoutParams(params);
        }

        webView = findViewById(R.id.webview);
        final WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        // Installing a client keeps link navigation inside this WebView instead of handing URLs to
        // another app; the override just returns the default decision.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(Zcard_Const.PRIVACY_POLICY);
    }

    private class WebViewClient extends android.webkit.WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, then Niyati_MainActivity is started explicitly so back
        // from here lands on the main screen.
        super.onBackPressed();
        Intent intent = new Intent(Niyati_Privacy.this, Niyati_MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
