/*
 * Serializable holder for key bindings and for music and sound-effect volumes, filled once by the
 * constructor and read back through getters.
 */
package local.rip.engine;

import java.io.Serializable;

class ConfigFile implements Serializable{
	
	private static final long serialVersionUID = 12345677895675L;
	private int keyAssignments[];
	private int bgmVolume;
	private int sfxVolume;
	
	ConfigFile(int keys[],int bgmV,int sfxV){
		bgmVolume = bgmV;
		sfxVolume = sfxV;
		// Cloning means later changes to the caller's array do not alter the stored bindings.
		keyAssignments = keys.clone();
	}
	
	public int[] getKeys(){
		return keyAssignments;
	}
	
	public int getBgmVolume(){
		return bgmVolume;
	}
	
	public int getSfxVolume(){
		return sfxVolume;
	}
}
