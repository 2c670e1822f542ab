package andro.chal.easyblacklistlite.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Lays out up to two rings of child views around one shared anchor. Both rings use centerId, so
 * they are concentric and the second ring is added later, which draws it above the first.
 */
public class DoubleCircleView extends RelativeLayout{
	Context m_Context;
	int m_iScreenWidth;
	int m_iScreenHeight;
	
	/**
	 * These ids go on the two zero-size anchor views. They must not clash with the ids of the
	 * child elements.
	 */
	final static int centerId = 111;
	final static int ScreenCenterId = 115;
	
	private RelativeLayout.LayoutParams createNewRelativeLayoutParams()
	{
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ABOVE, centerId);
		lp.addRule(RelativeLayout.RIGHT_OF, centerId);
		
		return lp;
	}
	
	private View prepareElementForCircle(View elem, int distX, int distY, int _iRadius){

		RelativeLayout.LayoutParams lp = createNewRelativeLayoutParams();
		
		elem.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		int deltaX = elem.getMeasuredWidth() / 2;
		int deltaY= elem.getMeasuredHeight() / 2;

		// Each element sits above and to the right of the anchor. distX is measured from the
		// centre and distY from the top of the circle (0 is the top, 2r is the bottom). With r=100
		// and distY=133, the bottom margin is -33, so the element's centre is 33 below the anchor.
		lp.setMargins(distX - deltaX, // left
					  0, // top
					  0, // right
					  _iRadius - distY - deltaY); // bottom
		elem.setLayoutParams(lp);
		
		return elem;
	}
	/**
	 * Element 0 goes at the top. With an even count, the element at index length/2 goes at the
	 * bottom. The rest are placed in mirrored pairs, i on the right and length-i on the left. An
	 * empty array throws on index 0.
	 */
	private void SetElementsOfCircle(int _iRadius, View[] _Elements) {
		View view = prepareElementForCircle(_Elements[0], 0, 0, _iRadius);
		addView(view);

		//Si nombre d'elements est pair le 1er element passe au dessus du milieu
		if( _Elements.length%2 == 0){
			//On place l'element en haut
			view = prepareElementForCircle(_Elements[(_Elements.length/2)], 0, 2*_iRadius, _iRadius);
			addView(view);
		}
		
			
		////////////////////////////////////////////////////////
		////	Nombre d'éléments supérieur à 2 :             ////
		////  => Tous les éléments sauf le 1er et l'opposé  ////
		////////////////////////////////////////////////////////
		if(_Elements.length>2){
			// Placement des elements 
			for (int i=1; i<=(_Elements.length - 1)/ 2; i++) {
				//On calcule la longueur de l'arc pour chaque element doit être la même pour deux cercles différents
				int y = i*4*_iRadius / _Elements.length;
				// Distance du centre a l'origine en fonction de y
				int x = (int) Math.sqrt(Math.pow(_iRadius, 2) - Math.pow(_iRadius - y, 2));
				// Ajout de l'element
				view = prepareElementForCircle(_Elements[i], x, y, _iRadius);
				addView(view);
				// Symetrique
				view = prepareElementForCircle(_Elements[_Elements.length - i], -x, y, _iRadius);
				addView(view);
			}
		}
		
	}
	
	
	// Create a view with children elements arrayed in a circle.
	public DoubleCircleView(Context context, int _iRadius1, View[] _Elements1, int _iRadius2, View[] _Elements2, int _MarginCenterX, int _MarginCenterY) {
		super(context);
		
		m_Context = context;
		
		RelativeLayout.LayoutParams lpView = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		setLayoutParams(lpView);
		
		
		/////////////////////////////////////////////
		//// "Center" the view for the RelativeLayout
		View center = new View(context);
		center.setId(ScreenCenterId);
		// A zero-size view centred in the parent. It marks the screen centre for the anchor below.
		RelativeLayout.LayoutParams lpcenter = new RelativeLayout.LayoutParams(0,0);
		lpcenter.addRule(RelativeLayout.CENTER_IN_PARENT);
		center.setLayoutParams(lpcenter);
		addView(center);
		
		
		/////////////////////////////////////////////
		//// "Center" the view for the RelativeLayout
		View Mycenter = new View(context);
		Mycenter.setId(centerId);
		RelativeLayout.LayoutParams lpMycenter = new RelativeLayout.LayoutParams(0,0);
		lpMycenter.addRule(RelativeLayout.ABOVE, ScreenCenterId);
		lpMycenter.addRule(RelativeLayout.RIGHT_OF, ScreenCenterId);
		// A positive _MarginCenterX moves the ring centre left. A positive _MarginCenterY moves it
		// up.
		lpMycenter.setMargins(-_MarginCenterX, // left
				  0, // top
				  0, // right
				  _MarginCenterY); // bottom
		Mycenter.setLayoutParams(lpMycenter);
		addView(Mycenter);
		
		
		if(_Elements1 != null){
			SetElementsOfCircle(_iRadius1, _Elements1);
		}
		
		if(_Elements2 != null){
			SetElementsOfCircle(_iRadius2, _Elements2);
		}
	}
}
