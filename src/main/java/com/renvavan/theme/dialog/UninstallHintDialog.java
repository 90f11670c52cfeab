/*
 * A full-screen dialog tells the user that the input app has to be uninstalled, and its button
 * sends them to a download page. The constructor inflates the layout and wires the button.
 * setUninstallTexts() must be called after construction to fill in the button label and hint text
 * and to log a stat event. Clicking the button logs another event, tries the market link and falls
 * back to the apk url in a browser, then dismisses the dialog.
 */
package com.renvavan.theme.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.renvavan.theme.dreamcar.R;
import com.renvavan.theme.log.StatLogger;
import com.renvavan.theme.utils.BrowserUtils;
import com.renvavan.theme.utils.GlobalConfig;

import org.core.base.util.MarketUtils;

public class UninstallHintDialog extends Dialog {
    private static final String TAG = UninstallHintDialog.class.getSimpleName();
    /**
     * Body text view from the inflated layout; it has no text of its own until setUninstallTexts()
     * runs.
     */
    private TextView hintText;
    private TextView confirmButton;

    public UninstallHintDialog(Context context) {
        super(context, R.style.dialog);
        initViews();
    }

    /**
     * Runs from the constructor, so both views exist before any setter is called.
     */
    private void initViews() {
        setContentView(R.layout.dialog_theme_error_hint);
        this.confirmButton = findViewById(R.id.rl_button);
        this.hintText = findViewById(R.id.rl_emoji_error_hint);
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UninstallHintDialog.this.openDownloadPage();
            }
        });
    }

    /**
     * The market call returns false when the link could not be opened, and only then does the
     * browser get the apk url; either way the dialog closes.
     */
    private void openDownloadPage() {
        StatLogger.logEvent(12004);
        GlobalConfig gc = GlobalConfig.getInstance(getContext());
        // Fall back to the apk url when the market page can't be opened.
        if (!MarketUtils.openMarket(getContext(), gc.getGpUrl(), false, 0, 0)) {
            BrowserUtils.openUrl(getContext(), gc.getApkUrl());
        }
        dismiss();
    }

    /**
     * Calling this before show() means the dialog never appears with the layout's default texts.
     */
    public void setUninstallTexts() {
        Resources res = getContext().getResources();
        StatLogger.logEvent(12003);
        this.confirmButton.setText(R.string.uninstall_button_title);
        // The app name resource fills the single format argument of the hint string.
        this.hintText.setText(res.getString(R.string.enable_error_uninstall_pdk_hint, new Object[]{res.getString(R.string.app_name)}));
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        int screenW = window.getWindowManager().getDefaultDisplay().getWidth();
        // Writes back the current attributes unchanged before the size is set.
        window.setAttributes(window.getAttributes());
        // Full screen width, and MATCH_PARENT for the height, applied after super.show()
        // since the window is only laid out then.
        window.setLayout(screenW, WindowManager.LayoutParams.MATCH_PARENT);
    }
}
