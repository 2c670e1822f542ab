/*
 * Holds fixed lookup tables for a widget's menus numbered 1 to 13, with each menu split into two
 * circles. Static getters pick a menu's table by number and return a clone of it. There are two
 * families of tables: menu index arrays, which list the entries a circle shows, and eight-slot
 * button index arrays, which place those same entries into button positions. For every menu the
 * two button arrays are complementary: at each slot one circle holds a value and the other holds
 * -5. The class keeps no state beyond these constants, so the getters can be called in any order.
 */
package andro.chal.easyblacklistlite.widget;

public class BlacklistWidgetMenuIndex2 {	

	/****** Which menus to display and their orders ****/
	/** Menu 1 **/
	public static final int[] INDEX_MENU_M1_C1 = new int[] {0, 1, 3, 5, 6, 7, 9, 11};
	/**
	 * Menu 1 places all eight of its entries in circle one, so circle two is null.
	 * GetMenuIndexCircle2 returns null for label 1 without reading this field, so it never calls
	 * clone on it.
	 */
	public static final int[] INDEX_MENU_M1_C2 = null;

	/** Menu 3 **/
	public static final int[] INDEX_MENU_M3_C1 = null;
	public static final int[] INDEX_MENU_M3_C2 = new int[] {0, 24, 25, 28, 33, 39, 44, 47};

	/** Menu 4 **/
	public static final int[] INDEX_MENU_M4_C1 = new int[] {3, 5, 6};
	/**
	 * Across both circles each menu lists eight entries in total, one per button slot; here 3 + 5
	 * = 8. These same eight values reappear, reordered, in INDEX_BUTTON_M4_C1 and
	 * INDEX_BUTTON_M4_C2.
	 */
	public static final int[] INDEX_MENU_M4_C2 = new int[] {10, 15, 20, 23, 24};
	
	/** Menu 5 **/
	public static final int[] INDEX_MENU_M5_C1 =  new int[] {9, 7, 6};
	/**
	 * Not every menu array is ascending, as {9, 7, 6} shows. The button arrays place these values
	 * by slot instead, with 6, 7 and 9 at slots 3, 4 and 5 of INDEX_BUTTON_M5_C1.
	 */
	public static final int[] INDEX_MENU_M5_C2 =  new int[] {24, 25, 28, 33, 38};
	
	/** Menu 6 **/
	public static final int[] INDEX_MENU_M6_C1 = new int[] {0, 1, 3};
	public static final int[] INDEX_MENU_M6_C2 = new int[] {0, 1, 4, 9, 14};
	
	/** Menu 7 **/
	public static final int[] INDEX_MENU_M7_C1 = new int[] {0, 9, 11};
	public static final int[] INDEX_MENU_M7_C2 = new int[] {0, 47, 44, 39, 34 };
	
	/** Menu 8 **/
	public static final int[] INDEX_MENU_M8_C1 = new int[] {0, 1, 3, 9, 11};
	public static final int[] INDEX_MENU_M8_C2 = new int[] {0, 1, 47};
	
	/** Menu 11 **/
	public static final int[] INDEX_MENU_M11_C1 = new int[1];
	/**
	 * new int[1] yields the one-element array {0}. That is circle one's single entry for menu 11,
	 * and it matches the 0 at slot 0 of INDEX_BUTTON_M11_C1; with the seven values below, the menu
	 * totals eight.
	 */
	public static final int[] INDEX_MENU_M11_C2 = new int[] {11, 6, 2, 0, 46, 42, 37};
	
	/** Menu 9 **/
	public static final int[] INDEX_MENU_M9_C1 = new int[] {3, 5, 6, 7, 9};
	public static final int[] INDEX_MENU_M9_C2 = new int[] {23, 24, 25};
	
	/** Menu 2 **/
	public static final int[] INDEX_MENU_M2_C1 = null;
	/**
	 * Menu 2, like menu 3, has no first circle, and GetMenuIndexCircle1 tests labels 2 and 3
	 * together and returns null for both.
	 */
	public static final int[] INDEX_MENU_M2_C2 = new int[] {0, 1, 4, 9, 15, 20, 23, 24};	
	
	/** Menu 10 **/
	public static final int[] INDEX_MENU_M10_C1 = new int[] {6};
	public static final int[] INDEX_MENU_M10_C2 = new int[] {13, 18, 22, 24, 26, 30, 35};
	
	/** Menu 12 **/
	public static final int[] INDEX_MENU_M12_C1 = new int[] {0, 1, 3, 5, 6};
	public static final int[] INDEX_MENU_M12_C2 = new int[] {7, 12, 17};
	
	/** Menu 13 **/
	public static final int[] INDEX_MENU_M13_C1 = new int[] {0, 6, 7, 9, 11};
	public static final int[] INDEX_MENU_M13_C2 = new int[] {31, 36, 41};
		
	/*******************************************************/
	
		
	/******** Button indices *************/
	public static final int[] INDEX_BUTTON_M1_C1 = new int[] {0, 11, 3, 5, 6, 7, 9, 1};
	/**
	 * In the button arrays, -5 marks a slot that the other circle fills. Menu 1 puts every value
	 * in circle one, so all eight slots here are -5.
	 */
	public static final int[] INDEX_BUTTON_M1_C2 = new int[] {-5, -5, -5, -5, -5, -5, -5, -5};
	
	public static final int[] INDEX_BUTTON_M2_C1 = new int[] {-5, -5, -5, -5, -5, -5, -5, -5};
	public static final int[] INDEX_BUTTON_M2_C2 = new int[] {9, 1, 0, 20, 15, 4, 24, 23};
	
	public static final int[] INDEX_BUTTON_M3_C1 = new int[] {-5, -5, -5, -5, -5, -5, -5, -5};
	public static final int[] INDEX_BUTTON_M3_C2 = new int[] {39, 47, 24, 28, 33, 44, 0, 25};
	
	public static final int[] INDEX_BUTTON_M4_C1 = new int[] {-5, -5, -5, 6, 5, 3, -5, -5};
	/**
	 * Traced slot by slot against the line above: slot 0 is -5 there and 20 here, and slot 3 is 6
	 * there and -5 here. Each of the eight slots is filled by exactly one circle.
	 */
	public static final int[] INDEX_BUTTON_M4_C2 = new int[] {20, 15, 10, -5, -5, -5, 24, 23};
	
	public static final int[] INDEX_BUTTON_M5_C1 = new int[] {-5, -5, -5, 6, 7, 9, -5, -5};
	public static final int[] INDEX_BUTTON_M5_C2 = new int[] {28, 33, 24, -5, -5, -5, 38, 25};
	
	public static final int[] INDEX_BUTTON_M6_C1 = new int[] {-5, -5, -5, 3, 1, 0, -5, -5};
	public static final int[] INDEX_BUTTON_M6_C2 = new int[] {4, 1, 14, -5, -5, -5, 0, 9};
	
	public static final int[] INDEX_BUTTON_M7_C1 = new int[] {-5, -5, -5, 9, 11, 0, -5, -5};
	public static final int[] INDEX_BUTTON_M7_C2 = new int[] {44, 47, 0, -5, -5, -5, 34, 39};
	
	public static final int[] INDEX_BUTTON_M8_C1 = new int[] {-5, -5, 3, 11, 0, 1, 9, -5};
	public static final int[] INDEX_BUTTON_M8_C2 = new int[] {0, 1, -5, -5, -5, -5, -5, 47};
	
	public static final int[] INDEX_BUTTON_M11_C1 = new int[] {0, -5, -5, -5, -5, -5, -5, -5};
	/**
	 * Only slot 0 comes from circle one for menu 11. Slots 1 to 7 take circle two's seven values,
	 * the same set as INDEX_MENU_M11_C2 in a different order.
	 */
	public static final int[] INDEX_BUTTON_M11_C2 = new int[] {-5, 42, 11, 2, 0, 46, 37, 6};
	
	public static final int[] INDEX_BUTTON_M9_C1 = new int[] {-5, -5, 3, 5, 6, 7, 9, -5};
	public static final int[] INDEX_BUTTON_M9_C2 = new int[] {24, 25, -5, -5, -5, -5, -5, 23};
	
	public static final int[] INDEX_BUTTON_M10_C1 = new int[] {6, -5, -5, -5, -5, -5, -5, -5};
	public static final int[] INDEX_BUTTON_M10_C2 = new int[] {-5, 30, 13, 22, 24, 26, 35, 18};

	public static final int[] INDEX_BUTTON_M12_C1 = new int[] {-5, -5, 0, 5, 3, 1, 6, -5};
	public static final int[] INDEX_BUTTON_M12_C2 = new int[] {12, 7, -5, -5, -5, -5, -5, 17};
	
	public static final int[] INDEX_BUTTON_M13_C1 = new int[] {-5, -5, 6, 7, 9, 11, 0, -5};
	public static final int[] INDEX_BUTTON_M13_C2 = new int[] {36, 41, -5, -5, -5, -5, -5, 31};
	
	/**********************************************************/
	

	/**
	 * Returns a copy of the second circle's menu indices for the given menu,
	 * or null if the menu has none.
	 */
	public static int[] GetMenuIndexCircle2(int _iMenuLable)
	{
		// Starts as null and the chain has no final else, so label 1 and any label outside 1 to 13
		// both return null.
		int[] l_MenuInd = null;		
		if(_iMenuLable == 1)
			l_MenuInd = null; // menu 1 has no second circle
		else if(_iMenuLable == 2)
			l_MenuInd = INDEX_MENU_M2_C2.clone();
		else if(_iMenuLable == 3)
			l_MenuInd = INDEX_MENU_M3_C2.clone();
		else if(_iMenuLable == 4)
			l_MenuInd = INDEX_MENU_M4_C2.clone();
		else if(_iMenuLable == 5)
			l_MenuInd = INDEX_MENU_M5_C2.clone();
		else if(_iMenuLable == 6)
			l_MenuInd = INDEX_MENU_M6_C2.clone();
		else if(_iMenuLable == 7)
			l_MenuInd = INDEX_MENU_M7_C2.clone();
		else if(_iMenuLable == 8)
			l_MenuInd = INDEX_MENU_M8_C2.clone();
		else if(_iMenuLable == 9)
			l_MenuInd = INDEX_MENU_M9_C2.clone();
		else if(_iMenuLable == 10)
			l_MenuInd = INDEX_MENU_M10_C2.clone();
		else if(_iMenuLable == 11)
			l_MenuInd = INDEX_MENU_M11_C2.clone();
		else if(_iMenuLable == 12)
			l_MenuInd = INDEX_MENU_M12_C2.clone();
		else if(_iMenuLable == 13)
			l_MenuInd = INDEX_MENU_M13_C2.clone();
		
		// Each non-null result is a clone, so a caller may reorder or overwrite it. The fields are
		// final references but their elements stay writable, so writing into a field directly
		// would change every later copy.
		return l_MenuInd;			
	}
	
	/**
	 * Returns a copy of the first circle's menu indices for the given menu,
	 * or null if the menu has none.
	 */
	public static int[] GetMenuIndexCircle1(int _iMenuLable)
	{
		// As in GetMenuIndexCircle2, labels 2 and 3 and any label outside 1 to 13 leave this null;
		// label 11 returns a fresh {0}.
		int[] l_MenuInd = null;		
		if(_iMenuLable == 1)
			l_MenuInd = INDEX_MENU_M1_C1.clone();
		else if(_iMenuLable == 2 || _iMenuLable == 3)
			l_MenuInd = null; // menus 2 and 3 have no first circle
		else if(_iMenuLable == 4)
			l_MenuInd = INDEX_MENU_M4_C1.clone();
		else if(_iMenuLable == 5)
			l_MenuInd = INDEX_MENU_M5_C1.clone();
		else if(_iMenuLable == 6)
			l_MenuInd = INDEX_MENU_M6_C1.clone();
		else if(_iMenuLable == 7)
			l_MenuInd = INDEX_MENU_M7_C1.clone();
		else if(_iMenuLable == 8)
			l_MenuInd = INDEX_MENU_M8_C1.clone();
		else if(_iMenuLable == 9)
			l_MenuInd = INDEX_MENU_M9_C1.clone();
		else if(_iMenuLable == 10)
			l_MenuInd = INDEX_MENU_M10_C1.clone();
		else if(_iMenuLable == 11)
			l_MenuInd = INDEX_MENU_M11_C1.clone();
		else if(_iMenuLable == 12)
			l_MenuInd = INDEX_MENU_M12_C1.clone();
		else if(_iMenuLable == 13)
			l_MenuInd = INDEX_MENU_M13_C1.clone();
		
		return l_MenuInd;			
	}
	
	/**
	 * Returns a copy of the first circle's button indices for the given menu,
	 * or null for an unknown menu.
	 */
	public static int[] GetButtonIndexCircle1(int _iButtonLable)
	{
		int[] l_ButtonInd;

		// Unlike the menu getters, every label from 1 to 13 has a non-null button table of length
		// eight, so null here means only that the label is out of range.
		if(_iButtonLable == 1)
			l_ButtonInd = INDEX_BUTTON_M1_C1.clone();
		else if(_iButtonLable == 2)
			l_ButtonInd = INDEX_BUTTON_M2_C1.clone();
		else if(_iButtonLable == 3)
			l_ButtonInd = INDEX_BUTTON_M3_C1.clone();
		else if(_iButtonLable == 4)
			l_ButtonInd = INDEX_BUTTON_M4_C1.clone();
		else if(_iButtonLable == 5)
			l_ButtonInd = INDEX_BUTTON_M5_C1.clone();
		else if(_iButtonLable == 6)
			l_ButtonInd = INDEX_BUTTON_M6_C1.clone();
		else if(_iButtonLable == 7)
			l_ButtonInd = INDEX_BUTTON_M7_C1.clone();
		else if(_iButtonLable == 8)
			l_ButtonInd = INDEX_BUTTON_M8_C1.clone();
		else if(_iButtonLable == 9)
			l_ButtonInd = INDEX_BUTTON_M9_C1.clone();
		else if(_iButtonLable == 10)
			l_ButtonInd = INDEX_BUTTON_M10_C1.clone();
		else if(_iButtonLable == 11)
			l_ButtonInd = INDEX_BUTTON_M11_C1.clone();
		else if(_iButtonLable == 12)
			l_ButtonInd = INDEX_BUTTON_M12_C1.clone();
		else if(_iButtonLable == 13)
			l_ButtonInd = INDEX_BUTTON_M13_C1.clone();
		else
			l_ButtonInd = null;
		
		return l_ButtonInd;	
	}
	
	/**
	 * Returns a copy of the second circle's button indices for the given menu,
	 * or null for an unknown menu.
	 */
	public static int[] GetButtonIndexCircle2(int _iButtonLable)
	{
		int[] l_ButtonInd;
		
		// Pairs with GetButtonIndexCircle1 for the same label: reading both at slot i gives one
		// value and one -5.
		if(_iButtonLable == 1)
			l_ButtonInd = INDEX_BUTTON_M1_C2.clone();
		else if(_iButtonLable == 2)
			l_ButtonInd = INDEX_BUTTON_M2_C2.clone();
		else if(_iButtonLable == 3)
			l_ButtonInd = INDEX_BUTTON_M3_C2.clone();
		else if(_iButtonLable == 4)
			l_ButtonInd = INDEX_BUTTON_M4_C2.clone();
		else if(_iButtonLable == 5)
			l_ButtonInd = INDEX_BUTTON_M5_C2.clone();
		else if(_iButtonLable == 6)
			l_ButtonInd = INDEX_BUTTON_M6_C2.clone();
		else if(_iButtonLable == 7)
			l_ButtonInd = INDEX_BUTTON_M7_C2.clone();
		else if(_iButtonLable == 8)
			l_ButtonInd = INDEX_BUTTON_M8_C2.clone();
		else if(_iButtonLable == 9)
			l_ButtonInd = INDEX_BUTTON_M9_C2.clone();
		else if(_iButtonLable == 10)
			l_ButtonInd = INDEX_BUTTON_M10_C2.clone();
		else if(_iButtonLable == 11)
			l_ButtonInd = INDEX_BUTTON_M11_C2.clone();
		else if(_iButtonLable == 12)
			l_ButtonInd = INDEX_BUTTON_M12_C2.clone();
		else if(_iButtonLable == 13)
			l_ButtonInd = INDEX_BUTTON_M13_C2.clone();
		else
			l_ButtonInd = null;
		
		return l_ButtonInd;
	}

}
