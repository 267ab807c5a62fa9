/*
 * Shared stateless Comparator that casts both arguments to EntityList and leaves the ordering
 * entirely to EntityList's own compareTo.
 */
package com.galvirio.android.cobalt.store;

import com.galvirio.android.cobalt.entity.EntityList;

import java.util.Comparator;

final class EntityListComparator implements java.util.Comparator {
	private static final EntityListComparator instance = new EntityListComparator();

	private EntityListComparator() {
	}

	public static Comparator get() {
		return instance;
	}

	@Override
	public int compare(Object left, Object right) {
		return ((EntityList) left).compareTo((EntityList) right);
	}
}
