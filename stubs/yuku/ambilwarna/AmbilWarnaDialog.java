/*
 * Stand-in for the AmbilWarna colour picker library, which no registry here serves: a dialog with
 * hue, saturation and value bars and a preview of the picked colour. Only the members that the
 * app calls are here.
 */
package yuku.ambilwarna;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class AmbilWarnaDialog
{
	public interface OnAmbilWarnaListener
	{
		void onOk(AmbilWarnaDialog _Dialog, int _iColor);
		void onCancel(AmbilWarnaDialog _Dialog);
	}
	
	private final AlertDialog m_Dialog;
	private final float[] m_arHsv = new float[3];
	private final View m_Preview;
	
	public AmbilWarnaDialog(Context _Context, int _iColor, final OnAmbilWarnaListener _Listener)
	{
		Color.colorToHSV(_iColor, m_arHsv);
		
		LinearLayout l_Layout = new LinearLayout(_Context);
		l_Layout.setOrientation(LinearLayout.VERTICAL);
		m_Preview = new View(_Context);
		m_Preview.setBackgroundColor(GetColor());
		// Only the picked colour is previewed here, while the library shows the old and new
		// colours side by side.
		l_Layout.addView(m_Preview, LinearLayout.LayoutParams.FILL_PARENT, 96);
		// Hue in degrees, saturation and value in hundredths
		l_Layout.addView(CreateBar(_Context, 0, 360, 1.0f));
		l_Layout.addView(CreateBar(_Context, 1, 100, 100.0f));
		l_Layout.addView(CreateBar(_Context, 2, 100, 100.0f));
		
		m_Dialog = new AlertDialog.Builder(_Context)
			.setView(l_Layout)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface _Dialog, int _iWhich)
				{
					_Listener.onOk(AmbilWarnaDialog.this, GetColor());
				}
			})
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface _Dialog, int _iWhich)
				{
					_Listener.onCancel(AmbilWarnaDialog.this);
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				public void onCancel(DialogInterface _Dialog)
				{
					_Listener.onCancel(AmbilWarnaDialog.this);
				}
			})
			.create();
	}
	
	public void show()
	{
		m_Dialog.show();
	}
	
	private int GetColor()
	{
		return Color.HSVToColor(m_arHsv);
	}
	
	private SeekBar CreateBar(Context _Context, final int _iComponent, int _iMax, final float _fScale)
	{
		SeekBar l_SeekBar = new SeekBar(_Context);
		l_SeekBar.setMax(_iMax);
		l_SeekBar.setProgress(Math.round(m_arHsv[_iComponent] * _fScale));
		l_SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			public void onProgressChanged(SeekBar _SeekBar, int _iProgress, boolean _bFromUser)
			{
				m_arHsv[_iComponent] = _iProgress / _fScale;
				m_Preview.setBackgroundColor(GetColor());
			}
			
			public void onStartTrackingTouch(SeekBar _SeekBar)
			{
			}
			
			public void onStopTrackingTouch(SeekBar _SeekBar)
			{
			}
		});
		return l_SeekBar;
	}
}
