/*
 * Panel that switches between a progress bar and a connection-lost view with an error message and
 * a tap-to-retry area. The loading flag starts true and gates retries: a tap reaches the listener
 * from setOnclick only while the error state is set.
 */
package com.rensafen.kpopquiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensafen.kpopquiz.R;

public class LoadingLayout extends LinearLayout{
	private ProgressBar progressBar;
	private RelativeLayout connectionLostLayout;
	private TextView errorText;
	private boolean loading = true;
	private OnClickListener retryListener;

	public LoadingLayout(Context context) {
		super(context);
		// Inflates loading_data_layout into this layout, so the lookups in initViews find its
		// children.
		LayoutInflater.from(context).inflate(R.layout.loading_data_layout, this, true);
		retryListener = null ;
		initViews();
	}
	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.loading_data_layout, this, true);
		retryListener = null ;
		initViews();
	}
	private void initViews(){
		progressBar		 		= (ProgressBar) this.findViewById(R.id.progress_view);
		connectionLostLayout 	= (RelativeLayout) this.findViewById(R.id.ll_connection_lost);
		errorText 				= (TextView) findViewById(R.id.tv_error_message);
		findViewById(R.id.myViewTap).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored while loading or before a retry listener is set.
				if (retryListener != null && !loading) {
					retryListener.onClick(v);
				}
			}
		});
	}

	/**
	 * Shows either the spinner or the error panel without touching the message text, then records
	 * the state for the retry check.
	 */
	public void setLoading(boolean loadingStatus){ 
		if(loadingStatus){
			progressBar.setVisibility(View.VISIBLE);
			connectionLostLayout.setVisibility(View.GONE);
		}else {
			progressBar.setVisibility(View.GONE);
			connectionLostLayout.setVisibility(View.VISIBLE);
		}
		loading = loadingStatus ;
	}

	/**
	 * Same switch as setLoading, but the error branch also makes the message visible and sets its
	 * text; while loading, the text is left as it is.
	 */
	public void showLoadingOrError(String message,boolean loadingStatus) {
		if(loadingStatus){
			progressBar.setVisibility(View.VISIBLE);
			connectionLostLayout.setVisibility(View.GONE);
		}else {
			progressBar.setVisibility(View.GONE);
			connectionLostLayout.setVisibility(View.VISIBLE);
			errorText.setVisibility(VISIBLE);
			errorText.setText(message);
		}
		loading = loadingStatus ;
	}

	public void setOnclick(OnClickListener listener){
		retryListener = listener;
	}
}
