/*
 * A full-screen dialog reports a version mismatch between this theme and the input app, with
 * wording chosen by setMode(). Mode 0 shows the minimum-version hint with an agree button that
 * only dismisses. Mode 1 shows the maximum-version hint with an uninstall button that opens the
 * market page, or the apk url in a browser when the market can't be opened, before dismissing.
 * setMode() should be called before show() so the texts match the mode.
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
import com.renvavan.theme.utils.BrowserUtils;
import com.renvavan.theme.utils.GlobalConfig;

import org.core.base.util.MarketUtils;

public class VersionErrorDialog extends Dialog {
    private static final String TAG = VersionErrorDialog.class.getSimpleName();
    private TextView contentText;
    /**
     * Defaults to 0. Only 0 and 1 change the texts, and only 1 makes the button open a download
     * page.
     */
    private int mode;
    private TextView okButton;

    public VersionErrorDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_theme_version_error_hint);
        this.okButton = findViewById(R.id.btnOK);
        this.contentText = findViewById(R.id.textContent);
        this.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mode is read at click time, so the latest setMode() call decides what the
                // button does.
                if (VersionErrorDialog.this.mode == 1) {
                    GlobalConfig gc = GlobalConfig.getInstance(VersionErrorDialog.this.getContext());
                    if (!MarketUtils.openMarket(VersionErrorDialog.this.getContext(), gc.getGpUrl(), false, 0, 0)) {
                        BrowserUtils.openUrl(VersionErrorDialog.this.getContext(), gc.getApkUrl());
                    }
                }
                VersionErrorDialog.this.dismiss();
            }
        });
    }

    /**
     * Any value other than 0 or 1 is stored but leaves the layout's default texts in place.
     */
    public void setMode(int mode) {
        this.mode = mode;
        // Mode 0 returns early, so the mode 1 branch below never runs for it.
        if (mode == 0) {
            Resources res = getContext().getResources();
            this.contentText.setText(res.getString(R.string.version_error_min_hint, new Object[]{res.getString(R.string.app_name)}));
            this.okButton.setText(R.string.agreed);
            return;
        }
        if (1 == mode) {
            this.okButton.setText(R.string.uninstall_button_title);
            this.contentText.setText(R.string.version_error_max_hint);
        }
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        int screenW = window.getWindowManager().getDefaultDisplay().getWidth();
        WindowManager.LayoutParams lp = window.getAttributes();
        // An alpha of 1.0 makes the dialog window fully opaque.
        lp.alpha = 1.0f;
        window.setAttributes(lp);
        // The dialog spans the screen width and full height.
        window.setLayout(screenW, WindowManager.LayoutParams.MATCH_PARENT);
    }
}
