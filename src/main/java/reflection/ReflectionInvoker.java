package reflection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls a method found by reflection. A null method throws NullPointerException, which callers
 * catch with the other exceptions.
 */
public final class ReflectionInvoker {

	private ReflectionInvoker() {
	}

	public static Object invoke(Method method, Object target, Object[] args)
			throws IllegalAccessException, InvocationTargetException {
		return method.invoke(target, args);
	}
}
