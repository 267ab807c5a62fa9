/*
 * One shared stateless comparator that sorts EntityForm objects by ascending sequence number.
 */
package com.galvirio.android.cobalt.store;

import com.galvirio.android.cobalt.entity.incident.EntityForm;

import java.util.Comparator;

final class EntityFormComparator implements java.util.Comparator {
	private static final EntityFormComparator instance = new EntityFormComparator();

	private EntityFormComparator() {
	}

	public static Comparator get() {
		return instance;
	}

	@Override
	public int compare(Object left, Object right) {
		// The difference gives the sign: sequences 3 and 7 yield -4, so the form with sequence 3
		// sorts first.
		return ((EntityForm) left).getSequence() - ((EntityForm) right).getSequence();
	}
}
