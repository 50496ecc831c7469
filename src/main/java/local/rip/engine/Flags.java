/*
 * Bit set of 3200 numbered flags packed into 100 ints, 32 per int. Flag n lives in int n/32 at bit
 * n%32. Set, unset and check print a message and return false once n/32 reaches 100. Clone gives a
 * copy with its own array.
 */
package local.rip.engine;

import java.io.Serializable;

public class Flags implements Serializable {
	
	/**
	 * Flag 2010 sits in int 62 at bit 26.
	 */
	public static final int CAN_SWITCH_PLAYERS = 2010;
	
	private static final long serialVersionUID = 4347502447155884384L;
	private int flagdata[];
	
	//100 ints in the array
	Flags(){
		flagdata = new int[100];
	}
	
	Flags(int fdata[]){
		// Keeps the given array itself; clone passes in a fresh copy so the two objects do not
		// share bits.
		flagdata = fdata;
	}
	
	@Override
	public Flags clone(){
		return new Flags(flagdata.clone());
	}
	
	public boolean setFlag(int flagNumber){
		int arrayPos = flagNumber/32;
		if(arrayPos >= 100){
			System.out.println("Flag "+flagNumber+" is out of bounds!");
			return false;
		}
		int bitPos = flagNumber % 32;
		// OR sets only this bit and leaves the other 31 bits in the int untouched.
		flagdata[arrayPos] |= (1<<bitPos);
		return true;
	}
	
	public boolean unsetFlag(int flagNumber){
		int arrayPos = flagNumber/32;
		if(arrayPos >= 100){
			System.out.println("Flag "+flagNumber+" is out of bounds!");
			return false;
		}
		int bitPos = flagNumber % 32;
		// AND with the inverted mask clears only this bit.
		flagdata[arrayPos] &= ~(1<<bitPos);
		return true;
	}
	
	public boolean checkFlag(int flagNumber){
		int arrayPos = flagNumber/32;
		if(arrayPos >= 100){
			System.out.println("Flag "+flagNumber+" is out of bounds!");
			return false;
		}
		int bitPos = flagNumber % 32;
		if((flagdata[arrayPos] & (1 << bitPos)) != 0){
			return true;
		}else{
			return false;
		}
	}
	
}
