package local.rip.engine;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The game's message strings (note names NOTE.&lt;id&gt;), read from messages.properties.
 */
public class Messages {
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("local.rip.engine.messages");

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
