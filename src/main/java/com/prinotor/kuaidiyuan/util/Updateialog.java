/*
 * A dialog that cannot be cancelled, built from update_dialog_base, showing the content, an
 * optional title and two buttons. The constructors only store values; the views are looked up and
 * filled in onCreate, when the dialog is first shown. The confirm button runs the caller's
 * listener, while the negative button, labelled with negativeText or "关闭应用" by default, calls
 * onCancelClick and then dismisses. The negative button and its divider follow negativeVisible.
 */
package com.prinotor.kuaidiyuan.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prinotor.kuaidiyuan.R;

public class Updateialog extends Dialog {

	public Updateialog(Context context, String content,
			View.OnClickListener onClickListener) {
		super(context, R.style.DIY_Dialog);
		this.content = content;
		this.onClickListener = onClickListener;
	}

	public Updateialog(Context context, String title, String content,
			View.OnClickListener onClickListener) {
		// Chains to the base constructor, so content and the listener are stored before the title.
		this(context, content, onClickListener);
		this.title = title;
	}

	public Updateialog(Context context, String title, String content,
			String negativeText, View.OnClickListener onClickListener) {
		this(context, content, onClickListener);
		this.title = title;
		this.negativeText = negativeText;
	}

	public Updateialog(Context context, String content, int negativeVisible,
			View.OnClickListener onClickListener) {
		this(context, content, onClickListener);
		this.negativeVisible = negativeVisible;
	}
	/**
	 * The default of -1 matches no case in setNegativeVisible, so the button and divider keep the
	 * visibility set in the layout.
	 */
	private int negativeVisible = -1;
	private String title;
	private String content;
	private String negativeText;
	private Button enterButton;
	private Button negativeButton;
	private TextView titleView;
	private TextView contentView;
	private View.OnClickListener onClickListener;
	
	private UpdateHDialogListener listener = null;
	public void setCancelClick(UpdateHDialogListener pListener)
	{
		listener = pListener;
	}
	
	/**
	 * Within this class, only onCancelClick is ever called.
	 */
	public static abstract interface UpdateHDialogListener{
		public abstract void onCancelClick();
		public abstract void onException(boolean b);
		public abstract void onResultIsUpdate(boolean b);
		
	}
	
	private void setNegativeVisible(int visible) {
		switch (visible) {
		case View.VISIBLE:
			negativeButton.setVisibility(View.VISIBLE);
			findViewById(R.id.d7h_dialog_line).setVisibility(View.VISIBLE);
			break;
		case View.GONE:
			negativeButton.setVisibility(View.GONE);
			findViewById(R.id.d7h_dialog_line).setVisibility(View.GONE);
			break;

		case View.INVISIBLE:
			negativeButton.setVisibility(View.INVISIBLE);
			// INVISIBLE hides the button but keeps its space, while the divider is removed
			// completely.
			findViewById(R.id.d7h_dialog_line).setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_dialog_base);
		// The back key does not close the dialog, so the buttons are how it ends.
		setCancelable(false);
		enterButton = (Button) findViewById(R.id.d7h_dialog_enter);
		negativeButton = (Button) findViewById(R.id.d7h_dialog_cancel);
		titleView = ((TextView) findViewById(R.id.d7h_dialog_title_text));
		contentView = (TextView) findViewById(R.id.d7h_dialog_body_text);
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
		if (!TextUtils.isEmpty(negativeText)) {
			negativeButton.setText(negativeText);
		} else {
			negativeButton.setText("关闭应用");
		}
		setNegativeVisible(negativeVisible);
		// The tag sits on the View handed to onClickListener, so the caller can read it from the
		// clicked view.
		enterButton.setTag("更新");
		contentView.setText(content);

		// The confirm button does not dismiss the dialog itself; whether it closes depends on the
		// caller's listener.
		enterButton.setOnClickListener(onClickListener);
		negativeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (listener != null)
				{
					listener.onCancelClick();
				}
				dismiss();
			}
		});
	}


}
