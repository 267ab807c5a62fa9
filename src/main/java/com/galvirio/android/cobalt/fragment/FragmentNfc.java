/*
 * Abstract base fragment that warns when NFC is off or unavailable and turns NFC tag intents into
 * a hex ID string for subclasses. onStart asks the hosting ActivityHome for an NFC status string
 * and, for "OFF" or "NOT_SUPPORTED", shows an error dialog whose target is this fragment.
 * processNFC is called by outside code with an intent. For a tag or tech discovery whose tag
 * offers one of four technologies, it formats the intent's ID bytes and passes the result to
 * onNfcReceive.
 */
package com.galvirio.android.cobalt.fragment;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.util.Log;

import com.galvirio.android.cobalt.activity.ActivityHome;
import com.galvirio.android.cobalt.fragment.dialog.DialogOk;
import com.galvirio.android.cobalt.listener.DialogCallBackListener;

import java.util.ArrayList;

public abstract class FragmentNfc extends FragmentLocationApi implements DialogCallBackListener {


    private static final String TAG = "NFCFragment";

    /**
     * Holds the last error dialog shown by onStart and is replaced each time a status check shows
     * one.
     */
    DialogOk nfcDiagError;


    public FragmentNfc() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        // The cast requires the host to be ActivityHome; any other host throws ClassCastException
        // here. A status other than the two strings below shows no dialog.
        String statusNFC = ((ActivityHome) getActivity()).getNfcStatus();
        if ("OFF".equals(statusNFC)) {
            nfcDiagError = DialogOk.newInstance("Turn ON NFC", "typeErrorMsg");
            // Setting the target fragment lets the dialog reach back to this fragment, which
            // implements DialogCallBackListener.
            nfcDiagError.setTargetFragment(this, 0);
            nfcDiagError.show(getFragmentManager(), "FRAGMENT_NFC_DIALOG_STATUS");
        } else if ("NOT_SUPPORTED".equals(statusNFC)) {
            nfcDiagError = DialogOk.newInstance("NFC Not Supported", "typeErrorMsg");
            nfcDiagError.setTargetFragment(this, 0);
            nfcDiagError.show(getFragmentManager(), "FRAGMENT_NFC_DIALOG_STATUS");
        }
        super.onStart();
    }

    public void processNFC(Intent intent) {
        String nfcID = "";

        String action = intent.getAction();
        Log.e(TAG, "ACTION: " + action);
        // Only these two actions are handled, so NDEF-discovered intents pass through without a
        // callback.
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action) || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            String[] techList = tag.getTechList();
            ArrayList<String> searchedTech = new ArrayList<>();
            searchedTech.add(Ndef.class.getName());
            searchedTech.add(NfcA.class.getName());
            searchedTech.add(MifareUltralight.class.getName());
            searchedTech.add(MifareClassic.class.getName());
            // The first listed technology that matches triggers formatting, and the break stops
            // the loop, so onNfcReceive fires at most once per intent.
            for (String tech : techList) {
                Log.e(TAG, "TECH: " + tech);
                if (searchedTech.contains(tech)) {
                    byte[] tagId = intent.getByteArrayExtra(android.nfc.NfcAdapter.EXTRA_ID);
                    for (int i = 0; i < tagId.length; i++) {
                        // Masking with 0xff maps the signed byte to 0..255, so byte -95 becomes
                        // 161, printed "a1" instead of "ffffffa1".
                        String x = Integer.toHexString(tagId[i] & 0xff);
                        // Single-digit values are left-padded, so 0x04 becomes "04" rather than
                        // "4".
                        if (x.length() == 1) {
                            x = '0' + x;
                        }
                        nfcID += x;
                        // A colon follows each of the first six bytes, so a 7-byte ID reads
                        // "04:a1:b2:c3:d4:e5:f6"; IDs of other lengths get colons only after
                        // their first six bytes.
                        if (i < 6) {
                            nfcID += ":";
                        }

                    }
                    onNfcReceive(nfcID);
                    break;
                }
            }
        }
    }

    /**
     * Receives the lowercase colon-separated hex ID; it is not called when none of the tag's
     * technologies is in the searched list.
     */
    public abstract void onNfcReceive(String nfcId);


}
