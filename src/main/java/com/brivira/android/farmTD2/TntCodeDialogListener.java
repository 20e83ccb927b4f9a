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

	TntCodeDialogListener(TNTnew paramTntGames, EditText paramEditText,
			Context paramContext) {
		owner = paramTntGames;
		codeInput = paramEditText;
		context = paramContext;
	}

	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		// Only a non-empty code with a network calls Hook. Every path first sets mShowing false,
		// which keeps the dialog open after the click.
		if ((!codeInput.getText().toString().equals(""))
				&& (codeInput.getText().toString() != null)) {
			if (TNTnew.isNetworkAvailable(context)) {
				try {
					Field localField2 = paramDialogInterface.getClass()
							.getSuperclass().getDeclaredField("mShowing");
					localField2.setAccessible(true);
					localField2.set(paramDialogInterface, Boolean.valueOf(false));
				} catch (Exception localException1) {
					localException1.printStackTrace();
				}
				// Hook receives the dialog, which is still open.
				owner.redeemCode(codeInput.getText().toString(), context,
						paramDialogInterface);
				return;
			}
			try {
				Field localField3 = paramDialogInterface.getClass()
						.getSuperclass().getDeclaredField("mShowing");
				localField3.setAccessible(true);
				localField3.set(paramDialogInterface, Boolean.valueOf(false));
			} catch (Exception localException3) {
				localException3.printStackTrace();
			}
			// A duration of 0 is Toast.LENGTH_SHORT. The code stays in the box so it can be sent
			// again.
			Toast.makeText(context, "网络连接错误,请检查网络重新提交.", 0).show();
			return;
		} else
			try {
				Field localField1 = paramDialogInterface.getClass()
						.getSuperclass().getDeclaredField("mShowing");
				localField1.setAccessible(true);
				localField1.set(paramDialogInterface, Boolean.valueOf(false));
			} catch (Exception localException2) {
				localException2.printStackTrace();
			}
		// Reached only when the input is empty.
		Toast.makeText(
				context,
				"兑换码无效或为空,请填写正确的激活码.", 0).show();
	}
}
