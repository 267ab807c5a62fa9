/*
 * Keeps an in-memory list of selected contacts as PersonData items for a swipeable, reorderable
 * list, implementing the AbstractDataProvider operations to read, move, swap, remove and undo the
 * last removal. addContacts rebuilds the list from contact entities, keeping only selected ones
 * and splitting each name at its first space into a title and subtitle. getSelectedContacts then
 * joins the ids of all held items into one comma-separated string. removeItem records the item and
 * its position so undoLastRemoval can put it back, and moving or swapping clears that position so
 * an undo appends at the end instead.
 */
package com.galvirio.android.cobalt.adapter;

import android.util.Log;

import com.galvirio.android.cobalt.entity.crisis.EntityAllContact;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemConstants;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ContactProvider extends AbstractDataProvider
{
    private static final String TAG = "ContactProvider";

    private PersonData mLastRemovedData;
    private int mLastRemovedPosition = -1;
    private List<PersonData> mData;

    /**
     * Joins the id of every held item, which after addContacts are only the selected ones: ids 4
     * and 9 give "4,9,", trimmed to "4,9"; an empty list gives "".
     */
    public String getSelectedContacts()
    {
        String result = "";

        Log.e(TAG,""+mData.size());

        for(PersonData currentContact : mData)
        {
            Log.e(TAG,""+currentContact.getId());
            result += (currentContact.getId()+",");
        }

        return removeLastChar(result);
    }

    public void addContacts(List<EntityAllContact> list)
    {
        // The constructor always creates mData, so normally the clear branch runs; clearing makes
        // each call replace the previous contents rather than append to them.
        if(mData == null)
        {
            mData = new LinkedList<PersonData>();
        }
        else
        {
            mData.clear();
        }

        for(EntityAllContact currentContact : list)
        {
            if(currentContact.getSelected() == true)
            {
                final String currentName = currentContact.getName();


                // The name must contain a space, or indexOf returns -1 and substring throws; "A B
                // C" splits into "A" and "B C".
                final String firstname = currentName.substring(0, currentName.indexOf(' '));
                final String lastName = currentName.substring(currentName.indexOf(' ') + 1);

                final String picture = currentContact.getPicture();

                Log.e(TAG,"Picture: "+picture);

                // Every item gets view type 0.
                mData.add(new ContactProvider.PersonData(currentContact.getId(),  0, firstname, lastName, picture, SwipeableItemConstants.REACTION_CAN_SWIPE_DOWN));
            }
        }
    }

    /**
     * Drops exactly one trailing character, "4,9," becoming "4,9"; null and empty strings come
     * back unchanged.
     */
    public String removeLastChar(String str)
    {
        if ((str != null) && (str.length() != 0))
        {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    /**
     * A contact row item: the id is kept as text and parsed on each getId call, it is never a
     * section header, and the pinned flag is its only mutable state.
     */
    public static final class PersonData extends Data
    {

        private final String mId;
        private final String mTitle;
        private final String mSubtitle;
        private final String mImagePath;
        private final int mViewType;
        private boolean mPinned;

        PersonData(String id, int viewType, String text, String subText, String imgPath, int swipeReaction)
        {
            mId = id;
            mViewType = viewType;
            mTitle = text;
            mSubtitle = subText;
            mImagePath = imgPath;
        }

        @Override
        public boolean isSectionHeader()
        {
            return false;
        }

        @Override
        public int getViewType()
        {
            return mViewType;
        }

        @Override
        public long getId()
        {
            // The stored id must be a decimal number, or Long.parseLong throws
            // NumberFormatException.
            return Long.parseLong(mId);
        }

        @Override
        public String toString()
        {
            return mTitle;
        }

        @Override
        public String getText()
        {
            return mTitle;
        }

        @Override
        public boolean isPinned() {
            return mPinned;
        }

        @Override
        public void setPinned(boolean pinned) {
            mPinned = pinned;
        }

        public String getmImagePath() {
            return mImagePath;
        }

        public String getmSubtitle() {
            return mSubtitle;
        }
    }

    public ContactProvider()
    {
        mData = new LinkedList<PersonData>();
    }

    @Override
    public int getCount()
    {
        return mData.size();
    }

    @Override
    public Data getItem(int index)
    {
        if (index < 0 || index >= getCount()) {
            throw new IndexOutOfBoundsException("index = " + index);
        }

        return mData.get(index);
    }

    @Override
    public int undoLastRemoval()
    {
        if (mLastRemovedData != null) {
            int insertedPosition;
            // A saved position outside the current list, including the -1 left by a move or swap,
            // falls back to appending; removing position 3, then removing two more items, puts the
            // undone item back at the end.
            if (mLastRemovedPosition >= 0 && mLastRemovedPosition < mData.size()) {
                insertedPosition = mLastRemovedPosition;
            } else {
                insertedPosition = mData.size();
            }

            mData.add(insertedPosition, mLastRemovedData);

            // Clearing both fields makes a second undo return -1 until something else is removed.
            mLastRemovedData = null;
            mLastRemovedPosition = -1;

            return insertedPosition;
        } else {
            return -1;
        }
    }

    @Override
    public void moveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }

        // toPosition counts in the list after the removal: moving 0 to 2 in [A, B, C] gives [B, C]
        // and then [B, C, A].
        final PersonData item = mData.remove(fromPosition);

        mData.add(toPosition, item);
        mLastRemovedPosition = -1;
    }

    @Override
    public void swapItem(int fromPosition, int toPosition)
    {
        if (fromPosition == toPosition)
        {
            return;
        }

        // Collections.swap exchanges the two elements, so the order of its index arguments makes
        // no difference.
        Collections.swap(mData, toPosition, fromPosition);
        mLastRemovedPosition = -1;
    }

    @Override
    public void removeItem(int position)
    {
        //noinspection UnnecessaryLocalVariable
        final PersonData removedItem = mData.remove(position);

        // Only one removal is remembered; a later removal overwrites this one, so only the most
        // recent can be undone.
        mLastRemovedData = removedItem;
        mLastRemovedPosition = position;
    }
}
