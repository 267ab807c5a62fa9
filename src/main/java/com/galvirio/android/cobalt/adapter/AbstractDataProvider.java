/*
 * Abstract contract for the items behind a list adapter: reading by index, removing, moving,
 * swapping and undoing the last removal, which returns an int. Each Data item exposes an id, a
 * view type, text, a section-header flag and a pinned flag.
 */
package com.galvirio.android.cobalt.adapter;

public abstract class AbstractDataProvider
{
    public static abstract class Data
    {
        public abstract long getId();

        public abstract boolean isSectionHeader();

        public abstract int getViewType();

        public abstract String getText();

        public abstract void setPinned(boolean pinned);

        public abstract boolean isPinned();
    }

    public abstract int getCount();

    public abstract Data getItem(int index);

    public abstract void removeItem(int position);

    public abstract void moveItem(int fromPosition, int toPosition);

    public abstract void swapItem(int fromPosition, int toPosition);

    public abstract int undoLastRemoval();
}
