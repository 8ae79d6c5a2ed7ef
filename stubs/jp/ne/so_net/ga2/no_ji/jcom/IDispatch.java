/*
 * 替身（stand-in）：JCom 与 MS Word 的替身的一部分，见 README。
 * 真正的 JCom 通过 COM 调用 Windows 上的 MS Word；替身只认 "Word.Application"，
 * 按名字（不分大小写）用反射调用本包中 Word 替身对象的方法：
 * get(名) 调 get名()，put(名, 值) 调 set名(值)，method(名, 参数) 调 名(参数)。
 */
package jp.ne.so_net.ga2.no_ji.jcom;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class IDispatch {

	private final Object target;

	/**
	 * The ReleaseManager argument is ignored in this stub, whereas JCom uses it to track the
	 * created COM object for later release.
	 */
	public IDispatch(ReleaseManager rm, String progId) throws JComException {
		if (!"Word.Application".equalsIgnoreCase(progId)) {
			throw new JComException("Class not registered: " + progId);
		}
		target = new WordApplication();
	}

	IDispatch(Object target) {
		this.target = target;
	}

	public Object get(String name) throws JComException {
		return invoke("get" + name, null);
	}

	public Object get(String name, Object[] args) throws JComException {
		return invoke("get" + name, args);
	}

	public void put(String name, Object value) throws JComException {
		invoke("set" + name, new Object[] { value });
	}

	public Object method(String name, Object[] args) throws JComException {
		return invoke(name, args);
	}

	private Object invoke(String name, Object[] args) throws JComException {
		Object[] values = args == null ? new Object[0] : args;
		for (Method m : target.getClass().getMethods()) {
			if (m.getName().equalsIgnoreCase(name) && m.getParameterTypes().length == values.length) {
				try {
					Object result = m.invoke(target, values);
					if (result == null || result instanceof String || result instanceof Number
							|| result instanceof Boolean) {
						return result;
					}
					return new IDispatch(result);
				} catch (InvocationTargetException e) {
					Throwable cause = e.getCause();
					throw cause instanceof JComException ? (JComException) cause : new JComException(cause.toString());
				} catch (Exception e) {
					throw new JComException(e.toString());
				}
			}
		}
		throw new JComException("Unknown name: " + name);
	}
}
