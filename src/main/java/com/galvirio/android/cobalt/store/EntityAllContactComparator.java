/*
 * Orders EntityAllContact objects alphabetically by name, ignoring letter case, through one shared
 * stateless comparator.
 */
package com.galvirio.android.cobalt.store;

import com.galvirio.android.cobalt.entity.crisis.EntityAllContact;

import java.util.Comparator;

final class EntityAllContactComparator implements java.util.Comparator {
	private static final EntityAllContactComparator instance = new EntityAllContactComparator();

	private EntityAllContactComparator() {
	}

	public static Comparator get() {
		return instance;
	}

	@Override
	public int compare(Object left, Object right) {
		// Both names are upper-cased before compareTo, so "bob" and "Bob" compare as 0 and "adam"
		// sorts before "Bob".
		return ((EntityAllContact) left).getName().toUpperCase().compareTo(((EntityAllContact) right).getName().toUpperCase());
	}
}
