/*
 * A null-safe emptiness check: a null list counts as empty instead of throwing.
 */
package com.bravito.evvilix.utils;

import java.util.List;

public class CollectionUtils {

	/**
	 * null和空列表都算空
	 */
	public static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}
}
