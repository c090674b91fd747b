package anywheresoftware.b4a;

import java.lang.reflect.Method;

/** A stand-in for the IDE's runtime class, which no registry serves: it stands for the running app.
 * A sub is a public method of the app's object, found by its name ignoring case.
 */
public class BA {
	public @interface Version { float value(); }
	public @interface ShortName { String value(); }
	public @interface Author { String value(); }

	private final Object app;

	public BA(Object app) {
		this.app = app;
	}

	public boolean subExists(String sub) {
		return find(sub) != null;
	}

	/**Runs the app's sub, with params as its arguments (null: none).
	 */
	public void raiseEvent(Object sender, String event, Object... params) {
		try {
			// A missing sub throws here; B4A's runtime returns null instead.
			find(event).invoke(app, params);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	private Method find(String sub) {
		for (Method m : app.getClass().getMethods()) {
			if (m.getName().equalsIgnoreCase(sub)) return m;
		}
		return null;
	}
}
