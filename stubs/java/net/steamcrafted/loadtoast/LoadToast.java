// Stand-in for LoadToast (net.steamcrafted.loadtoast, not served by any registry): written from the
// app's caller (SplashScreenActivity); only the members it calls. It shows a small bar with a spinner
// and the text at the top of the activity's content frame; success() takes it away.
package net.steamcrafted.loadtoast;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A loading notice shown over an activity until the work it announces succeeds.
 * Outside an activity it falls back to a plain Toast with the text.
 */
public class LoadToast {

    private final Context context;
    private String text = "";
    private int backgroundColor = Color.WHITE;
    private int textColor = Color.BLACK;
    private int progressColor = Color.BLACK;
    private LinearLayout view;

    public LoadToast(Context context) {
        this.context = context;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        if (view != null) {
            ((TextView) view.getChildAt(1)).setText(this.text);
        }
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
    }

    public void show() {
        if (!(context instanceof Activity)) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            return;
        }
        ViewGroup content = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        if (content == null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            return;
        }
        hide();

        int pad = dp(12);
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(dp(24));
        view.setBackground(background);

        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        spinner.setIndeterminateTintList(ColorStateList.valueOf(progressColor));
        view.addView(spinner, new LinearLayout.LayoutParams(dp(24), dp(24)));

        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(textColor);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.leftMargin = pad;
        view.addView(label, labelParams);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        params.topMargin = dp(48);
        content.addView(view, params);
    }

    /** The work succeeded: the notice goes away. */
    public void success() {
        hide();
    }

    private void hide() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()));
    }
}
