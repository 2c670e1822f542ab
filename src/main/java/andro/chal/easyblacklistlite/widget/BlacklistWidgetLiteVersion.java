/*
 * Shows a message urging the full version in a WebView, plus a button handler that opens the full
 * app's market details page through an ACTION_VIEW intent.
 */
package andro.chal.easyblacklistlite.widget;

import andro.chal.easyblacklistlite.R;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

public class BlacklistWidgetLiteVersion extends Activity 
{
	private final String 	SETTINGS_FULL_VERSION_MARKET_LINK		= "market://details?id=andro.chal.easyblacklist";

	WebView					m_WebView;
    
    ////////////////////////////////////////.
	//
    // ON CREATE
    //
    ////////////////////////////////////////
    
    @Override protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
    	// remove title
    	requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.blacklist_widget_get_full_version_activity);

        // web view
        m_WebView = (WebView) findViewById(R.id.Blacklist_Widg_GetFullVersion_Text);
        
        InitWebView();
    }
    
    private void InitWebView()
    {
    	// The message resource goes into the HTML as is, with white text and justified paragraphs.
    	String l_strHtml = "<html><body text=\"#FFFFFF\" ><p align=\"justify\" >" + getString(R.string.Blacklist_Widg_GetFullVersion_Message) + "</p> </body></html>";
     
        // A transparent background lets the layout background show through.
        m_WebView.setBackgroundColor(Color.TRANSPARENT);
        m_WebView.getSettings().setDefaultFontSize(18);
        // Background and font size are set before loading, so the first render already uses them.
        m_WebView.loadData(l_strHtml, "text/html", "utf-8");
    }
    
    
    ////////////////////////////////////////.
    //
    // PUBLIC METHOD
    //
    ////////////////////////////////////////.

    public void OnGetFullVersionClicked(View v)
    {
        // Any exception from building or starting the view intent, such as when no app handles the
        // URI, is caught and ignored, so the click then does nothing.
        try
        {
        	Intent intent = new Intent(Intent.ACTION_VIEW);
        	intent.setData(Uri.parse(SETTINGS_FULL_VERSION_MARKET_LINK));
            startActivity(intent); 
        }
        catch(Exception e)
        {
        }
    }
}
