package unnamed;

import game.AbstractMain;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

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

/**
 * Runs each test method on MicroEmulator, headless, as the phone runs the
 * game: the test class and the game's classes are loaded anew for every
 * method by the emulator's MIDlet class loader, with an empty record store.
 * Its static helpers launch the game, press its keys and look inside it.
 */
public class Phone extends BlockJUnit4ClassRunner {

	public Phone(Class klass) throws InitializationError {
		super(klass);
	}

	protected Statement methodInvoker(final FrameworkMethod method, Object unused) {
		return new Statement() {
			public void evaluate() throws Throwable {
				if (MIDletBridge.getMicroEmulator() == null) {
					new Headless();
					((Common) MIDletBridge.getMicroEmulator()).initParams(new ArrayList(Arrays.asList(new String[] {
							"--rms", "memory", "--device", "org/microemu/device/large/device.xml"})), null, J2SEDevice.class);
				}
				((MemoryRecordStoreManager) MIDletBridge.getRecordStoreManager()).deleteStores();
				MIDletClassLoader loader = new MIDletClassLoader(Phone.class.getClassLoader()) {
					// the emulator and JUnit are the phone's, the game and its tests are the MIDlet's
					public boolean classLoadByParent(String name) {
						return name.startsWith("org.") || super.classLoadByParent(name);
					}
				};
				loader.addClassURL(AbstractMain.class.getName());
				loader.addClassURL(Phone.class.getName());
				MIDletResourceLoader.classLoader = loader;
				Class test = loader.loadClass(getTestClass().getName());
				try {
					test.getMethod(method.getName(), new Class[0]).invoke(test.newInstance(), new Object[0]);
				} catch (InvocationTargetException e) {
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
		Method start = Common.class.getDeclaredMethod("startMidlet", new Class[] {Class.class, MIDletAccess.class});
		start.setAccessible(true);
		start.invoke(MIDletBridge.getMicroEmulator(), new Object[] {AbstractMain.class, MIDletBridge.getMIDletAccess()});
		return (AppController) field(MIDletBridge.getCurrentMIDlet(), "gameMidlet");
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
	 * Wait, at most ten seconds, until the object's field holds the value.
	 */
	public static void await(Object o, String name, Object value) throws Exception {
		for (int i = 0; i < 200 && !value.equals(field(o, name)); i++) {
			Thread.sleep(50);
		}
		org.junit.Assert.assertEquals(name, value, field(o, name));
	}

	/**
	 * Read a private field of the game's.
	 */
	public static Object field(Object o, String name) throws Exception {
		Class c = o instanceof Class ? (Class) o : o.getClass();
		while (true) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o instanceof Class ? null : o);
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
			}
		}
	}
}
