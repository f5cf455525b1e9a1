/*
 * Shows short centered messages in a custom layout_toast view, reusing one Toast and its message
 * TextView for every call.
 */
package com.rensafen.kpopquiz.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rensafen.kpopquiz.R;

public class ToastHelper {
    private static ToastHelper instance;
    private static Toast toast;
    TextView message;

    /**
     * Built from the first caller's application context; later calls reuse that view and toast.
     */
    public static ToastHelper getInstance(Context context) {
        if (instance == null)
            instance = new ToastHelper(context.getApplicationContext());
        return instance;
    }

    /**
     * Inflates the layout with no parent, keeps its text view, and sets up the static toast to
     * show that view centered.
     */
    public ToastHelper(Context context) {
        View v = LayoutInflater.from(context).inflate(
                R.layout.layout_toast, null);
        message = (TextView) v.findViewById(R.id.myTextViewMessage);
        toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(v);

    }

    /**
     * Changing the text and calling show again reuses the same toast for each message.
     */
    public void showMessage(String msg) {
        message.setText(msg);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
