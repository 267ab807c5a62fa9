/*
 * Binds a list of comment entities into RecyclerView rows that show the author's name and picture,
 * the comment text coloured by its type, and how long ago it was posted, such as "3 hours ago".
 * onCreateViewHolder inflates one row layout per holder, and onBindViewHolder hands the comment at
 * each position to the holder's setItem, which fills every view of the row. Row clicks go to the
 * listener passed to the constructor, together with the holder's current layout position.
 */
package com.galvirio.android.cobalt.adapter;

import android.net.ParseException;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvirio.android.cobalt.R;
import com.galvirio.android.cobalt.entity.crisis.EntityComment;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {
    private static final String TAG = "CommentAdapter";

    /**
     * The caller's list is kept by reference, not copied; getItemCount reads its size on every
     * call, so changes to it need the usual RecyclerView notify calls before they show.
     */
    private ArrayList<EntityComment> mComments;
    /**
     * Every holder's onClick calls this directly, so it must be non-null before any row is tapped.
     */
    private ListAdapter.OnItemClickListener mOnItemClickListener;

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        /**
         * The comment bound last, kept only so onClick can log which item was tapped.
         */
        private EntityComment mItem;
        private TextView mCommentName, mCommentText, mCommentTime;
        private CircleImageView mCommentImage;
        private ConstraintLayout mCommentLayout;

        public ViewHolder(View view)
        {
            super(view);
            // Define click listener for the ViewHolder's View.
            view.setOnClickListener(this);

            // Views are looked up once per holder and reused across binds, so setItem has to set
            // every view it touches on each bind, or a recycled row keeps the previous comment's
            // values.
            mCommentTime = view.findViewById(R.id.time_text);
            mCommentText = view.findViewById(R.id.comment_text);
            mCommentName = view.findViewById(R.id.name_label);
            mCommentImage = view.findViewById(R.id.profil_image);
            mCommentLayout = view.findViewById(R.id.constraint_layout);
        }

        public void setItem(EntityComment entity)
        {
            mItem = entity;
            // A first value that is replaced at the end of this method by the computed age.
            mCommentTime.setText("30 min ago");

            String text = entity.getComment();

            Log.e(TAG, text);

            Log.e(TAG, entity.getComment());
            mCommentText.setText(entity.getComment());
            Log.e(TAG, mCommentText.getText().toString());

            mCommentName.setText(entity.getUsername());
            // Picasso shows the profil drawable while the picture loads and also when the load
            // fails.
            Picasso.with(mCommentImage.getContext())
                    .load(entity.getUserprofilepic())
                    .placeholder(R.drawable.profil)
                    .error(R.drawable.profil)
                    .into(mCommentImage);

            // Both branches set a colour, so a recycled row never keeps the colour of an earlier
            // IMPORTANT comment; a null type would throw here.
            if(mItem.getType().equals("IMPORTANT"))
            {
                mCommentText.setTextColor(mCommentLayout.getResources().getColor(R.color.cobalt_red_light));
            }
            else
            {
                mCommentText.setTextColor(mCommentLayout.getResources().getColor(R.color.gray_dark));
            }

            String dateString = entity.getDate().getDate();
            dateString.substring(0, dateString.length() - 7);

            // The string is read in the time zone named by the entity's date, so the parsed Date
            // is an absolute instant; DateFormat.parse(String) reads from the start and ignores
            // any text after the seconds field.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dateFormat.setTimeZone(TimeZone.getTimeZone(entity.getDate().getTimezone()));
            // Fallback when parsing fails: the Date is created just before now below, so the
            // difference is a few milliseconds and the row shows "0 sec ago".
            Date convertedDate = new Date();
            try {
                convertedDate = dateFormat.parse(dateString);
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (java.text.ParseException e) {
                e.printStackTrace();
            }

            System.out.println(convertedDate);

            Date now = new Date();

            long diff = now.getTime() - convertedDate.getTime();
            // The absolute value makes a date slightly in the future read as a positive age
            // instead of a negative one.
            diff = Math.abs(diff);

            // in milliseconds
            long diffSeconds = TimeUnit.MILLISECONDS.toSeconds(diff);
            // Each unit truncates the whole difference on its own, so 95 minutes gives diffDays 0,
            // diffHours 1 and diffMinutes 95.
            long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
            long diffHours   = TimeUnit.MILLISECONDS.toHours(diff);
            long diffDays    = TimeUnit.MILLISECONDS.toDays(diff);

            String timeStamp = "";

            // The largest non-zero unit wins: 95 minutes becomes "1 hour ago", 3 hours "3 hours
            // ago", 50 seconds "50 sec ago"; only days and hours switch to the singular, and
            // minutes always read "min".
            if(diffDays != 0)
            {
                timeStamp = diffDays+" days ago";

                if(diffDays == 1)
                {
                    timeStamp = diffDays+" day ago";
                }
            }
            else if(diffHours != 0)
            {
                timeStamp = diffHours+" hours ago";

                if(diffHours == 1)
                {
                    timeStamp = diffHours+" hour ago";
                }
            }
            else if(diffMinutes != 0)
            {
                timeStamp = diffMinutes+" min ago";
            }
            else
            {
                timeStamp = diffSeconds+" sec ago";
            }

            mCommentTime.setText(timeStamp);
        }

        @Override
        public void onClick(View view)
        {
            Log.d(TAG, "onClick " + getPosition() + " " + mItem);
            // The layout position is the row's place in the current layout, passed so the listener
            // can find the tapped item.
            mOnItemClickListener.onClick(view, getLayoutPosition());
        }
    }

    public CommentAdapter(ArrayList<EntityComment> comments, ListAdapter.OnItemClickListener listener)
    {
        mComments = comments;
        mOnItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        // Create a new view.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_comment, viewGroup, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position)
    {
        viewHolder.setItem(mComments.get(position));
    }

    @Override
    public int getItemCount()
    {
        return mComments.size();
    }
}
