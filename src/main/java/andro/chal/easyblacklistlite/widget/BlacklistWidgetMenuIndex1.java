package andro.chal.easyblacklistlite.widget;

/**
 * Static lookup tables for widget menus 1 to 9. Each menu has two circles, and each circle has a
 * menu table and a button table. The getters below select a table by that menu number.
 */
public class BlacklistWidgetMenuIndex1 {

	public static final int [] INDEX_MENU_M1_C1 = {
		0
		, 1 //big menu: (1) root
		// (2) Recent calls
		, 3	//(3) msg apps
		// (4) blacklist 
		, 5 //MOD
		, 6 //quick action
		, 7 //ring, bt, wifi, flash, apps
		// (8) - set blacklist from window 
		, 9 //callback
		, 11 // more.
	};
	/**
	 * Every button table has exactly 8 slots. It holds each value of the matching menu table
	 * exactly once, rearranged, and fills the remaining slots with -5. For example, menu {0,1,3}
	 * becomes button {-5,-5,-5,3,1,0,-5,-5}. When editing a menu table, update its button table to
	 * match.
	 */
	public static final int [] INDEX_BUTTON_M1_C1 = {
		0
		, 11 //call big display
		, 3	//recent calls
		, 5 //msg apps
		, 6 //blacklist
		, 7 //MOD
		, 9 //quick action
		, 1 //apps
		
	};
	/**
	 * Menu 1 has no second-circle menu, so its button table below is all -5. This null is returned
	 * as is, not cloned, because cloning null would throw.
	 */
	public static final int [] INDEX_MENU_M1_C2 = null;
	public static final int [] INDEX_BUTTON_M1_C2 = {
		-5
		, -5 // rec call
		, -5 // rec msgs
		, -5 // blacklist
		, -5  // config
		, -5 //flash
		, -5  //  bt
		, -5  // wifi
		
	};
	
	//for message apps
	public static final int [] INDEX_MENU_M2_C1 = {
		0
		, 1  //big menu
		, 3	//recent calls
		, 5
		, 6 // wapp massage app
	};
	
	public static final int [] INDEX_MENU_M2_C2 = {
		7 //get messages
		, 12 //normal sms
		, 17 //empty circle
	};
	
	public static final int [] INDEX_BUTTON_M2_C1 = {
		-5 // rec call
		, -5 // rec msgs
		, 0
		, 5 // blacklist
		, 3  // config
		, 1 //flash
		, 6  //  bt
		, -5  // wifi
		
	};
	public static final int [] INDEX_BUTTON_M2_C2 = {
		12 //new sms
		, 7 //read sms
		, -5 // bt
		, -5 // wifi
		, -5 //  bt
		, -5 // wifi
		, -5 //  bt
		, 17 // wifi
		
	};
	
	//blacklist 
	public static final int [] INDEX_MENU_M3_C1 = {
		0
		, 6	  
		, 7 // add to blacklist
		, 9 //wupblk
		, 11 //install
	};
	
	public static final int [] INDEX_MENU_M3_C2 = {
		31 //strict mode
		, 36 // edit blacklist 
		, 41 //reset blacklist
		
	};
	
	public static final int [] INDEX_BUTTON_M3_C1 = {
		-5 // rec call
		, -5 // rec msgs
		, 6
		, 7
		, 9  //  bt
		, 11 // wifi
		, 0  // wifi
		, -5  // wifi
		
	};
	public static final int [] INDEX_BUTTON_M3_C2 = {
		36 //strict mode
		, 41 //edit blacklist
		, -5 // bt
		, -5 // wifi
		, -5 //  bt
		, -5 // wifi
		, -5 //  bt
		, 31 //reset blacklist
		
	};
	
	//config
	public static final int [] INDEX_MENU_M4_C1 = {
		3 
		, 5  //flash  - wifi - bt
		, 6	  
		, 
	};
	
	public static final int [] INDEX_MENU_M4_C2 = {
		10 
		, 15
		, 20
		, 23 //set alarm profile and recording profile
		, 24  //shortcuts
		
	};
	
	public static final int [] INDEX_BUTTON_M4_C1 = {
		-5
		, -5 
		, -5
		, 6
		, 5  //flash  - wifi - bt
		, 3
		, -5
		, -5  
	};
	public static final int [] INDEX_BUTTON_M4_C2 = {
		20 
		, 15 //set alarm profile and recording profile
		, 10
		, -5
		, -5
		, -5
		, 24
		, 23
	};
	
	//mod
	public static final int [] INDEX_MENU_M5_C1 = {
		9 
		, 7
		, 6	  
	};
	
	public static final int [] INDEX_MENU_M5_C2 = {
		24  //shortcuts
		, 25 //home
		, 28
		, 33
		, 38
		
	};
	
	public static final int [] INDEX_BUTTON_M5_C1 = {
		-5 
		, -5
		, -5
		, 6
		, 7
		, 9  //flash  - wifi - bt
		, -5
		, -5  
	};
	public static final int [] INDEX_BUTTON_M5_C2 = {
		28 
		, 33
		, 24  //shortcuts 
		, -5 //home
		, -5
		, -5
		, 38
		, 25
	};
	
	//quick action
	public static final int [] INDEX_MENU_M6_C1 = {
		0
		, 1 
		, 3  //copy clbks | add from messages | delete by sender
	};
	
	public static final int [] INDEX_MENU_M6_C2 = {
		0
		, 1 //from contacts
		, 4 //?from messages
		, 9 //  delete by sender
		, 14
		
	};
	
	public static final int [] INDEX_BUTTON_M6_C1 = {
		-5 
		, -5
		, -5
		, 3
		, 1  //flash  - wifi - bt
		, 0
		, -5
		, -5  
	};
	public static final int [] INDEX_BUTTON_M6_C2 = {
		4 
		, 1 //from contacts
		, 14 //?from messages
		, -5 // m7 cir 1
		, -5 //m7 cir 2
		, -5
		, 0
		, 9
	};
	
	//apps
	public static final int [] INDEX_MENU_M7_C1 = {
		0
		, 9  //Recording settings
		, 11 //replication
	};
	
	public static final int [] INDEX_MENU_M7_C2 = {
		0
		, 47 //exit
		, 44 //notepad
		, 39 
		, 34
		
	};
	
	public static final int [] INDEX_BUTTON_M7_C1 = {
		-5 
		, -5
		, -5
		, 9
		, 11  //flash  - wifi - bt
		, 0
		, -5
		, -5  
	};
	public static final int [] INDEX_BUTTON_M7_C2 = {
		44 //notepad
		, 47 //exit
		, 0
		, -5 // m7 cir 1
		, -5 //m7 cir 2
		, -5
		, 34
		, 39
	};
	
	//blacklist stuff
	public static final int [] INDEX_MENU_M8_C1 = {
		0
		, 1 
		, 3
		, 9
		, 11
	};
	
	public static final int [] INDEX_MENU_M8_C2 = {
		0
		, 1 //add cur menu
		, 47
		
	};
	
	public static final int [] INDEX_BUTTON_M8_C1 = {
		-5 
		, -5
		, 3
		, 11
		, 0 //m7 cir 2
		, 1  //flash
		, 9
		, -5
	};
	
	public static final int [] INDEX_BUTTON_M8_C2 = {
		0 
		, 1 // add cur number
		, -5
		, -5 // m7 cir 1
		, -5 //m7 cir 2
		, -5
		, -5
		, 47
	};
	
	//callback
	public static final int [] INDEX_MENU_M9_C1 = {
		3 
		, 5 
		, 6
		, 7 
		, 9
	};
	
	public static final int [] INDEX_MENU_M9_C2 = {
		23 //6 - 8 time ofer presets
		, 24 //9 - 14 - callbck count
		, 25 //austria
	};
	
	public static final int [] INDEX_BUTTON_M9_C1 = {
		-5 
		, -5
		, 3
		, 5
		, 6
		, 7 //m7 cir 2
		, 9  //flash
		, -5
	};
	
	public static final int [] INDEX_BUTTON_M9_C2 = {
		24
		, 25 //austria
		, -5
		, -5 // m7 cir 1
		, -5 //m7 cir 2
		, -5
		, -5
		, 23 //6 - 8 time ofer presets
	};
	
	
	/**
	 * Returns a copy of the first-circle menu table for menu 1 to 9, or null for any other value.
	 * Copying matters because static final fixes only the array reference, so a caller writing
	 * into a shared table would change it for every later caller.
	 */
	public static int [] GetMenuIndexCircle1(final int _iMenuLable){
		
		int[] l_MenuInd;
		if(_iMenuLable == 1){
			l_MenuInd = INDEX_MENU_M1_C1.clone();
			
		}else if(_iMenuLable == 2){
			l_MenuInd = INDEX_MENU_M2_C1.clone();
	
		}else if(_iMenuLable == 3){
			l_MenuInd = INDEX_MENU_M3_C1.clone();	 
		
		}else if(_iMenuLable == 4){
			l_MenuInd = INDEX_MENU_M4_C1.clone();
			
		}else if(_iMenuLable == 5){
			l_MenuInd = INDEX_MENU_M5_C1.clone();
			
		}else if(_iMenuLable == 6){
			l_MenuInd = INDEX_MENU_M6_C1.clone();
			
		}else if(_iMenuLable == 7){
			l_MenuInd = INDEX_MENU_M7_C1.clone();
			
		}else if(_iMenuLable == 8){
			l_MenuInd = INDEX_MENU_M8_C1.clone();
			
		}else if(_iMenuLable == 9){
			l_MenuInd = INDEX_MENU_M9_C1.clone();
			
		}else{
			l_MenuInd = null;
		}
		return l_MenuInd;
	}

	/**
	 * Same as the first-circle getter, except that menu 1 also returns null. A null result can
	 * mean either an unknown menu or menu 1.
	 */
	public static int [] GetMenuIndexCircle2(final int _iMenuLable){
		int[] l_MenuInd;
		if(_iMenuLable == 1){
			l_MenuInd = INDEX_MENU_M1_C2; //its null, check for it
			
		}else if(_iMenuLable == 2){
			l_MenuInd = INDEX_MENU_M2_C2.clone();
	
		}else if(_iMenuLable == 3){
			l_MenuInd = INDEX_MENU_M3_C2.clone(); 
		
		}else if(_iMenuLable == 4){
			l_MenuInd = INDEX_MENU_M4_C2.clone();
			
		}else if(_iMenuLable == 5){
			l_MenuInd = INDEX_MENU_M5_C2.clone();
			
		}else if(_iMenuLable == 6){
			l_MenuInd = INDEX_MENU_M6_C2.clone();
			
		}else if(_iMenuLable == 7){
			l_MenuInd = INDEX_MENU_M7_C2.clone();
			
		}else if(_iMenuLable == 8){
			l_MenuInd = INDEX_MENU_M8_C2.clone();
			
		}else if(_iMenuLable == 9){
			l_MenuInd = INDEX_MENU_M9_C2.clone();
			
		}else{
			l_MenuInd = null;
		}
		return l_MenuInd;
	}

	/**
	 * Returns a copy of an 8-slot first-circle button table for menu 1 to 9, or null for any other
	 * value. The copy keeps callers from changing the shared table.
	 */
	public static int [] GetButtonIndexCircle1(final int _iButtonLable){
		int[] l_ButtonInd;
		if(_iButtonLable == 1){
			l_ButtonInd = INDEX_BUTTON_M1_C1.clone();
			
		}else if(_iButtonLable == 2){
			l_ButtonInd = INDEX_BUTTON_M2_C1.clone();
	
		}else if(_iButtonLable == 3){
			l_ButtonInd = INDEX_BUTTON_M3_C1.clone();	 
		
		}else if(_iButtonLable == 4){
			l_ButtonInd = INDEX_BUTTON_M4_C1.clone();
			
		}else if(_iButtonLable == 5){
			l_ButtonInd = INDEX_BUTTON_M5_C1.clone();
			
		}else if(_iButtonLable == 6){
			l_ButtonInd = INDEX_BUTTON_M6_C1.clone();
			
		}else if(_iButtonLable == 7){
			l_ButtonInd = INDEX_BUTTON_M7_C1.clone();
			
		}else if(_iButtonLable == 8){
			l_ButtonInd = INDEX_BUTTON_M8_C1.clone();
			
		}else if(_iButtonLable == 9){
			l_ButtonInd = INDEX_BUTTON_M9_C1.clone();
			
		}else{
			l_ButtonInd = null;
		}
		return l_ButtonInd;
	}

	/**
	 * Returns a copy of an 8-slot second-circle button table for menu 1 to 9, or null otherwise.
	 * Unlike the matching menu getter, menu 1 gets an array of eight -5 values, not null.
	 */
	public static int [] GetButtonIndexCircle2(final int _iButtonLable){
		int[] l_ButtonInd;
		if(_iButtonLable == 1){
			l_ButtonInd = INDEX_BUTTON_M1_C2.clone();
			
		}else if(_iButtonLable == 2){
			l_ButtonInd = INDEX_BUTTON_M2_C2.clone();
	
		}else if(_iButtonLable == 3){
			l_ButtonInd = INDEX_BUTTON_M3_C2.clone(); 
		
		}else if(_iButtonLable == 4){
			l_ButtonInd = INDEX_BUTTON_M4_C2.clone();
			
		}else if(_iButtonLable == 5){
			l_ButtonInd = INDEX_BUTTON_M5_C2.clone();
			
		}else if(_iButtonLable == 6){
			l_ButtonInd = INDEX_BUTTON_M6_C2.clone();
			
		}else if(_iButtonLable == 7){
			l_ButtonInd = INDEX_BUTTON_M7_C2.clone();
			
		}else if(_iButtonLable == 8){
			l_ButtonInd = INDEX_BUTTON_M8_C2.clone();
			
		}else if(_iButtonLable == 9){
			l_ButtonInd = INDEX_BUTTON_M9_C2.clone();
			
		}else{
			l_ButtonInd = null;
		}
		return l_ButtonInd;
	}

}
