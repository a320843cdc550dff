/*
 * Shows shared dialogs: a confirmation before dialing a number, a simple error message, a share
 * panel that routes button taps to an OnShareListener, and a popup with a QR code. The share panel
 * is only built and returned; the caller must show it. showQr shows its popup itself. Views come
 * from layouts scaled by ScreenUtil, and popup sizes use design pixels passed through
 * ScreenUtil.getScalePxValue.
 */
package com.ww.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.fenrolor.wishplus.persion.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ww.wwalertdialog.WWAlertDialog;

public class DialogUtil {

	/**
	 * One callback per share target; only the one matching the tapped button is called.
	 */
	public interface OnShareListener {
		void onWeixinFriend();

		void onWeixin();

		void onSina();

		void onQze();

		void onQr();

		void onQq();

		void onLink();
	}

	/** 确认后打开拨号界面 */
	public static void showCallPhone(final Context context, final String phone) {
		new WWAlertDialog.Builder(context).setTitle("拨打电话").setMessage(phone).setNegativeButton("取消", null)
				.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// ACTION_DIAL opens the dialer with the number filled in; the call still
						// has to be placed by the user.
						context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
					}
				}).show();
	}

	public static void showNetErrorMsg(Context context, String title, String msg) {
		new WWAlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton("确定", null).show();
	}

	/** 分享面板，由调用方 showAtLocation */
	public static PopupWindow createShareDialog(Activity activity, final OnShareListener listener) {
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_share, null);
		ScreenUtil.initScale(view);
		// Full width and wrap height; focusable so that touches outside and the back key can
		// dismiss it.
		final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background must be set for outside touches to dismiss the popup, so a transparent one
		// is used.
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup.setOutsideTouchable(true);
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The panel closes before the callback runs, so a listener that opens another
				// dialog does not stack on this one.
				popup.dismiss();
				int id = v.getId();
				if (id == R.id.share_weixin_btn) {
					listener.onWeixin();
				} else if (id == R.id.share_weixin_friend_btn) {
					listener.onWeixinFriend();
				} else if (id == R.id.share_sina_btn) {
					listener.onSina();
				} else if (id == R.id.share_qq) {
					listener.onQq();
				} else if (id == R.id.share_qqqze) {
					listener.onQze();
				} else if (id == R.id.share_qr) {
					listener.onQr();
				} else if (id == R.id.share_link) {
					listener.onLink();
				}
			}
		};
		// Every id must exist in dialog_share or findViewById returns null here. The cancel button
		// is included but has no branch above, so it only dismisses.
		int[] ids = { R.id.share_weixin_btn, R.id.share_weixin_friend_btn, R.id.share_sina_btn, R.id.share_qq,
				R.id.share_qqqze, R.id.share_qr, R.id.share_link, R.id.dialog_cancel_btn };
		for (int id : ids) {
			view.findViewById(id).setOnClickListener(click);
		}
		return popup;
	}

	/** 在 anchor 所在窗口中间显示 url 的二维码，点击关闭 */
	public static void showQr(View anchor, String url) {
		View view = LayoutInflater.from(anchor.getContext()).inflate(R.layout.dialog_qr, null);
		ScreenUtil.initScale(view);
		ImageView imgQR = (ImageView) view.findViewById(R.id.imgQR);
		// 600 design pixels, scaled to the screen. A null bitmap from a failed encode leaves the
		// image empty.
		imgQR.setImageBitmap(createQrBitmap(url, ScreenUtil.getScalePxValue(600)));
		final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup.setOutsideTouchable(true);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		// Centred in the window that holds anchor, so anchor must already be attached.
		popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}

	private static Bitmap createQrBitmap(String content, int size) {
		try {
			// The encoder may return a matrix larger than size because of the quiet zone, so the
			// true width and height are read back below.
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
			int w = matrix.getWidth();
			int h = matrix.getHeight();
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					// Row-major fill. Example: with w = 600, cell (x = 5, y = 2) goes to index
					// 1205.
					pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			e.printStackTrace();
			// An encoding failure returns null to the caller instead of throwing.
			return null;
		}
	}
}
