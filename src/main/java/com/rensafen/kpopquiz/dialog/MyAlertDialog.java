/*
 * Two-button confirmation dialog built from caller strings for the title, body and button labels.
 * The constructor only stores the strings and configures the window. onCreate binds the views,
 * hides optional parts and registers this class as the click handler for both buttons. Each button
 * calls its optional listener and then dismisses the dialog, so callers attach listeners to react
 * to the choice.
 */
package com.rensafen.kpopquiz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensafen.kpopquiz.R;

public class MyAlertDialog extends Dialog implements View.OnClickListener {

    private TextView titleText;
    private TextView contentText;
    private Button cancelButton;
    private Button acceptButton;
    private ImageView helpImage;

    private String title;
    private String content;
    private String cancelText;
    private String acceptText;
    private CancelListener cancelListener;
    private AcceptListener acceptListener;
    private Context context;

    public MyAlertDialog(Context context, String title, String content, String cancelText, String acceptText) {
        super(context);
        this.title = title;
        this.content = content;
        this.cancelText = cancelText;
        this.acceptText = acceptText;
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside taps are ignored, so the choice is normally made through one of the two buttons.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_my_alert);

        acceptButton = (Button) findViewById(R.id.btn_accept);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        contentText = (TextView) findViewById(R.id.tv_content);
        titleText = (TextView) findViewById(R.id.tv_title);
        helpImage = (ImageView) findViewById(R.id.img_help);

        // An empty cancelText hides the cancel button, which turns this into a single-button
        // alert; cancelText must not be null, or equals throws here.
        if (cancelText.equals("")) {
            cancelButton.setVisibility(View.GONE);
        }

        // The help image is hidden only when the title text exactly matches the title_restart
        // string resource.
        if (title.equals(context.getResources().getString(R.string.title_restart))) {
            helpImage.setVisibility(View.GONE);
        }

        acceptButton.setText(acceptText);
        cancelButton.setText(cancelText);

        titleText.setText(title);
        contentText.setText(content);

        cancelButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
    }

    /**
     * The listener runs before dismiss, so it is called while the dialog is still showing; a null
     * listener simply lets the dialog close.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_accept:
                if (acceptListener != null) {
                    acceptListener.onAccept();
                }
                dismiss();
                break;
            case R.id.btn_cancel:
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                dismiss();
                break;
            // Only the two buttons register this handler, so nothing else reaches this branch.
            default:
                break;
        }
    }

    /**
     * Read at click time, so this can be set before or after the dialog is shown.
     */
    public void setAcceptListener(AcceptListener acceptListener) {
        this.acceptListener = acceptListener;
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public interface CancelListener {
        void onCancel();
    }

    public interface AcceptListener {
        void onAccept();
    }
}
