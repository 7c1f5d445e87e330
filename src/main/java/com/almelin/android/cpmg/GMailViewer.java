/*
 * Shows the HTML string passed in the intent extra STR_HTML in a WebView that fills the activity,
 * with JavaScript turned off. When a page finishes loading, capturePicture is called on the view.
 * Separately, the picture listener renders each new picture to a bitmap, saves it as a PNG at a
 * temporary path from Helper, and shows that path in a toast.
 */
package com.almelin.android.cpmg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.io.FileOutputStream;

public class GMailViewer extends Activity {
    public static final String STR_HTML = "string_html";
    private static final String TAG = "GMailViewer";
    private WebView webview;
    private String html;    
    private Intent intent;
    private Context context;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String mime="text/html";
        // Held so the picture listener can show its toast.
        context = this;
        
        intent=getIntent();
        webview= new WebView(this);
        
        html=intent.getStringExtra(STR_HTML);
        if (html!=null){
            webview.loadDataWithBaseURL("http://", html, mime, "utf-8", null);
        }
        else{
            webview.loadDataWithBaseURL("http://", html, mime, "utf-8", null); }
        
        
        webview.setPictureListener(new WebView.PictureListener() {           
            
            @Override
            public void onNewPicture(WebView view, Picture picture) {
               
                if (picture != null) {
                    
                    try {
                        // Every new picture is written to the same file name, so only the latest
                        // rendering is kept; any failure is only printed.
                        Bitmap bmp = Helper.pictureDrawable2Bitmap(new PictureDrawable(picture));
                        String filename = "tmpPic.png";
                        FileOutputStream out = new FileOutputStream(Helper.tempFilePath(filename));
                        bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
                        out.close();
                        Toast.makeText(context,"Picture Saved to: "+Helper.tempFilePath(filename), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        webview.setWebViewClient(new WebViewClient(){
            //When the page finishes loading, capture its picture
            @Override
            public void onPageFinished(WebView webview, String url) {
           webview.capturePicture();
            }});
        
        webview.getSettings().setJavaScriptEnabled(false);
        setContentView(webview);  
        
}   
}
