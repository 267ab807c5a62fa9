/*
 * Swipeable list of people drawn from a ContactProvider, each shown as a round picture loaded with
 * Picasso and a name built from the item's text and subtitle. Swiping an item up removes it from
 * the provider and the adapter at once, and the EventListener hears of it after the slide
 * animation ends. Any other swipe result leaves the item in place. Item ids come from the
 * provider.
 */
package com.galvirio.android.cobalt.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvirio.android.cobalt.R;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionDefault;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionRemoveItem;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractSwipeableItemViewHolder;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserCircleAdapter extends RecyclerView.Adapter<UserCircleAdapter.ViewHolder> implements SwipeableItemAdapter<UserCircleAdapter.ViewHolder>
{
    /**
     * Source of items, counts and ids; removal goes through it, so it and the adapter stay in
     * step.
     */
    private ContactProvider mProvider;
    /**
     * May be null, in which case removals happen without a callback.
     */
    private EventListener mEventListener;

    public interface EventListener
    {
        void onItemRemoved(int position);

        void onItemPinned(int position);

        void onItemViewClicked(View v, boolean pinned);
    }

    public static class ViewHolder extends AbstractSwipeableItemViewHolder
    {
        private View mContainer;
        private CircleImageView mImage;
        private TextView mName;

        public ViewHolder(View view)
        {
            super(view);
            // The background view is the part that moves when the item is swiped.
            mContainer = view.findViewById(R.id.background);
            mImage = view.findViewById(R.id.profil_image);
            mName = view.findViewById(R.id.name_label);
        }

        public void setItem(ContactProvider.PersonData data)
        {
            // Text and subtitle joined by one space: "A" and "B" give "A B"; a null subtitle
            // prints as "null".
            mName.setText(data.getText() + " " + data.getmSubtitle());

            String picture = data.getmImagePath();
            // Picasso rejects an empty path; "empty" fails to load and shows the error drawable.
            if(picture.equals(""))
            {
                picture = "empty";
            }

            // The placeholder shows while loading and the error drawable replaces it on failure,
            // so both cases show the default profile image.
            Picasso.with(mImage.getContext())
                    .load(picture)
                    .placeholder(R.drawable.profil)
                    .error(R.drawable.profil)
                    .into(mImage);
        }

        @Override
        public View getSwipeableContainerView()
        {
            return mContainer;
        }
    }

    public UserCircleAdapter(ContactProvider provider)
    {
        mProvider = provider;
        // RecyclerViewSwipeManager.createWrappedAdapter requires stable ids.
        setHasStableIds(true);
    }

    public void setEventListener(EventListener listener)
    {
        mEventListener = listener;
    }

    @Override
    public long getItemId(int position)
    {
        // Must stay fixed for an item while it is shown, since the ids are declared stable.
        return mProvider.getItem(position).getId();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_user_circle, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position)
    {
        // getItem returns the base Data type; an item that is not PersonData would throw
        // ClassCastException here.
        viewHolder.setItem((ContactProvider.PersonData) mProvider.getItem(position));
    }

    @Override
    public int getItemCount()
    {
        return mProvider.getCount();
    }

    // The list is horizontal, so an item is dismissed by swiping it up.
    @Override
    public int onGetSwipeReactionType(ViewHolder holder, int position, int x, int y)
    {
        return SwipeableItemConstants.REACTION_CAN_SWIPE_UP;
    }

    /**
     * Nothing is drawn behind a swiped item.
     */
    @Override
    public void onSetSwipeBackground(ViewHolder holder, int position, int type)
    {
    }

    @Override
    public SwipeResultAction onSwipeItem(ViewHolder holder, final int position, int result)
    {
        // Any result other than swiped up, such as a cancelled swipe, returns the item to its
        // place.
        if (result != SwipeableItemConstants.RESULT_SWIPED_UP)
        {
            return new SwipeResultActionDefault();
        }
        // The position captured at swipe time is used by both steps below.
        return new SwipeResultActionRemoveItem() {
            @Override
            protected void onPerformAction()
            {
                // The provider is updated before notifyItemRemoved, so the count RecyclerView
                // reads afterwards already excludes the item.
                mProvider.removeItem(position);
                notifyItemRemoved(position);
            }

            @Override
            protected void onSlideAnimationEnd()
            {
                // Runs once the slide-out finishes, so the listener hears of the removal only
                // after the animation.
                if (mEventListener != null)
                {
                    mEventListener.onItemRemoved(position);
                }
            }
        };
    }
}
