package local.rip.engine;

/**
 * Key assignment and the saved config (keys and volumes). Skeleton: filled in by the GameConfig work.
 */
public class GameConfig {
	public static void assignDefaultKeys() {
	}

	public static void doConfig() {
	}

	public static int getKeyAssigned(int vk) {
		return 0;
	}

	public static int getKeyAssignIndex(int vk) {
		return -1;
	}

	public static void assignKey(int vk, int bit) {
	}

	public static void clearAllKeys() {
	}

	public static void saveConfigFile() {
	}

	public static String getKeyName(int bit) {
		return "";
	}

	public static String getKeyNameFromIDNumb(int id) {
		return "";
	}
}
