/*
 * Lays out two buttons in one row, abandon first and continue second. Whoever shows the popup
 * attaches the click handlers through the two setters.
 */
package com.miui.zeus.mimo.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/** The view of the popup that asks before an ad opens an app: abandon or continue. */
public class MimoTemplateDeepLinkTipsView extends LinearLayout {
    public final Button abandonButton;
    public final Button continueButton;

    public MimoTemplateDeepLinkTipsView(Context context) {
        super(context);
        abandonButton = new Button(context);
        abandonButton.setText("Abandon");
        continueButton = new Button(context);
        continueButton.setText("Continue");
        // A width of 0 with a weight of 1 on both buttons makes the row split in half, whatever
        // the length of the labels.
        addView(abandonButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(continueButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public static MimoTemplateDeepLinkTipsView create(Activity activity) {
        return new MimoTemplateDeepLinkTipsView(activity);
    }

    public void setClickAbandonBtn(View.OnClickListener listener) {
        abandonButton.setOnClickListener(listener);
    }

    /**
     * Sets the handler of the continue button.
     */
    public void setContinueCancelBtn(View.OnClickListener listener) {
        continueButton.setOnClickListener(listener);
    }
}
