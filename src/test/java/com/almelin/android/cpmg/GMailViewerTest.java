/*
 * Tests GMailViewer, which takes HTML in the STR_HTML extra and shows it in a WebView. It also
 * tests the two Helper methods used to turn the page's picture into a bitmap and to build a path
 * in the cache folder.
 */
package com.almelin.android.cpmg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** GMailViewer shows the HTML handed in and saves its picture. */
@RunWith(RobolectricTestRunner.class)
public class GMailViewerTest {
	@Test
	public void showsTheHtmlAndAsksForItsPictureWhenLoaded() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GMailViewer.class)
				.putExtra(GMailViewer.STR_HTML, "<p>Hi</p>");
		GMailViewer viewer = Robolectric.buildActivity(GMailViewer.class, intent).setup().get();
		// The WebView is the only child of the content frame, so it was set as the whole content
		// view.
		WebView webview = (WebView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
		// The HTML reaches loadDataWithBaseURL exactly as it was in the extra.
		assertEquals("<p>Hi</p>", shadowOf(webview).getLastLoadDataWithBaseURL().data);
		// Fires the page-finished callbacks; the test passes if the viewer's handling of them runs
		// without throwing.
		shadowOf(webview).performSuccessfulPageLoadClientCallbacks();
	}

	@Test
	public void aPictureBecomesABitmapOfItsSizeForTheCacheFolder() {
		Picture picture = new Picture();
		// A 30 by 20 recording gives the PictureDrawable an intrinsic size of 30 by 20, which the
		// bitmap takes.
		Canvas canvas = picture.beginRecording(30, 20);
		canvas.drawRect(0, 0, 30, 20, new android.graphics.Paint());
		picture.endRecording();
		Bitmap bmp = Helper.pictureDrawable2Bitmap(new PictureDrawable(picture));
		assertEquals(30, bmp.getWidth());
		assertEquals(20, bmp.getHeight());
		// The file path lies inside the app's cache folder.
		assertTrue(Helper.tempFilePath("tmpPic.png").startsWith(RuntimeEnvironment.getApplication().getCacheDir().getPath()));
	}
}
