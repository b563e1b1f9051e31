/*
 * Shows a confirm-or-cancel tip dialog whose colors, texts, optional icon, ad label and
 * alternative intent header are fixed at construction. The constructor only stores settings; views
 * are looked up and styled in onCreate, so the view fields stay null until the dialog is created.
 * Both buttons report to listener, which may be null, and touches outside the dialog do not close
 * it.
 */
package app.editor.ui2;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import ar.selfie.beauty.camera.R;

public class TipDialog extends EditorDialog implements View.OnClickListener {


    public Context context;
    public TextView titleText;
    public LinearLayout titleLayout;
    public TextView intentTitleText;
    public AppCompatImageView intentIconView;
    public AppCompatTextView cancelButton;
    public AppCompatTextView okButton;
    public TextView contentText;
    public View contentView;
    public LinearLayout tipLayout;
    public AppCompatImageView iconView;
    public AppCompatTextView adText;
    public LinearLayout intentTitleLayout;
    public LayoutInflater inflater;
    public TipListener listener;
    public int textColor;
    public int backgroundColor;
    public String title = "";
    public String content = "";
    public boolean showIcon = false;
    public boolean showIntent = false;
    public String intentTitle;
    /**
     * A value of -1 selects the fallback icon in onCreate.
     */
    public int intentIconRes;
    public boolean hideAd = false;

    public TipDialog(@NonNull Context context, int backgroundColor, int textColor,
                     String title, String content, boolean showIcon,
                     boolean showIntent, String intentTitle, int intentIconRes, boolean hideAd) {
        super(context);
        this.context = context;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.title = title;
        this.content = content;
        this.showIcon = showIcon;
        this.showIntent = showIntent;
        this.intentTitle = intentTitle;
        this.intentIconRes = intentIconRes;
        this.hideAd = hideAd;

        setCanceledOnTouchOutside(false);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onClick(View view) {
        // Routes by view id; this method never dismisses the dialog itself, and with no listener a
        // tap does nothing.
        int id = view.getId();
        if (id == R.id.btn_tip_cancel){
            if (listener != null){
                listener.onCancel();
            }
        }else if (id == R.id.btn_tip_ok){
            if (listener != null){
                listener.onConfirm();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent because setContentView makes the dialog window its container.
        contentView = inflater.inflate(R.layout.editor_dialog_tip, null);
        setContentView(contentView);

        titleText = contentView.findViewById(R.id.tv_tip_title);
        cancelButton = contentView.findViewById(R.id.btn_tip_cancel);
        okButton = contentView.findViewById(R.id.btn_tip_ok);
        contentText = contentView.findViewById(R.id.tv_tip_content);
        tipLayout = contentView.findViewById(R.id.ll_tip);
        iconView = contentView.findViewById(R.id.iv_tip_icon);
        titleLayout = contentView.findViewById(R.id.ll_tip_title);
        intentTitleLayout = contentView.findViewById(R.id.ll_tip_intent_title);
        intentIconView = contentView.findViewById(R.id.iv_tip_intent_icon);
        intentTitleText = contentView.findViewById(R.id.tv_tip_intent_title);
        adText = contentView.findViewById(R.id.tv_tip_ad);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        // Uses the platform's localized Cancel string.
        cancelButton.setText(android.R.string.cancel);

        if (showIcon) {
            iconView.setVisibility(View.VISIBLE);
        }else{
            iconView.setVisibility(View.GONE);
        }

        // INVISIBLE hides the ad label but keeps its space, unlike the icon above, which GONE
        // removes from the layout.
        if (hideAd) {
            adText.setVisibility(View.INVISIBLE);
        }else {
            adText.setVisibility(View.VISIBLE);
        }

        // Intent mode swaps the plain title row for the intent header; a null or empty intentTitle
        // falls back to a string resource.
        if (showIntent) {
            titleLayout.setVisibility(View.GONE);
            intentTitleLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(intentTitle)) {
                intentTitleText.setText(""+ context.getResources().getString(R.string.editor_go_other_app_name));
            }else{
                intentTitleText.setText(""+ intentTitle);
            }

            if (intentIconRes != -1) {
                intentIconView.setImageResource(intentIconRes);
            }else {
                intentIconView.setImageResource(R.mipmap.ic_collage_icon);
            }
        }else {
            titleLayout.setVisibility(View.VISIBLE);
            intentTitleLayout.setVisibility(View.GONE);
        }

        // Concatenating with "" turns a null content into the text "null", while a null or empty
        // title is replaced just below by a default string.
        contentText.setText(""+ content);
        titleText.setText(""+ title);
        if (TextUtils.isEmpty(title)) {
            titleText.setText(context.getResources().getString(R.string.fenvaro_tooltip));
        }
        tipLayout.setBackgroundColor(backgroundColor);
        titleText.setTextColor(textColor);
        contentText.setTextColor(textColor);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // The window is 85% of the screen width, so a 1080 px wide display gives 918 px; the
        // height is left as the window attributes already had it.
        p.width = (int) (d.widthPixels * 0.85f);
        dialogWindow.setAttributes(p);
    }

    public interface TipListener {

        void onConfirm();

        void onCancel();
    }
}
