package com.brivira.android.farmTD2;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import java.lang.reflect.Field;

final class TntCodeDialogListener implements DialogInterface.OnClickListener {
	final TNTnew owner;

	final EditText codeInput;

	final Context context;

	TntCodeDialogListener(TNTnew game, EditText input,
			Context context) {
		owner = game;
		codeInput = input;
		this.context = context;
	}

	public final void onClick(DialogInterface dialog,
			int which) {
		// Only a non-empty code with a network calls redeemCode. Every path first sets mShowing false,
		// which keeps the dialog open after the click.
		if ((!codeInput.getText().toString().equals(""))
				&& (codeInput.getText().toString() != null)) {
			if (TNTnew.isNetworkAvailable(context)) {
				try {
					Field showingField = dialog.getClass()
							.getSuperclass().getDeclaredField("mShowing");
					showingField.setAccessible(true);
					showingField.set(dialog, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// redeemCode receives the dialog, which is still open.
				owner.redeemCode(codeInput.getText().toString(), context,
						dialog);
				return;
			}
			try {
				Field showingField = dialog.getClass()
						.getSuperclass().getDeclaredField("mShowing");
				showingField.setAccessible(true);
				showingField.set(dialog, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The code stays in the box so it can be sent again.
			Toast.makeText(context, "网络连接错误,请检查网络重新提交.", Toast.LENGTH_SHORT).show();
			return;
		} else
			try {
				Field showingField = dialog.getClass()
						.getSuperclass().getDeclaredField("mShowing");
				showingField.setAccessible(true);
				showingField.set(dialog, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		// Reached only when the input is empty.
		Toast.makeText(
				context,
				"兑换码无效或为空,请填写正确的激活码.", Toast.LENGTH_SHORT).show();
	}
}
