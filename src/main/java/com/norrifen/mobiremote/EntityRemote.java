/*
 * Holds app-wide state in one lazily created instance for the whole process. That state is the
 * lists of contents items grouped by category, plus the current light, talk, pattern and Bluetooth
 * device selections. Callers get the instance from getInstance and then read or change the nested
 * holders in place, since each getter returns the live object. A contents list is re-sorted every
 * time it is fetched through getContents or findContents. The sort uses the mode last set by
 * setItemContentsSort and compares either the reg or the used string of each item with a Collator.
 */
package com.norrifen.mobiremote;

import android.bluetooth.BluetoothDevice;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

// 모든 데이터를 가지고 있는 Entity Instance
public class EntityRemote
{
	//Constants
	public static final int CONTENTS_REG 		= 0;		// ItemContents Item의 sort 종류
	public static final int CONTENTS_USED 		= 1;
	
	//Variable
	private static EntityRemote m_hInstance			= null;
	private ArrayList<ItemContents> m_ItemContents	= new ArrayList<ItemContents>();
	private ItemLight 			m_itemLight 		= new ItemLight();
	private ItemTalk			m_itemTalk			= new ItemTalk();
	private ItemPattern			m_itemPattern 		= new ItemPattern();
	private ItemNetwork			m_itemNetwork		= new ItemNetwork();
	/**
	 * Read on each fetch in getContents and findContents; changing it has no effect on a list
	 * until that list is fetched again.
	 */
	private int 				m_ItemContentsSort	= CONTENTS_REG;
	
	
	// ItemContents Sort 종류 설정. Sort 종류를 reg, used data별로 설정 (CONTENTS_REG, CONTENTS_USED 설정 사용)
	public void setItemContentsSort(int isort) {
		// Any int is stored without a check. setSortData sorts only for CONTENTS_REG or
		// CONTENTS_USED and leaves lists in their current order for any other value.
		m_ItemContentsSort = isort;
	}
	
	public int getItemContentsSort() {
		return m_ItemContentsSort;
	}
	
	/**
	 * Categories are not checked for duplicates. If two entries share one, findContents only ever
	 * returns the first one added.
	 */
	public void addContents(ItemContents item) {
		m_ItemContents.add(item);
	}
	
	public void clearContents() {
		m_ItemContents.clear();
	}
	
	public ItemContents getContents(int i) {
		// Only the upper bound is checked, so a negative index throws from ArrayList instead of
		// returning null.
		if(m_ItemContents.size() <= i) {
			return null;
		}
		ItemContents item = m_ItemContents.get(i);
		// Sorts the stored item in place, so its order persists. Example: with reg data "b" then
		// "a" under CONTENTS_REG, getItem(0) afterwards returns the "a" entry.
		item.setSortData(m_ItemContentsSort);
		return item;
	}
	
	public ItemContents findContents(int category) {
		// Linear scan that returns the first match and sorts it, or returns null when no entry has
		// the category.
		for(int i = 0 ; i < m_ItemContents.size(); i++) {
			ItemContents item = m_ItemContents.get(i);
			if(item.getCategory() == category) {
				item.setSortData(m_ItemContentsSort);
				return item;
			}
		}
		return null;
	}
	
	public ItemLight getLight() {
		return this.m_itemLight;
	}
	
	public ItemTalk getTalk() {
		return this.m_itemTalk;
	}
	
	public ItemPattern getPattern() {
		return this.m_itemPattern;
	}
	
	public ItemNetwork getNetwork() {
		return this.m_itemNetwork;
	}
	
	public static EntityRemote getInstance() {
		// Locking on the class during creation makes concurrent first calls build only one
		// instance.
		synchronized(EntityRemote.class) {
			
			if(m_hInstance == null) {
				m_hInstance = new EntityRemote();
			}
		}
		return m_hInstance;
	}
	
	protected void finalize() {
		
	}
	
	// Item selected of contents view list
	public static class ItemContents {
		/**
		 * Items in insertion order until setSortData reorders them in place.
		 */
		private ArrayList<ItemContentsItem> m_Items	= new ArrayList<ItemContentsItem>();
		/**
		 * Set once by the constructor and used as the lookup key in findContents.
		 */
		private int			m_Category;
		private String 		m_selectedItem 	= null;
		
		public static class ItemContentsItem {
			/**
			 * All four values are set only by the constructor. Reg and used data are compared as
			 * text, not as numbers, so "10" sorts before "9".
			 */
			private String m_Text;
			private int m_Id;
			private String m_regData;
			private String m_usedData;
			
			public ItemContentsItem(String text, int id, String regData, String usedData) {
				this.m_Text		= text;
				this.m_Id		= id;
				this.m_regData	= regData;
				this.m_usedData	= usedData;
			}
			
			public String getText() {
				return this.m_Text;
			}
			
			public int getId() {
				return this.m_Id;
			}
			
			public String getRegData() {
				return this.m_regData;
			}
			
			public String getUsedData() {
				return this.m_usedData;
			}
		}
		
		public ItemContents(int val) {
			m_Category	= val;
		}
		
		public void setSelectedItem(String val) {
			m_selectedItem = val;
		}
		
		public String getSelectedItem() {
			return m_selectedItem;
		}
		
		public void addItem(String text, int id, String regData, String usedData) {
			m_Items.add(new ItemContentsItem(text, id, regData, usedData));
		}
		
		public int getCategory() {
			return m_Category;
		}
		
		public ItemContentsItem getItem(int i) {
			// Same bounds rule as getContents: null for an index past the end, and an exception
			// for a negative one.
			if(m_Items.size() <= i) {
				return null;
			}
			
			return m_Items.get(i);
		}
		
		public int getSize() {
			return m_Items.size();
		}
		
		public void setSortData(int sortKind) {
			// No default case, so any unknown sort kind leaves the order unchanged.
			switch(sortKind) {
				case CONTENTS_REG:
					sortRegData();
					break;
				case CONTENTS_USED:
					sortUsedData();
					break;
			}
		}
		
		public void sortRegData() {
			// List
			List<ItemContentsItem> myArrayData = new ArrayList<ItemContentsItem>();
			for(int i = 0 ; i < m_Items.size() ; i++) {
				myArrayData.add(m_Items.get(i));
			}
			
			// Sort
			Comparator<ItemContentsItem> myComparator = new Comparator<ItemContentsItem>() {
				// Collator.getInstance uses the device's default locale, so the resulting order
				// can differ between locales.
				private final Collator collator = Collator.getInstance();

				public int compare(ItemContentsItem object1, ItemContentsItem object2) {
					return collator.compare(object1.getRegData(), object2.getRegData());
				}
			};
			Collections.sort(myArrayData, myComparator);
			
			// Modify
			m_Items.clear();
			for(int i = 0 ; i < myArrayData.size() ; i++) {
				m_Items.add(myArrayData.get(i));
			}
			myArrayData.clear();
		}
		
		public void sortUsedData() {
			// List
			List<ItemContentsItem> myArrayData = new ArrayList<ItemContentsItem>();
			for(int i = 0 ; i < m_Items.size() ; i++) {
				myArrayData.add(m_Items.get(i));
			}
			
			// Sort
			Comparator<ItemContentsItem> myComparator = new Comparator<ItemContentsItem>() {
				private final Collator collator = Collator.getInstance();

				public int compare(ItemContentsItem object1, ItemContentsItem object2) {
					return collator.compare(object1.getUsedData(), object2.getUsedData());
				}
			};
			Collections.sort(myArrayData, myComparator);
			
			// Modify
			m_Items.clear();
			for(int i = 0 ; i < myArrayData.size() ; i++) {
				m_Items.add(myArrayData.get(i));
			}
			myArrayData.clear();
		}
	}
	
	public static class ItemLight {
		
		/**
		 * Both color indexes start at -1 and return to -1 in setInitHornArm; both speeds start at
		 * 0 and return to 0.
		 */
		private int m_indexColorHorn = -1;
		private int m_indexColorArm = -1;
		private int m_speedHorn = 0;
		private int m_speedArm = 0;
		
		/**
		 * Package-private, so only code in this package can create one; the constructor repeats
		 * the field initial values.
		 */
		ItemLight() {	
			this.m_indexColorHorn = -1;
			this.m_indexColorArm  = -1;
			this.m_speedHorn = 0;
			this.m_speedArm = 0;
		}
		
		public void setIndexColorHorn(int val) {
			m_indexColorHorn = val;
		}
		
		public void setIndexColorArm(int val) {
			m_indexColorArm = val;
		}
		
		public void setSpeedHorn(int val) {
			m_speedHorn = val;
		}
		
		public void setSpeedArm(int val) {
			m_speedArm = val;
		}
		
		public int getIndexColorHorn() {
			return m_indexColorHorn;
		}
		
		public int getIndexColorArm() {
			return m_indexColorArm;
		}
		
		public int getSpeedHorn() {
			return m_speedHorn;
		}
		
		public int getSpeedArm() {
			return m_speedArm;
		}
		
		public void setInitHornArm() {
			// Resets all four fields to their constructor values in one call.
			m_indexColorHorn = -1;
			m_indexColorArm = -1;
			m_speedHorn = 0;
			m_speedArm = 0;
		}
	}

	public static class ItemTalk {
		private String m_strTalk = null;
		
		public void setSelectedTalk(String strTalk) {
			m_strTalk = strTalk;
		} 
		
		public String getSelectedTalk() {
			return m_strTalk;
		}
	}
	
	public static class ItemPattern {
		/**
		 * setSelectedList sets name, index and motion together. The two click flags are set
		 * separately and nothing in this class resets them.
		 */
		private String m_strName 	 = null;
		private String m_strIndex 	 = null;
		private String m_strMotion 	 = null;
		private boolean m_bClickPreview	= false;
		private boolean m_bClickExecute = false;
		
		public void setSelectedList(String strName, String strIndex, String strMotion) {
			m_strName = strName;
			m_strIndex = strIndex;
			m_strMotion = strMotion;
		} 
		
		public void setClickPreview(boolean bClick) {
			m_bClickPreview = bClick;
		}
		
		public void setClickExecute(boolean bClick) {
			m_bClickExecute = bClick;
		}
		
		public String getSelectedName() {
			return m_strName;
		}
		
		public String getSelectedIndex() {
			return m_strIndex;
		}
		
		public String getSelectedMotion() {
			return m_strMotion;
		}
		
		public boolean getClickPreview() {
			return m_bClickPreview;
		}
		
		public boolean getClickExecute() {
			return m_bClickExecute;
		}
	}
	
	public static class ItemNetwork {
		/**
		 * Stays null until setBluetoothDevice is called.
		 */
		private BluetoothDevice m_selectedDevice = null;
		
		public void setBluetoothDevice(BluetoothDevice device) {
			m_selectedDevice = device;
		} 
		
		public BluetoothDevice getBluetoothDevice() {
			return m_selectedDevice;
		}
	}
}
