/*
 * Loads every stored row of one entity class through GenericDAO on a background thread and returns
 * them sorted by their natural order.
 */
package com.galvirio.android.cobalt.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.galvirio.android.cobalt.dao.GenericDAO;

import java.util.ArrayList;
import java.util.Collections;

public class GenericLoader<T extends Comparable<T>> extends AsyncTaskLoader<ArrayList<T>> {

    private Class clazz;

    public GenericLoader(Context context, Class<T> clazz) {

        super(context);
        this.clazz = clazz;

    }

    @Override
    protected void onStartLoading() {
        // Forces a fresh load each time loading starts, because the loader keeps no cached result
        // to deliver.
        forceLoad();
    }

    @Override
    public ArrayList<T> loadInBackground() {

        ArrayList<T> lt = new ArrayList();
        lt.addAll(GenericDAO.getInstance(clazz).queryForAll());
        Collections.sort(lt);
        return lt;

    }
}
