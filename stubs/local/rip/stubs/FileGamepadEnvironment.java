/*
 * Stand-in, not part of the game: a JInput controller environment for machines without a gamepad
 * (see stubs/README.md). JInput loads it when the jinput.plugins system property names this class.
 * It offers one GAMEPAD with the buttons 0, 2, 3, 4, 5, 7 and the axes x, y, pov that GameApp polls.
 * Their values come from the text file named by the gamepad.file system property, one
 * component=value a line (0=1, x=-1, pov=0.25), read again on every poll. A component missing from
 * the file is 0; a missing file fails the poll, which unplugs the pad for the game.
 */
package local.rip.stubs;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

import net.java.games.input.AbstractComponent;
import net.java.games.input.AbstractController;
import net.java.games.input.Component;
import net.java.games.input.Controller;
import net.java.games.input.ControllerEnvironment;
import net.java.games.input.Event;
import net.java.games.input.Rumbler;

public class FileGamepadEnvironment extends ControllerEnvironment
{
	private static final Properties values = new Properties();
	private final Controller[] controllers = { new FileGamepad() };

	public Controller[] getControllers()
	{
		return controllers;
	}

	public boolean isSupported()
	{
		return true;
	}

	static class FileGamepad extends AbstractController
	{
		FileGamepad()
		{
			super("File gamepad", new Component[] {
					new Value(Component.Identifier.Button._0), new Value(Component.Identifier.Button._2),
					new Value(Component.Identifier.Button._3), new Value(Component.Identifier.Button._4),
					new Value(Component.Identifier.Button._5), new Value(Component.Identifier.Button._7),
					new Value(Component.Identifier.Axis.X), new Value(Component.Identifier.Axis.Y),
					new Value(Component.Identifier.Axis.POV) }, new Controller[0], new Rumbler[0]);
		}

		public Type getType()
		{
			return Type.GAMEPAD;
		}

		protected void pollDevice() throws IOException
		{
			values.clear();
			try (Reader in = new FileReader(System.getProperty("gamepad.file")))
			{
				values.load(in);
			}
		}

		protected boolean getNextDeviceEvent(Event event)
		{
			return false;
		}
	}

	static class Value extends AbstractComponent
	{
		Value(Component.Identifier id)
		{
			super(id.getName(), id);
		}

		public boolean isRelative()
		{
			return false;
		}

		protected float poll()
		{
			return Float.parseFloat(values.getProperty(getIdentifier().getName(), "0"));
		}
	}
}
