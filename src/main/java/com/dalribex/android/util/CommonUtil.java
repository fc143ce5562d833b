/*
 * Builds the app's dialogs from layouts in the CustomDialog style through newDialog, fills their
 * text with setText, and wires their controls with setButtons or setPasswordInput. The confirm,
 * tel and update dialogs pass the caller's listeners straight to setButtons. The reply dialog
 * wraps its result listener in a ConfirmListener that reads the trimmed input. The password
 * dialogs have no OK control and submit when the sixth character is typed. Every method except
 * commonAnimDialog shows its dialog itself and returns nothing, so callers learn the outcome only
 * through the listeners.
 */
package com.dalribex.android.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalribex.android.R;

/**
 * 功能：公用的对话框。确定时先关闭对话框，再把点击或输入的文字交给监听；取消、返回键都算取消。
 */
public class CommonUtil {

	/** 提现密码的位数，输满即提交 */
	private static final int PASSWORD_LENGTH = 6;

	/**
	 * Receives the clicked view: ok_tv from setButtons, or the password EditText from
	 * setPasswordInput.
	 */
	public interface ConfirmListener {
		void onClick(View v);
	}

	/**
	 * Always receives cancle_tv, whether the cancel came from that view or from Back.
	 */
	public interface CancelListener {
		void onClick(View v);
	}

	/**
	 * Receives the password text, which is exactly six characters long.
	 */
	public interface ConfirmResultListener {
		void onClick(String str);
	}

	/**
	 * Receives the trimmed reply, which may be an empty string.
	 */
	public interface ConfirmReplyResultListener {
		void onReplyClick(String str);
	}

	/**
	 * 等待框（不显示），可按返回键取消
	 */
	public static Dialog commonAnimDialog(Context context) {
		// Cancelable lets Back cancel it. Touches outside do not cancel it.
		Dialog dialog = newDialog(context, R.layout.waitting_loading);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * 确定、取消对话框，为空的文字用布局里的默认文字
	 */
	public static void commonConfirmCancleDialog(Context context, String content, String okText, String cancleText,
			ConfirmListener confirmListener, CancelListener cancelListener) {
		Dialog dialog = newDialog(context, R.layout.dialog_common_cancle_confirm);
		setText(dialog, R.id.dialog_content, content);
		setText(dialog, R.id.ok_tv, okText);
		setText(dialog, R.id.cancle_tv, cancleText);
		setButtons(dialog, confirmListener, cancelListener);
		dialog.show();
	}

	/**
	 * 拨打电话确认框，显示号码
	 */
	public static void commonTelDialog(Context context, String tel, ConfirmListener confirmListener,
			CancelListener cancelListener) {
		Dialog dialog = newDialog(context, R.layout.dialog_tel_confirm);
		setText(dialog, R.id.dialog_content, tel);
		setButtons(dialog, confirmListener, cancelListener);
		dialog.show();
	}

	/**
	 * 报价框：显示价格范围，确定时把输入的报价交给监听（由调用者检查）
	 */
	public static void commonReplyDialog(Context context, String title, String content,
			final ConfirmReplyResultListener listener, CancelListener cancelListener) {
		Dialog dialog = newDialog(context, R.layout.dialog_reply_confirm);
		setText(dialog, R.id.reply_title_tv, title);
		setText(dialog, R.id.dialog_content, content);
		final EditText reply_context_et = (EditText) dialog.findViewById(R.id.reply_context_et);
		// setButtons dismisses before calling this wrapper. Dismissing does not clear the
		// EditText, so its text can still be read here.
		setButtons(dialog, new ConfirmListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onReplyClick(reply_context_et.getText().toString().trim());
				}
			}
		}, cancelListener);
		// Asks for the soft keyboard whenever the window gains focus, so the reply can be typed at
		// once.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		dialog.show();
	}

	/**
	 * 提现框：显示余额，输入提现密码
	 */
	public static void commonPasswordDialog(Context context, String balance, ConfirmListener confirmListener,
			ConfirmResultListener resultListener) {
		Dialog dialog = newDialog(context, R.layout.dialog_withdra_confirm);
		setText(dialog, R.id.dialog_money_tv, context.getString(R.string.dialog_withdra_money_value, balance));
		// The password dialogs skip setButtons. Only dialog_close_tv or Back cancels them, and no
		// cancel listener is called.
		setPasswordInput(dialog, confirmListener, resultListener);
		dialog.show();
	}

	/**
	 * 设置密码框，title为提示（第一次输入、再次输入）
	 */
	public static void commonSetPasswordDialog(Context context, String title, ConfirmListener confirmListener,
			ConfirmResultListener resultListener) {
		Dialog dialog = newDialog(context, R.layout.dialog_set_password);
		setText(dialog, R.id.tv, title);
		setPasswordInput(dialog, confirmListener, resultListener);
		dialog.show();
	}

	/**
	 * 新版本框：版本号和更新内容
	 */
	public static void commonUpdateDialog(Context context, String versionName, String content,
			ConfirmListener confirmListener) {
		Dialog dialog = newDialog(context, R.layout.dialog_update_confirm);
		setText(dialog, R.id.version_tv, context.getString(R.string.dialog_update_version_value, versionName));
		setText(dialog, R.id.dialog_update_content, content);
		// With no cancel listener, cancelling closes the dialog and reports nothing.
		setButtons(dialog, confirmListener, null);
		dialog.show();
	}

	private static Dialog newDialog(Context context, int layoutId) {
		Dialog dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setContentView(layoutId);
		return dialog;
	}

	private static void setText(Dialog dialog, int id, String text) {
		// Null or empty text keeps the layout's own text. For example, commonConfirmCancleDialog
		// with a null cancleText keeps the default cancel label.
		if (!TextUtils.isEmpty(text)) {
			((TextView) dialog.findViewById(id)).setText(text);
		}
	}

	/**
	 * ok_tv：关闭后调用confirmListener；cancle_tv和返回键：取消后调用cancelListener
	 */
	private static void setButtons(final Dialog dialog, final ConfirmListener confirmListener,
			final CancelListener cancelListener) {
		final View cancle_tv = dialog.findViewById(R.id.cancle_tv);
		dialog.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first means a listener that opens another dialog does so after this
				// one is gone. dismiss does not call the OnCancelListener, so an OK never reports
				// a cancel.
				dialog.dismiss();
				if (confirmListener != null) {
					confirmListener.onClick(v);
				}
			}
		});
		cancle_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel rather than dismiss, so the OnCancelListener below runs. Back also goes
				// through cancel, so both paths report the same way.
				dialog.cancel();
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				if (cancelListener != null) {
					cancelListener.onClick(cancle_tv);
				}
			}
		});
	}

	/**
	 * 密码输满6位即关闭对话框，并把密码交给监听；dialog_close_tv取消
	 */
	private static void setPasswordInput(final Dialog dialog, final ConfirmListener confirmListener,
			final ConfirmResultListener resultListener) {
		final EditText dialog_password_et = (EditText) dialog.findViewById(R.id.dialog_password_et);
		dialog.findViewById(R.id.dialog_close_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog_password_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Typing the sixth digit makes the length 6: the dialog is dismissed, then the
				// EditText goes to confirmListener and the text to resultListener. A
				// seven-character paste does not match and submits nothing. The isShowing check
				// lets the listeners fire at most once per dialog.
				if (s.length() == PASSWORD_LENGTH && dialog.isShowing()) {
					dialog.dismiss();
					if (confirmListener != null) {
						confirmListener.onClick(dialog_password_et);
					}
					if (resultListener != null) {
						resultListener.onClick(s.toString());
					}
				}
			}
		});
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}
}
