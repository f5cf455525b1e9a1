/*
 * Dialog that reports the result of a coin-earning attempt by showing a caller-supplied message.
 * When success is false it swaps the title image for a failure image. On Continue it calls an
 * optional listener and closes itself. Window setup happens in the constructor, while views are
 * looked up and filled in onCreate, so the message and the success flag must be supplied at
 * construction.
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

public class EarnCoinsDialog extends Dialog {
    private ImageView titleImage;
    private TextView coinsText;
    private Button continueButton;

    private ContinueListener listener;
    private boolean success;
    private Context context;
    private String message;

    public EarnCoinsDialog(Context context, boolean success, String message) {
        super(context);
        this.success = success;
        this.message = message;
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Taps outside the dialog do not close it, so it normally ends through the Continue
        // button.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_earn_coins);

        titleImage = (ImageView) findViewById(R.id.img_title);
        coinsText = (TextView) findViewById(R.id.tv_coins);
        continueButton = (Button) findViewById(R.id.btn_continue);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setListener works whether it is called
                // before or after show; without a listener the button just dismisses.
                if (listener != null) {
                    listener.onContinue();
                }
                dismiss();
            }
        });
        if (!success) {
            titleImage.setImageDrawable(context.getResources().getDrawable(R.drawable.gresit));
        }
        coinsText.setText(message);
    }

    public void setListener(ContinueListener listener) {
        this.listener = listener;
    }

    public interface ContinueListener {
        void onContinue();
    }
}
