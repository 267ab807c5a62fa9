/*
 * Base for the app's back-aware screens. On create it requires the host activity to implement
 * BackHandlerInterface, builds the loading dialog and secure preferences, and looks up the shared
 * Dispatcher with the action creator and stores bound to it. On start it recolours the system bars
 * and reports itself to the host as the selected fragment. From onResume to onPause it is
 * registered with the dispatcher, so its event handlers and those of subclasses are wired only
 * while resumed. Subclasses wrap requests in startLoading and endLoading, and the base error
 * handler shows the message and then closes the dialog.
 */
package com.galvirio.android.cobalt.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.github.rtoshiro.secure.SecureSharedPreferences;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galvirio.android.cobalt.R;
import com.galvirio.android.cobalt.activity.ActivityHome;
import com.galvirio.android.cobalt.dao.VFSContentProvider;
import com.galvirio.android.cobalt.dispatcher.ActionsCreator;
import com.galvirio.android.cobalt.dispatcher.Dispatcher;
import com.galvirio.android.cobalt.fragment.dialog.DialogLoading;
import com.galvirio.android.cobalt.listener.DialogCallBackListener;
import com.galvirio.android.cobalt.listener.OnFragmentListener;
import com.galvirio.android.cobalt.store.CobaltStore;
import com.galvirio.android.cobalt.store.LocationStore;
import com.galvirio.android.cobalt.store.PatrolStore;
import com.galvirio.android.cobalt.store.Store;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;

public abstract class BackHandledFragment extends Fragment
    implements DialogCallBackListener {
  /**
   * Store package ids used only to send the user to a viewer when no app opens the file: DOC/DOCX
   * map to docs, XLS/XLSX to sheets, PPT/PPTX to slides and PDF to the pdf viewer.
   */
  private static final String WORD_PROVIDER_PACKAGE =
      "com.google.android.apps.docs.editors.docs";
  private static final String EXCEL_PROVIDER_PACKAGE =
      "com.google.android.apps.docs.editors.sheets";
  private static final String PPT_PROVIDER_PACKAGE =
      "com.google.android.apps.docs.editors.slides";
  private static final String PDF_PROVIDER_PACKAGE =
      "com.google.android.apps.pdfviewer";
  public static final String TAG = "BackHandledFragment";

  protected BackHandlerInterface backHandlerInterface;
  protected SecureSharedPreferences settings;
  protected Dispatcher dispatcher;
  protected ActionsCreator actionsCreator;
  protected CobaltStore cobaltStore;
  protected LocationStore locationStore;
  protected PatrolStore patrolStore;
  protected DialogLoading loadingDialog;
  protected Context context;
  private boolean isLocked = false;
  /**
   * Shared by startLoading and endLoading; endLoading resets it even when no removal takes place.
   */
  private boolean loading = false;
  protected FirebaseAnalytics mFirebaseAnalytics;

  public abstract String getTagText();

  public abstract boolean onBackPressed();

  protected OnFragmentListener mListener;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Activity mActivity = getActivity();
    // context is the host activity itself, reused by subclasses for views and toasts.
    context = mActivity;
    mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

    // Fails fast when the host cannot take setSelectedFragment, which onStart calls on every
    // start.
    if (mActivity instanceof BackHandlerInterface) {
      backHandlerInterface = (BackHandlerInterface) mActivity;
    } else {
      throw new ClassCastException(
          "Hosting activity must implement BackHandlerInterface");
    }
    loadingDialog = DialogLoading.newInstance("white");
    settings = new SecureSharedPreferences(context);
    dispatcher = Dispatcher.get();
    actionsCreator = ActionsCreator.get(dispatcher);
    patrolStore = PatrolStore.get(dispatcher);
    cobaltStore = CobaltStore.get(dispatcher);
    locationStore = LocationStore.get(dispatcher);

    // This sets the mode on the whole activity window, so it does not end with this fragment.
    this.getActivity()
        .getWindow()
        .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
  }

  @Override public void onStart() {
    super.onStart();
    getActivity().invalidateOptionsMenu();
    swapStatusColor(R.color.cobalt, R.color.cobalt);
    // Reports this fragment to the host on every start, so the host's record follows the most
    // recently started screen.
    backHandlerInterface.setSelectedFragment(this);
  }

  /**
   * onAttach runs before onCreate, so mListener is set before any later step; onDetach clears it,
   * which is why delayed work in subclasses checks it for null.
   */
  @Override public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof OnFragmentListener) {
      mListener = (OnFragmentListener) context;
    } else {
      throw new RuntimeException(context.toString()
          + " must implement OnFragmentInteractionListener");
    }
  }

  @Override public void onDetach() {
    super.onDetach();
    mListener = null;
  }

  /**
   * Only the file name goes into the content URI, so any directories in path are dropped. The type
   * is the text after the last dot, upper-cased: "plan.Docx" gives "DOCX" and the docs package. A
   * path with no dot gives the whole path as the type, which matches none of the listed types.
   */
  protected void openThirdPartyApplication(String path) {
    File file = new File(path);
    Log.e(TAG, "Path ->  " + path);
    Uri uri = Uri.parse(VFSContentProvider.FILES_URI + file.getName());
    Log.e(TAG, uri.toString());
    String fileType = path.substring(path.lastIndexOf(".") + 1);
    fileType = fileType.toUpperCase();
    String package_provider = "";
    if (fileType.equals("PDF")) {
      package_provider = PDF_PROVIDER_PACKAGE;
    } else if (fileType.equals("XLSX")) {
      package_provider =  EXCEL_PROVIDER_PACKAGE;
    } else if (fileType.equals("XLS")) {
      package_provider =  EXCEL_PROVIDER_PACKAGE;
    } else if (fileType.equals("DOCX")) {
      package_provider =  WORD_PROVIDER_PACKAGE;
    } else if (fileType.equals("DOC")) {
      package_provider =  WORD_PROVIDER_PACKAGE;
    } else if (fileType.equals("PPTX")) {
      package_provider =  PPT_PROVIDER_PACKAGE;
    } else if (fileType.equals("PPT")) {
      package_provider =  PPT_PROVIDER_PACKAGE;
    } else if (fileType.equals("PNG")) {
      // load an in-app fragment
      BackHandledFragment fragment = new FragmentMobilePlanDetail();
      Bundle b = new Bundle();
      // The in-app screen gets the full file path under the key "content", not the content URI.
      b.putString("content", file.toString());
      fragment.setArguments(b);
      mListener.onFragmentInteraction(fragment);
      return;
    }

    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_VIEW);
    // setFlags replaces any earlier flags and grants the viewer read and write access on the URI;
    // addFlags then keeps those and adds NEW_TASK.
    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setData(uri);
    try {
      startActivity(intent);
    } catch(ActivityNotFoundException e) {
      // no viewer installed: point the user to the store page of a suitable app
      Toast.makeText(context,"No Application Available to View "
          + fileType
          +" file",Toast.LENGTH_LONG).show();
      try {
        // The market: scheme needs a store app; if none handles it, the https store page is opened
        // in a browser instead.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ package_provider)));
      } catch (android.content.ActivityNotFoundException anfe) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+ package_provider)));
      }
    }
  }

  /**
   * Takes colour resource ids. Only Lollipop and later get new bar colours; earlier versions keep
   * their bars.
   */
  protected void swapStatusColor(int colorstatus, int colorControl) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = getActivity().getWindow();
      // let the window draw the system bar backgrounds
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      // finally change the color
      window.setStatusBarColor(getResources().getColor(colorstatus));
      window.setNavigationBarColor(getResources().getColor(colorControl));
    }
  }

  /**
   * commitAllowingStateLoss lets the dialog be shown after onSaveInstanceState without an
   * exception. The loading flag stops the same dialog instance being added twice, also while its
   * add is still pending.
   */
  public void startLoading() {
    if (!loading) {
      loading = true;
      getFragmentManager().beginTransaction()
          .add(loadingDialog, "fragmentDialogLoading")
          .commitAllowingStateLoss();
    }
  }

  /**
   * The remove runs after a still pending add, so the dialog goes even if it never showed. The
   * dialog has no fragment manager once it went with its activity.
   */
  public void endLoading() {
    Log.e(TAG, "endLoading()");
    if (loading && loadingDialog.getFragmentManager() != null) {
      loadingDialog.getFragmentManager().beginTransaction()
          .remove(loadingDialog)
          .commitAllowingStateLoss();
    }
    loading = false;
  }

  @Override public void onPause() {
    // Unregistering before super.onPause and registering after super.onResume means handlers run
    // only while the fragment is resumed.
    dispatcher.unregister(this);
    super.onPause();
  }

  @Override public void onResume() {
    super.onResume();
    dispatcher.register(this);
  }

  @Override public void onStop() {
    super.onStop();
  }

  @Override public void onDialogInteraction(String Action) {
    Log.e(TAG, "OnDialogInteraction need to be implemented...");
  }

  public void setToolbarTitle(String title) {
    // The cast limits this to screens hosted by ActivityHome; the title view is looked up again on
    // each call.
    ActivityHome activityHome = ((ActivityHome) getActivity());
    final TextView mTitle = (TextView) activityHome.getToolbar()
        .findViewById(R.id.toolbar_title);
    mTitle.setText(title);
  }

  @Subscribe public void onEvent(Store.ErrorMessageEvent event) {
    Toast.makeText(getContext(), event.errorMsg, Toast.LENGTH_LONG).show();
    Log.e(TAG, "Error processing request: " + event.errorMsg);
    // The loading dialog goes after a short delay.
    new Handler().postDelayed(() -> {
      endLoading();
    }, 200);

  }

  /**
   * The host activity implements this; onCreate enforces it.
   */
  public interface BackHandlerInterface {
    public void setSelectedFragment(BackHandledFragment backHandledFragment);
  }

}
