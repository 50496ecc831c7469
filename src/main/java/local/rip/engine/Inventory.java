/*
 * Item list with at least MIN_ITEMS slots, where 0 marks an empty slot, plus a notes list and a
 * selection cursor. A combination is picked in two steps: comboInventory marks the current item,
 * the cursor then moves to a second item, and combine or resetCombo finishes or cancels. Each pair
 * is matched by an order-independent key. drawItems shows a wrapping strip of nine slots around
 * the cursor.
 */
package local.rip.engine;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Vector;

public class Inventory {
	
	public static final int MIN_ITEMS = 7;
	Vector<Integer> items;
	Vector<Integer> notes;
	/**
	 * Index of the cursor in items.
	 */
	int weaponBooks = 0;
	int selectedItem = 0;
	/**
	 * Index of the first pick of a combination, or -1 when none is pending.
	 */
	int combinationSelection = -1;
	
	public Inventory(){
		items = new Vector<Integer>();
		notes = new Vector<Integer>();
		for(int i=0;i<Inventory.MIN_ITEMS;i++){
			items.add(0);
		}
	}
	
	public Inventory(Vector<Integer> oldItems,Vector<Integer> oldNotes){
		// Keeps the given vectors as they are, with no padding to MIN_ITEMS.
		items = oldItems;
		notes = oldNotes;
	}
	
	public Vector<Integer> getItems(){
		// Returns copies so callers cannot change the inventory through them.
		return new Vector<Integer>(items);
	}
	
	public Vector<Integer> getNotes(){
		return new Vector<Integer>(notes);
	}
	
	public boolean isValidCombination(){
		return isValidCombination(items.get(selectedItem),items.get(combinationSelection));
	}
	
	public boolean isValidCombination(int item1,int item2){
		// Sorting the pair lets (2,1) and (1,2) build the same key.
		if(item1 > item2){
			int temp = item1;
			item1 = item2;
			item2 = temp;
		}
		// Lower id in the top 16 bits: items 1 and 2 give 0x00010002.
		int combination = (item1<<16)|item2;
		switch(combination){
			case (0x00010002):
				return true;
			case (0x000B000C):
				return true;
			default:
				return false;
		}
	}
	
	public void combine(){
		combine(items.get(selectedItem),items.get(combinationSelection));
	}
	
	public void combine(int item1,int item2){
		if(item1 > item2){
			int temp = item1;
			item1 = item2;
			item2 = temp;
		}
		int combination = (item1<<16)|item2;
		switch(combination){
			case (0x00010002):
				GameApp.scriptFlags.unsetFlag(2003);
				GameApp.scriptFlags.setFlag(2004);
				// Removing both items pads the list back to MIN_ITEMS with zeros, so addItem can
				// reuse the first empty slot.
				removeItem(item1);
				removeItem(item2);
				addItem(3);
				// Cursor follows the new item to wherever addItem placed it.
				selectedItem = items.indexOf(3);
				combinationSelection = -1;
				break;
			case (0x000B000C):
				removeItem(item1);
				removeItem(item2);
				addItem(0xD);
				selectedItem = items.indexOf(0xD);
				combinationSelection = -1;
				break;
		}
	}
	
	public void drawItems(Graphics2D g,int xOff,int yOff){
		//Draw 9 items centred on the selection and cycle through the items list
		int index = selectedItem - 4;
		
		// Wraps the start index: with 7 items and the cursor at 1, -3 becomes 4, so slots
		// 4,5,6,0,1,2,3,4,5 are drawn.
		while(index < 0){
			index+= items.size();
		}
		
		// Starts 40 px left of xOff, and each slot steps 60 px right.
		xOff-= 20*2;
		
		for(int i=0;i<9;i++){

			drawItem(g,xOff,yOff,index);
			index++;
			if(index >= items.size())
				index = 0;
			xOff+= 20*3;
		}
	}
	
	public void drawItem(Graphics2D g,int x,int y,int index){
		Rectangle frameRect = new Rectangle();
		int itemType = items.get(index);
		// Sheet holds 10 icons of 40 px per row: item 13 maps to (120, 40).
		frameRect.x = (itemType%10)*40;
		frameRect.y = (itemType/10)*40;
		frameRect.width = 40;
		frameRect.height = 40;
		
		if((index == selectedItem || index == combinationSelection) && GameApp.guiMan.inventoryYIndex == GUI.Y_ITEMS){
			g.setColor(new Color(60,60,80,200));
			g.fillRect(x-20, y, 40, 40);
		}
		
		GameApp.gMan.mainBlit(GraphicsManager.BMP_ITEM,frameRect,x-20,y,g);
	}

	public void nextItem(){
		selectedItem++;
		if(selectedItem >= items.size())
			selectedItem = 0;
	}
	
	public void lastItem(){
		selectedItem--;
		if(selectedItem < 0)
			selectedItem = items.size()-1;
	}
	
	public int getSelectedItem(){
		return items.get(selectedItem);
	}
	
	/*
	 * Items other than empty slots (0) are only added once
	 */
	public void addItem(int newItem){
		// A repeat of a non-zero item is ignored; 0 may be added any number of times.
		if(items.contains(newItem) && newItem != 0){
			return;
		}
		
		// At exactly MIN_ITEMS the first empty slot is reused; otherwise, or when no slot is
		// empty, the item is appended.
		if(items.size() == MIN_ITEMS){
			for(int i=0;i<MIN_ITEMS;i++){
				if(items.get(i) == 0){
					items.set(i, newItem);
					return;
				}
			}
		}
		
		items.add(newItem);
	}
	
	public void removeItem(int takenItem){
		// The int is boxed, so this removes the first equal element, not the element at that
		// index.
		items.removeElement(takenItem);
		
		while(items.size() < MIN_ITEMS){
			items.add(0);
		}
	}
	
	public void idleInventory(){
		// Pulls the cursor back onto the last item if the list has shrunk under it.
		if(selectedItem >= items.size())
			selectedItem = items.size() - 1;
		combinationSelection = -1;
	}
	
	public void comboInventory(){
		combinationSelection = selectedItem;
	}
	
	public void resetCombo(){
		// Sends the cursor back to the first pick and cancels the pending combination.
		selectedItem = combinationSelection;
		combinationSelection = -1;
	}
}
