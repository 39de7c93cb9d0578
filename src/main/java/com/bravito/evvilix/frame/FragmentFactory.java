/*
 * A single shared factory that builds AbsHandlerFragment subclasses by reflection. Each subclass
 * therefore needs a public (Handler, String) constructor.
 */
package com.bravito.evvilix.frame;

import android.os.Handler;

/**
 * 创建AbsHandlerFragment：调用子类的(Handler, String)构造方法，以类名作为它的tag
 */
public class FragmentFactory {
	private static final FragmentFactory instance = new FragmentFactory();

	private FragmentFactory() {
	}

	public static FragmentFactory getInstance() {
		return instance;
	}

	public <T extends AbsHandlerFragment> T createFragment(Class<T> tClazz, Handler handler) {
		try {
			// getConstructor finds only public constructors. A missing constructor or one that
			// throws is rethrown as IllegalArgumentException naming the class.
			return tClazz.getConstructor(Handler.class, String.class).newInstance(handler,
					tClazz.getName());
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot create " + tClazz.getName(), e);
		}
	}
}
