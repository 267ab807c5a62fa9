package com.galvirio.android.cobalt.dao;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

/**
 * Unchecked wrapper over an ORMLite Dao: a SQLException is rethrown as a RuntimeException.
 */
public class BasicDao<T> {

    /**
     * Typed with String ids; delete(int) reaches past that for integer keys.
     */
    private final Dao<T, String> dao;

    public BasicDao(Dao<T, String> dao) {
        this.dao = dao;
    }

    public List<T> queryForAll() {
        try {
            return dao.queryForAll();
        } catch (SQLException e) {
            // The SQLException is kept as the cause.
            throw new RuntimeException(e);
        }
    }

    public T queryById(String id) {
        try {
            // Null when no row has this id.
            return dao.queryForId(id);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean idExists(String id) {
        try {
            return dao.idExists(id);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Inserts the row, or updates it when its id is already stored; null is ignored.
     */
    public void addOrUpdate(T data) {
        try {
            dao.createOrUpdate(data);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void addOrUpdate(Collection<T> datas) {
        // One createOrUpdate per item with no transaction, so a failure midway leaves the earlier
        // rows written.
        for (T data : datas) {
            addOrUpdate(data);
        }
    }

    public void update(T data) {
        try {
            dao.update(data);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void refresh(T data) {
        try {
            // Reloads the fields of data from its stored row.
            dao.refresh(data);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void delete(T data) {
        try {
            dao.delete(data);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void delete(Collection<T> datas) {
        try {
            // The whole collection goes in one ORMLite call.
            dao.delete(datas);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void delete(String id) {
        try {
            dao.deleteById(id);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * For tables with an integer id: ORMLite binds the argument by the column type, so it must be
     * passed as an Integer, not as text.
     */
    @SuppressWarnings("unchecked")
    public void delete(int id) {
        try {
            ((Dao) dao).deleteById(id);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
