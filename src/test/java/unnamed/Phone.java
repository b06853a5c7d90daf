package unnamed;

import game.AbstractMain;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.util.MIDletResourceLoader;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.util.MemoryRecordStoreManager;

import billing.SmsBilling;

/**
 * Runs each test method on MicroEmulator, headless, as the phone runs the
 * game: the test class and the game's classes are loaded anew for every
 * method by the emulator's MIDlet class loader, with an empty record store.
 * Its static helpers launch the game, press its keys and look inside it.
 */
public class Phone extends BlockJUnit4ClassRunner {

	/** The phone's key codes. */
	public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, CENTRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

	public Phone(Class klass) throws InitializationError {
		super(klass);
	}

	protected Statement methodInvoker(final FrameworkMethod method, Object unused) {
		return new Statement() {
			public void evaluate() throws Throwable {
				// The emulator is made once and kept for later methods. Only the record stores are
				// cleared each time, so every method starts unactivated.
				if (MIDletBridge.getMicroEmulator() == null) {
					new Headless();
					((Common) MIDletBridge.getMicroEmulator()).initParams(new ArrayList(Arrays.asList(new String[] {
							"--quiet", "--rms", "memory", "--device", "org/microemu/device/large/device.xml"})), null, J2SEDevice.class);
				}
				((MemoryRecordStoreManager) MIDletBridge.getRecordStoreManager()).deleteStores();
				MIDletClassLoader loader = new MIDletClassLoader(Phone.class.getClassLoader()) {
					// the emulator and JUnit are the phone's, the game and its tests are the MIDlet's
					public boolean classLoadByParent(String name) {
						// The emulator and JUnit come from the parent, so tests and runner share
						// them. The game's classes load anew, so their static fields start afresh
						// for each method.
						return name.startsWith("org.") || super.classLoadByParent(name);
					}
				};
				loader.addClassURL(AbstractMain.class.getName());
				loader.addClassURL(Phone.class.getName());
				// Resources such as /block.png are looked up through this loader.
				MIDletResourceLoader.classLoader = loader;
				// The test runs as the loader's copy; the instance JUnit made is left unused.
				Class test = loader.loadClass(getTestClass().getName());
				try {
					test.getMethod(method.getName(), new Class[0]).invoke(test.newInstance(), new Object[0]);
				} catch (InvocationTargetException e) {
					// Unwrapped so JUnit reports the test's own failure.
					throw e.getCause();
				}
			}
		};
	}

	/**
	 * Start the game as the emulator starts a MIDlet, ending the one before.
	 *
	 * @return The game's controller
	 */
	public static AppController launch() throws Exception {
		// Called through reflection with the current MIDlet's access, which ends the MIDlet
		// before.
		Method start = Common.class.getDeclaredMethod("startMidlet", new Class[] {Class.class, MIDletAccess.class});
		start.setAccessible(true);
		start.invoke(MIDletBridge.getMicroEmulator(), new Object[] {AbstractMain.class, MIDletBridge.getMIDletAccess()});
		return (AppController) field(MIDletBridge.getCurrentMIDlet(), "gameMidlet");
	}

	/**
	 * Launch the game and buy its activation with the billing stand-in set
	 * paid by this test, then close the notice: the main menu shows.
	 *
	 * @return The game's controller
	 */
	public static AppController activated() throws Exception {
		AppController app = launch();
		await(GameManager.class, "lines", Config.feePrompts);
		SmsBilling.setPaid(true);
		// The first press answers the fee prompts; the second closes the notice.
		press(app, LEFT_SOFT);
		press(app, LEFT_SOFT);
		return app;
	}

	/**
	 * From the main menu, choose the first star sign: a game starts.
	 *
	 * @return The game screen
	 */
	public static GameScreen startGame(AppController app) throws Exception {
		// The first press picks the menu's first item; the second picks the first star sign.
		press(app, LEFT_SOFT);
		press(app, LEFT_SOFT);
		GameScreen game = (GameScreen) app.getGameScreen();
		assertSame(game, field(app.getCanvas(), "screen"));
		return game;
	}

	/**
	 * @return True while the launched game is the running MIDlet
	 */
	public static boolean running(AppController app) throws Exception {
		return MIDletBridge.getCurrentMIDlet() == field(app, "midlet");
	}

	/**
	 * Press and release a key on the canvas, as the phone's keypad does.
	 */
	public static void press(AppController app, int keyCode) {
		app.getCanvas().keyPressed(keyCode);
		app.getCanvas().keyReleased(keyCode);
	}

	/**
	 * Wait, at most ten seconds, until the object's field shows the value.
	 */
	public static void await(Object o, String name, Object value) throws Exception {
		// 200 waits of 50 ms make ten seconds. Values compare as strings, so an int matches "2"
		// and an array in effect only itself.
		for (int i = 0; i < 200 && !String.valueOf(value).equals(String.valueOf(field(o, name))); i++) {
			Thread.sleep(50);
		}
		assertEquals(name, String.valueOf(value), String.valueOf(field(o, name)));
	}

	/**
	 * Read a field of the game's, or of a class's if o is a class.
	 */
	public static Object field(Object o, String name) throws Exception {
		Class c = o instanceof Class ? (Class) o : o.getClass();
		// Walks up the superclasses. A name found in none ends in NullPointerException once c
		// passes Object.
		while (true) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				// A static field is read with a null owner.
				return f.get(o instanceof Class ? null : o);
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
			}
		}
	}

	/**
	 * Read a number field of the game's.
	 */
	public static int number(Object o, String name) throws Exception {
		return ((Number) field(o, name)).intValue();
	}
}
