/*
 * Shows one blocked SMS in a title-less dialog as wide as the display, with name, date and body
 * views and a button that dismisses it. The constructor inflates the layout and looks up the
 * views, so a caller fills the package-visible text fields before calling show.
 * GetFormatedDateAndTime turns a stored millisecond timestamp into text for the date field.
 */
package andro.chal.easyblacklistlite.history;

import andro.chal.easyblacklistlite.R;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.text.SimpleDateFormat;

// Dialog to view the contents of an SMS
public class ViewSmsDialog extends Dialog 
{
	TextView m_TxtName;
    TextView m_TxtDate;
    TextView m_TxtSmsBody;
    Button m_ButCancel;
	
    public ViewSmsDialog(Context context)
    {
        super(context);
        // Must precede setContentView, because window features cannot be requested once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // set no title
        setContentView(R.layout.view_sms);
        
        m_TxtName = (TextView) findViewById(R.id.ViewSms_Name);
        m_TxtDate = (TextView) findViewById(R.id.ViewSms_Date);
        m_TxtSmsBody = (TextView) findViewById(R.id.ViewSms_SmsBody);
        
        m_ButCancel = (Button) findViewById(R.id.ViewSms_Button_Cancel);
    	m_ButCancel.setOnClickListener(m_ProcessCancel);
    	
    	// calculate window dimensions
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        
        @SuppressWarnings("deprecation")
		int l_iWidth = display.getWidth();  // deprecated

        // set dimensions
        Window l_Window = getWindow();
        WindowManager.LayoutParams lp = l_Window.getAttributes();
        
        lp.width = l_iWidth;
        // The changed layout params take effect only once written back with setAttributes.
        l_Window.setAttributes(lp); 
        l_Window.setFlags(WindowManager.LayoutParams.FLAG_DITHER, WindowManager.LayoutParams.FLAG_DITHER);  
    }

    private View.OnClickListener m_ProcessCancel = new View.OnClickListener()
    {
        @Override
        public void onClick(View _View)
        {
        	dismiss();
        }	
    };
    
    public String GetFormatedDateAndTime(long _lDateAndTimeMs)
    {
		// Uses the same pattern as the list rows, so a message shows the same date text in both
		// places.
		SimpleDateFormat l_SimpleDateFormat = new SimpleDateFormat("MMM dd, HH:mm");
		return l_SimpleDateFormat.format(_lDateAndTimeMs);
    }
	
    
}
