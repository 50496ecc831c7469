/*
 * Serializable snapshot of a player's position, equipment, HP and weapon, taken from any Player
 * and rebuilt as either a RipPC or a RisaPC; both builders copy the same fields, so the target
 * only decides the class.
 */
package local.rip.engine;

import java.io.Serializable;

class SavedPlayer implements Serializable {
	private static final long serialVersionUID = 360486452911300192L;

	private int xPos;
	private int yPos;
	private int equipFlags;
	private byte equippedWeapon;
	private SavedWeapon weapon;
	int currentHP;
	int maxHP;

	public SavedPlayer(Player pc) {
		xPos = pc.xPos;
		yPos = pc.yPos;
		equipFlags = pc.equipFlags;
		equippedWeapon = pc.equippedWeapon;
		currentHP = pc.currentHP;
		maxHP = pc.maxHP;
		weapon = new SavedWeapon(pc.weapon);
	}

	public RipPC makeRip() {
		RipPC newPC = new RipPC();
		newPC.xPos = xPos;
		newPC.yPos = yPos;
		newPC.equipFlags = equipFlags;
		newPC.equippedWeapon = equippedWeapon;
		newPC.currentHP = currentHP;
		newPC.maxHP = maxHP;
		// The weapon is rebuilt last, bound to the new character rather than to the one it was
		// saved from.
		newPC.weapon = weapon.makeWeapon(newPC);
		return newPC;
	}

	public RisaPC makeRisa() {
		RisaPC newPC = new RisaPC();
		newPC.xPos = xPos;
		newPC.yPos = yPos;
		newPC.equipFlags = equipFlags;
		newPC.equippedWeapon = equippedWeapon;
		newPC.currentHP = currentHP;
		newPC.maxHP = maxHP;
		newPC.weapon = weapon.makeWeapon(newPC);
		return newPC;
	}
}
