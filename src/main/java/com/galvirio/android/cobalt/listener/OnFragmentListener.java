/*
 * Callback through which a fragment hands a BackHandledFragment to its host.
 */
package com.galvirio.android.cobalt.listener;

import com.galvirio.android.cobalt.fragment.BackHandledFragment;

public interface OnFragmentListener {

    public void onFragmentInteraction(BackHandledFragment fragment);
}
