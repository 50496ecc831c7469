/*
 * Keeps a weapon's type, attack level and charge level; makeWeapon constructs a new Weapon for the
 * given owner and restores both levels.
 */
package local.rip.engine;

import java.io.Serializable;

class SavedWeapon implements Serializable {
	private int attackLevel;
	private int chargeLevel;
	private byte type;

	SavedWeapon(Weapon w) {
		attackLevel = w.attackLevel;
		chargeLevel = w.chargeLevel;
		type = w.type;
	}

	public Weapon makeWeapon(Player p) {
		Weapon w = new Weapon(type, p);
		w.attackLevel = attackLevel;
		w.chargeLevel = chargeLevel;
		return w;
	}
}
