/*
 * Saves an image of the fragment's capture view: it renders the view through its drawing cache and
 * passes the bitmap to XAndroidUtils.savePhotoAlbum with a file named account_ plus the account id
 * plus .jpeg in the app's external pictures folder, or shows a toast if no bitmap was produced.
 */
package com.telsavan.legacy.fragment;

import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.Toast;

import com.xd.android.XAndroidUtils;

import java.io.File;

class ScreenshotTask implements Runnable {
	
	final GARegisterSuccessFragment fragment;
	
	ScreenshotTask(GARegisterSuccessFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void run() {

		// The earlier drawing-cache setting is kept so it can be put back at the end.
		boolean drawingCacheEnabled = GARegisterSuccessFragment.getCaptureView(fragment).isDrawingCacheEnabled();
		GARegisterSuccessFragment.getCaptureView(fragment).setDrawingCacheEnabled(true);
		GARegisterSuccessFragment.getCaptureView(fragment).buildDrawingCache();

		// Null when the cache could not be built; nothing is saved then.
		Bitmap bitmap = GARegisterSuccessFragment.getCaptureView(fragment).getDrawingCache();
		File saveFile = new File(fragment.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "account_" + GARegisterSuccessFragment.getAccountId(fragment) + ".jpeg");
		if (bitmap != null) {
			XAndroidUtils.savePhotoAlbum(fragment.getContext(), bitmap, saveFile);
		}else {
			Toast.makeText(fragment.getContext(), "截屏失败", Toast.LENGTH_SHORT).show();
		}
		GARegisterSuccessFragment.getCaptureView(fragment).setDrawingCacheEnabled(drawingCacheEnabled);
	}
}
