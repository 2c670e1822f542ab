package andro.chal.easyblacklistlite.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Static helpers shared by the widget screens: rectangles carried as strings, colour arithmetic,
 * density conversion, drawable rendering and lookups in the menu index tables.
 */
public class Utils
{
	/**
	 * Writes the rectangle as "left top right bottom"; StrToRect reads it back.
	 */
	public static String RectToStr(Rect _Rect)
	{
		return _Rect.flattenToString();
	}
	
	public static Rect StrToRect(String _strRect)
	{
		return Rect.unflattenFromString(_strRect);
	}
	
	/**
	 * The colour with its alpha replaced by _iAlpha (0 to 255); red, green and blue are kept.
	 */
	public static int SetAlphaColor(int _iColor, int _iAlpha)
	{
		return Color.argb(_iAlpha, Color.red(_iColor), Color.green(_iColor), Color.blue(_iColor));
	}
	
	/**
	 * Red, green and blue scaled by _fFactor, alpha kept. A factor below 1 darkens the colour.
	 */
	public static int DarkColor(int _iColor, float _fFactor)
	{
		return Color.argb(Color.alpha(_iColor), (int) (Color.red(_iColor) * _fFactor), (int) (Color.green(_iColor) * _fFactor), (int) (Color.blue(_iColor) * _fFactor));
	}
	
	public static int ConvertDpToPixel(int _iDp, Context _Context)
	{
		return (int) (_iDp * _Context.getResources().getDisplayMetrics().density);
	}
	
	/**
	 * Draws the drawable at its intrinsic size into a new bitmap.
	 */
	public static Bitmap DrawableToBitmap(Drawable _Drawable)
	{
		Bitmap l_Bitmap = Bitmap.createBitmap(_Drawable.getIntrinsicWidth(), _Drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas l_Canvas = new Canvas(l_Bitmap);
		_Drawable.setBounds(0, 0, l_Canvas.getWidth(), l_Canvas.getHeight());
		_Drawable.draw(l_Canvas);
		return l_Bitmap;
	}
	
	public static boolean IsContains(int[] _arValues, int _iValue)
	{
		return GetPosition(_arValues, _iValue) != -1;
	}
	
	/**
	 * Index of the first occurrence of _iValue, or -1 when it is absent.
	 */
	public static int GetPosition(int[] _arValues, int _iValue)
	{
		for (int l_iI = 0; l_iI < _arValues.length; l_iI++)
		{
			if (_arValues[l_iI] == _iValue)
			{
				return l_iI;
			}
		}
		return -1;
	}
}
