package com.galvirio.android.cobalt.store;

import com.galvirio.android.cobalt.entity.crisis.EntityAllContact;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.Comparator;

/**
 * Stateless shared comparator; both arguments must be EntityAllContact or the cast throws
 * ClassCastException.
 */
final class EntityAllContactComparator implements java.util.Comparator {
	private static final EntityAllContactComparator instance = new EntityAllContactComparator();

	private EntityAllContactComparator() {
	}

	public static Comparator get() {
		return instance;
	}

	@Override
	@LambdaForm$Hidden
	public int compare(Object left, Object right) {
		return CobaltStore.compareEntityAllContacts((EntityAllContact) left, (EntityAllContact) right);
	}
}
