/*
 * Caches one BasicDao wrapper per entity class, built on first request from the ORMLite DAO that
 * DbManager supplies, and returns the same wrapper on every later call for that class.
 */
package com.galvirio.android.cobalt.dao;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class GenericDAO {

    private static class InstanceHolder {
        static final Map<Class<?>, BasicDao<?>> INSTANCES = new HashMap<Class<?>, BasicDao<?>>();
    }

	/**
	 * Synchronized because the shared HashMap is not thread-safe. The first call for a class needs
	 * DbManager.init to have run.
	 */
	@SuppressWarnings("unchecked")
    public synchronized static <T> BasicDao<T> getInstance(final Class<T> clazz) {
        BasicDao<T> cs = (BasicDao<T>) InstanceHolder.INSTANCES.get(clazz);
        if (cs == null) {
            try {
                final Dao<T, String> myDao = DbManager.getInstance().getDAO(clazz);
                cs = new BasicDao<T>(myDao);
            } catch (SQLException e) {
                // Nothing is cached on failure, so the next call for the same class tries again.
                throw new RuntimeException(e);
            }
            
            InstanceHolder.INSTANCES.put(clazz, cs);
        }
        return cs;
    }

	private GenericDAO() {
	}

}
