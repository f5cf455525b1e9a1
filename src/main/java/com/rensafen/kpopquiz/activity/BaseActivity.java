/*
 * Base for the app's screens: onCreate sets the content view from getLayoutId and then calls
 * initViews, so subclasses can look up their views there.
 */
package com.rensafen.kpopquiz.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
    }

    protected abstract int getLayoutId();
    protected abstract void initViews();

}
