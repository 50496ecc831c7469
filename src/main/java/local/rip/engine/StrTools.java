package local.rip.engine;

import javax.swing.JOptionPane;

public class StrTools
{
	/**
	   This method emulates Python's string slices.
	   Some details differ like goinmg left to right only.
	   Will throw StringIndexOutOfBoundsException if value range is outside string length
	   If end < start, the empty string is returned
	 
	   @param mainString the string to be sliced
	   @param beginIndex mark the begining of the slice inclusively, for negative values count from back, starting on -1
	   @param endIndex mark the end of the slice exclusively, same method as above
	   @return the sub-array containing the given boundries
	*/
	public static String slice(String mainString, int beginIndex, int endIndex) {
        // A begin offset still negative after adjustment is passed on and throws.
        // slice("hello",-3,-1) gives "ll".
        int maxLen = mainString.length();
        if (beginIndex < 0) { //negative string index
            beginIndex = maxLen + beginIndex;
            }
        if (endIndex < 0) { //negative string index
            endIndex = maxLen + endIndex;
            }
        if (endIndex > maxLen) { //too big
            endIndex = maxLen;
            }
        if (beginIndex >= endIndex) //equilivence treated as Python
            return "";
        return mainString.substring(beginIndex, endIndex);
    }

	/**
	   This method emulates Python's string slices.
	   Some details differ like goinmg left to right only.
	 
	   @param mainString the string to be sliced
	   @param beginIndex mark the begining of the slice inclusively, for negative values count from back, starting on -1
	   @return the sub-array containing the given boundries
	*/
	public static String slice(String mainString, int beginIndex) {
        // slice("hello",-2) gives "lo"; a begin past the end gives "".
        int maxLen = mainString.length();
        if (beginIndex < 0) { //negative string index
            return slice(mainString, maxLen+beginIndex, maxLen);
            }
        if (beginIndex < maxLen)
            return mainString.substring(beginIndex);
        return "";
    }
	
	/**
	 * pops up a window saying the given message
	 * 
	 * @param message the stuff to say inside the window
	 */
	public static void msgBox(String message) {
		JOptionPane.showMessageDialog(null,message,"Info",JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Reads at most the last 8 characters as decimal digits without checking them: "123456789"
	 * gives 23456789, and no sign is handled.
	 */
	public static int ascii2Num_CS(String str) {
		int result = 0;
		int radix = 1;
		for(int i=0; (i<str.length() && i<=7); i++) {
			if(i>0)
				radix*=10;
			result += (str.charAt(str.length()-i-1) - 48)*radix;
		}

		return result;
	}

	public static String CString(byte[] buf) {
		String result = "";
		for(int i=0; i<buf.length; i++) {
			if(buf[i] == '\0')
				return result;
			result += (char) buf[i];
		}
		return result;
	}
}
