/*
 * Renders a view into an ARGB bitmap, or takes a given bitmap, writes it as share/share.png under
 * the app's files directory, then offers it to other apps with ACTION_SEND through a FileProvider
 * content URI. The view overload draws and then hands off to the bitmap overload. If the write
 * fails, the error is logged and no chooser opens.
 */
package fr.ixsator.android_v2.tool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import fr.ixsator.android_v2.app.G;

/**
 * Shares a view or a bitmap as a PNG image through the system's share chooser.
 */
public class Sharer {

	public static void shareViewAsImage(Context context, View view, String subject, String message) {
		// Bitmap.createBitmap throws on a zero width or height, so a view not yet laid out gives a
		// 1x1 blank image instead.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		shareViewAsImage(context, bitmap, subject, message);
	}

	public static void shareViewAsImage(Context context, Bitmap bitmap, String subject, String message) {
		File dir = new File(context.getFilesDir(), "share");
		dir.mkdirs();
		// The file name is fixed, so each share overwrites the image of the one before.
		File file = new File(dir, "share.png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			G.app.log("share: " + e);
			return;
		}
		// The authority must match a FileProvider whose paths cover files/share, else
		// getUriForFile throws IllegalArgumentException.
		Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".share", file);
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_SUBJECT, subject)
				.putExtra(Intent.EXTRA_TEXT, message).putExtra(Intent.EXTRA_STREAM, uri)
				.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// NEW_TASK lets a non-Activity context start the chooser.
		context.startActivity(Intent.createChooser(send, subject).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
