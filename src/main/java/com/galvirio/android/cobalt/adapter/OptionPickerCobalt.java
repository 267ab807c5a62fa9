/*
 * Single-column option picker shown as an AlertDialog list. It reports a selection through a
 * three-index callback and fills only the first index. show() builds the rows by turning each
 * option into text with String.valueOf. The options and the select listener must be set before
 * show(), and dismiss() needs show() to have created the dialog.
 */
package com.galvirio.android.cobalt.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;

public class OptionPickerCobalt<T>
{
    private Context mContext;
    private ArrayList<T> mOptions;
    private OnOptionsSelectListener mOnOptionsSelectListener;
    private OnDismissListener mOnDismissListener;
    /**
     * Created anew by each show(); isShowing stays false until then.
     */
    private AlertDialog mDialog;

    public interface OnOptionsSelectListener
    {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    public interface OnDismissListener
    {
        void onDismiss(Object o);
    }

    public OptionPickerCobalt(Context context)
    {
        mContext = context;
    }

    public void setPicker(ArrayList<T> options)
    {
        mOptions = options;
    }

    // A plain list has no wheel to wrap around.
    public void setCyclic(boolean cyclic)
    {
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener)
    {
        mOnOptionsSelectListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener)
    {
        mOnDismissListener = listener;
    }

    public boolean isShowing()
    {
        return mDialog != null && mDialog.isShowing();
    }

    public void dismiss()
    {
        mDialog.dismiss();
    }

    public void show()
    {
        String[] items = new String[mOptions.size()];
        for (int i = 0; i < items.length; i++)
        {
            // String.valueOf renders a null option as "null" and any other option through its
            // toString.
            items[i] = String.valueOf(mOptions.get(i));
        }
        mDialog = new AlertDialog.Builder(mContext)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // which is the tapped row index; the second and third indexes are always
                        // 0. Tapping a row also dismisses the dialog, so the dismiss listener runs
                        // after this.
                        mOnOptionsSelectListener.onOptionsSelect(which, 0, 0);
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        if (mOnDismissListener != null)
                        {
                            // Passes the picker itself rather than the DialogInterface.
                            mOnDismissListener.onDismiss(OptionPickerCobalt.this);
                        }
                    }
                })
                .show();
    }
}
