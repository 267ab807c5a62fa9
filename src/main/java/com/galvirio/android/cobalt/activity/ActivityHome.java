/*
 * Runs the home screen: it builds a navigation drawer from the user's roles and parameters,
 * creates one fragment per drawer entry on first selection, and swaps it into content_frame.
 * drawerList, fragmentList and fragmentListString together map a drawer position to a title, a tag
 * and then a cached fragment instance. getRoleItem must run before any selectItem call, because it
 * is what fills drawerList. Fragments report themselves through setSelectedFragment, and that
 * field then decides menu visibility, back handling and where NFC tags go. NFC foreground dispatch
 * is switched on in onResume and off in onPause, so tag intents arrive through onNewIntent.
 */
package com.galvirio.android.cobalt.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvirio.android.cobalt.R;
import com.galvirio.android.cobalt.Utils;
import com.galvirio.android.cobalt.adapter.DrawerListAdapter;
import com.galvirio.android.cobalt.dispatcher.Dispatcher;
import com.galvirio.android.cobalt.entity.mobile.EntityRole;
import com.galvirio.android.cobalt.fragment.BackHandledFragment;
import com.galvirio.android.cobalt.fragment.FragmentCrisis;
import com.galvirio.android.cobalt.fragment.FragmentCrisisAction;
import com.galvirio.android.cobalt.fragment.FragmentCrisisTask;
import com.galvirio.android.cobalt.fragment.FragmentGuess;
import com.galvirio.android.cobalt.fragment.FragmentIncident;
import com.galvirio.android.cobalt.fragment.FragmentMobilePlan;
import com.galvirio.android.cobalt.fragment.FragmentNfc;
import com.galvirio.android.cobalt.fragment.FragmentNotify;
import com.galvirio.android.cobalt.fragment.FragmentPatrol;
import com.galvirio.android.cobalt.fragment.FragmentPatrolManager;
import com.galvirio.android.cobalt.fragment.FragmentSignature;
import com.galvirio.android.cobalt.fragment.FragmentUserProfile;
import com.galvirio.android.cobalt.fragment.dialog.DialogQuestion;
import com.galvirio.android.cobalt.listener.OnFragmentListener;
import com.galvirio.android.cobalt.services.DownloadFilesService;
import com.galvirio.android.cobalt.services.SocketService;
import com.galvirio.android.cobalt.store.CobaltStore;
import com.galvirio.android.cobalt.store.PatrolStore;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <b>ActivityHome will manage the list of all fragment possible to be set on the main tab
 * <p/>
 */
public class ActivityHome extends GenericActivity implements BackHandledFragment.BackHandlerInterface, OnFragmentListener {

    private static final String TAG = "ActivityHome";

    private NfcAdapter mNfcAdapter;
    /**
     * Maps each module title to its icon name. Insertion order is the drawer order, and a repeated
     * put on the same title keeps that title's first position.
     */
    private LinkedHashMap mDrawerEntries;
    private Dispatcher dispatcher;
    private PatrolStore patrolStore;
    private CobaltStore cobaltStore;
    /**
     * Drawer position to fragment tag text. It is read together with fragmentListString, which
     * maps that tag to the single instance reused on every later selection.
     */
    private Map<Integer, String> fragmentList = new HashMap<Integer, String>();
    private Map<String, BackHandledFragment> fragmentListString = new HashMap<String, BackHandledFragment>();
    /**
     * Ordered titles copied from mDrawerEntries' keys. Every position passed to selectItem is used
     * as an index into this list.
     */
    private ArrayList<String> drawerList;
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * The layout may lack drawer_layout, so setup, back handling and arrow syncing all check it
     * for null.
     */
    @Nullable
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.left_drawer_item)
    LinearLayout listModuleLayout;
    @BindView(R.id.left_drawer_child)
    ListView moduleList;
    @BindView(R.id.action_toolbar)
    Toolbar toolbar;
    @BindView(R.id.profil_pic)
    CircleImageView profilPicture;
    @BindView(R.id.drawer_text_item)
    TextView profileName;
    @BindView(R.id.drawer_text_item_title)
    TextView profileEmail;

    /**
     * modulesName and modulesImg are parallel arrays: the same index gives a module's title and
     * its icon, and indexes up to 7 are read.
     */
    @BindArray(R.array.role_list)
    String[] modulesName;
    @BindArray(R.array.role_list_icon)
    String[] modulesImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // && binds tighter than ||, so this reads as (intent non-null and tech-discovered) or
        // tag-discovered. A launch straight from an NFC tag logs out instead of building the
        // screen.
        if (getIntent() != null && NfcAdapter.ACTION_TECH_DISCOVERED.equals(getIntent().getAction())
                || NfcAdapter.ACTION_TAG_DISCOVERED.equals(getIntent().getAction())) {
            Utils.showToastMessage(this, getString(R.string.login_try_again), true);
            logout();
        } else {
            setContentView(R.layout.activity_home);

            ButterKnife.bind(this);
            setSupportActionBar(toolbar);

            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(this.getResources().getColor(R.color.gray_very_dark));
                window.setNavigationBarColor(this.getResources().getColor(R.color.gray_darker));
            }

            // Without a user the activity finishes without building the drawer.
            if (user != null) {
                // This must come before selectItem, since getRoleItem is what fills drawerList.
                mDrawerEntries = getRoleItem(user.getRoles());
                startDownloadService();

                if (savedInstanceState == null) {
                    selectItem(0);
                } else {
                    int currentTab = savedInstanceState.getInt("CurrentTab", 0);
                    if (currentTab == -1) {
                        currentTab = 0;
                    }
                    selectItem(currentTab);
                }

                Picasso.with(this)
                        .load(user.getProfilepic())
                        .placeholder(R.drawable.profil)
                        .error(R.drawable.profil)
                        .into(profilPicture);

                // With a drawer, clicks go through DrawerItemClickListener and the toggle plus the
                // back-stack listener manage the arrow. Without one, a plain lambda forwards
                // clicks and no arrow syncing is registered.
                if (drawerLayout != null) {
                    // set a custom shadow that overlays the main content when the drawer opens
                    drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
                    moduleList.setAdapter(new DrawerListAdapter(this, R.layout.drawer_layout_item, mDrawerEntries));
                    moduleList.setOnItemClickListener(new DrawerItemClickListener());

                    // Both callbacks invalidate the options menu so that onCreateOptionsMenu runs
                    // again and recomputes item visibility.
                    mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                            R.string.drawer_open, R.string.drawer_close) {

                        /** Called when a drawer has settled in a completely closed state. */
                        @Override
                        public void onDrawerClosed(View view) {
                            invalidateOptionsMenu();
                        }

                        /** Called when a drawer has settled in a completely open state. */
                        @Override
                        public void onDrawerOpened(View drawerView) {
                            invalidateOptionsMenu();
                        }
                    };
                    drawerLayout.setDrawerListener(mDrawerToggle);
                    // Every back-stack change swaps hamburger and arrow through
                    // syncActionBarArrowState. onDestroy removes this listener.
                    getSupportFragmentManager().addOnBackStackChangedListener(mOnBackStackChangedListener);

                } else {
                    moduleList.setAdapter(new DrawerListAdapter(this, R.layout.drawer_layout_item, mDrawerEntries));
                    moduleList.setOnItemClickListener((parent, view, position, id) -> selectItem(position));
                }

                profilPicture.setOnClickListener(v -> selectProfilFragment());

                profileName.setText(user.getFirstname() + " " + user.getLastname());
                profileEmail.setText(user.getUsername());

                setSupportActionBar(toolbar);

                // getDefaultAdapter returns null on devices without NFC, which is why onResume,
                // onPause and getNfcStatus all test for null.
                mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
                dispatcher = Dispatcher.get();
                // patrolStore is read by the menu to check whether a patrol is running, and
                // cobaltStore by onNewIntent for the crisis list.
                patrolStore = PatrolStore.get(dispatcher);
                cobaltStore = CobaltStore.get(dispatcher);
            } else {
                finish();
            }
        }
    }

    /**
     * Returns one of three status strings and shows a toast for the two unusable cases:
     * "NOT_SUPPORTED" when there is no adapter, "OFF" when it is disabled, and "ON" otherwise.
     */
    public String getNfcStatus() {
        if (mNfcAdapter == null) {
            Utils.showToastMessage(this, getString(R.string.nfc_not_supported), true);
            return "NOT_SUPPORTED";
        } else if (!mNfcAdapter.isEnabled()) {
            Utils.showToastMessage(this, getString(R.string.turn_nfc_on), true);
            return "OFF";
        } else {
            return "ON";
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onNewIntent(Intent intent) {
        String action = intent.getAction();
        String type = intent.getType();

        Log.e(TAG, intent.toString());
        Log.e(TAG, "Intent action: " + action + " ( type= " + type + " )");

        // Tags are only routed when the security module is on. getRoleItem adds the modulesName[4]
        // entry under that same parameter for any non-empty role collection, so indexOf finds it.
        if (user.getParameters().getSecuritymodule().equals("YES") && NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
            if (!(selectedFragment instanceof FragmentPatrol)
                    && !(selectedFragment instanceof FragmentPatrolManager)) {
                selectItem(drawerList.indexOf(modulesName[4]));
            }

            // The 300 ms delay is longer than the 150 ms delay before selectItem's replace. The
            // cast requires that the fragment selected at that moment be a FragmentNfc.
            new Handler().postDelayed(() -> {
                    FragmentNfc nfcFragment = (FragmentNfc) selectedFragment;
                    nfcFragment.processNFC(intent);
            }, 300);

        } else if ("com.galvirio.android.cobalt.INCIDENT".equals(action)) {
            if (cobaltStore.getCrisisList().size() == 1) {
                cobaltStore.setSelectedCrisis(0);
                onFragmentInteraction(new FragmentCrisisAction());
            } else {
                onFragmentInteraction(new FragmentCrisis());
            }
        }

        super.onNewIntent(intent);
    }

    /**
     * Builds the drawer entries. The parameter checks do not depend on the role, so they repeat on
     * each pass but keep the position of their first insertion. Example: security YES, report NO,
     * mobile plan YES and the single role ROLE_ADMIN give the order [4], [0], [5], that is
     * positions 0, 1 and 2. An empty role collection gives an empty map and an empty drawerList.
     */
    private LinkedHashMap getRoleItem(Collection<EntityRole> roles) {
        LinkedHashMap result = new LinkedHashMap();

        for (EntityRole role : roles) {
            Log.e(TAG, "EMPLOYEE ROLE: " + role.getRole());

            if (user.getParameters().getSecuritymodule().equals("YES"))
                result.put(modulesName[4], modulesImg[4]);

            if (user.getParameters().getReportincident().equals("YES")) {
                result.put(modulesName[2], modulesImg[2]);
                result.put(modulesName[3], modulesImg[3]);
                result.put(modulesName[6], modulesImg[6]);
            }

            if (role.getRole().equals("ROLE_ECARD"))
                result.put(modulesName[0], modulesImg[0]);
            if (role.getRole().equals("ROLE_BUC")) {
            }
            if (role.getRole().equals("ROLE_CEO")) {
                result.put(modulesName[7], modulesImg[7]);
            }
            if (user.getParameters().getMobileplan().equals("YES"))
                result.put(modulesName[0], modulesImg[0]);
            if (role.getRole().equals("ROLE_ADMIN"))
                result.put(modulesName[5], modulesImg[5]);
            if (role.getRole().equals("ROLE_BCM"))
                result.put(modulesName[5], modulesImg[5]);
            if (role.getRole().equals("ROLE_M"))
                result.put(modulesName[5], modulesImg[5]);
        }
        // drawerList is a snapshot of the key order here, so later changes to the map do not show
        // up in it.
        drawerList = new ArrayList<String>(result.keySet());

        return result;
    }

    /**
     * Records a fragment under both maps, keyed by its getTagText(), so selectItem can resolve
     * position to tag to instance.
     */
    private void addFragmentToDrawer(BackHandledFragment fragment, int position) {
        fragmentList.put(position, fragment.getTagText());
        fragmentListString.put(fragment.getTagText(), fragment);
    }

    /**
     * The service starts only when the user's sync flag is exactly "NotSync", and it receives the
     * organisation id and email as extras.
     */
    public void startDownloadService() {
        if (user.getIsSync().equals("NotSync")) {
            Intent intent = new Intent(this, DownloadFilesService.class)
                .putExtra("orgid", user.getOrgId())
                .putExtra("email", user.getEmail());
            startService(intent);
        }
    }

    /**
     * Tapping the picture while the profile is already shown only closes the drawer. Otherwise the
     * profile is pushed onto the back stack under its tag text.
     */
    private void selectProfilFragment() {
        if (selectedFragment instanceof FragmentUserProfile) {
            closeDrawer();
        } else {
            BackHandledFragment fragment = new FragmentUserProfile();

            closeDrawer();

            // The transaction runs after a 250 ms delay, by which point the state may already be
            // saved, so it commits with commitAllowingStateLoss.
            new Handler().postDelayed(() -> {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.pull_in_right, R.anim.push_out_left, R.anim.pull_in_left, R.anim.push_out_right);
                ft.replace(R.id.content_frame, fragment).addToBackStack(fragment.getTagText()).commitAllowingStateLoss();
            }, 250);
        }
    }

    private void selectItem(int position) {
        // A user whose roles and parameters give no drawer entry has nothing to select.
        if (drawerList.isEmpty()) return;

        // update the main content by replacing fragments
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(listModuleLayout);
        }

        // The fragment is created and registered now, before the delayed replace reads it from the
        // maps by position.
        addToDrawerIfNotExist(position);

        // Highlight the selected item
        moduleList.setItemChecked(position, true);

        // The instance is looked up when the runnable runs. The replace adds no back-stack entry,
        // so switching drawer entries never stacks screens.
        new Handler().postDelayed(() -> {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);

            BackHandledFragment fragment = fragmentListString.get(fragmentList.get(position));
            ft.replace(R.id.content_frame, fragment, fragment.getTagText()).commitAllowingStateLoss();
        }, 150);
    }

    /**
     * Chooses the fragment class from the title at this position. Each guard is a string compared
     * with fragmentListString's keys, and reuse depends on that string equalling the getTagText()
     * of the instance that gets added.
     */
    private void addToDrawerIfNotExist(int position) {
        String title = drawerList.get(position);

        if (title.equals(modulesName[0])) {
            if (!fragmentListString.containsKey(FragmentMobilePlan.TAG))
                addFragmentToDrawer(new FragmentMobilePlan(), position);
        } else if (title.equals(modulesName[2])) {
            if (!fragmentListString.containsKey("FragmentIncident"))
                addFragmentToDrawer(new FragmentIncident(), position);
        } else if (title.equals(modulesName[3])) {
            if (!fragmentListString.containsKey("FragmentCrisis"))
                addFragmentToDrawer(new FragmentCrisis(), position);
        } else if (title.equals(modulesName[4])){
            if (!fragmentListString.containsKey("FragmentPatrol"))
                addFragmentToDrawer(new FragmentPatrol(), position);
        } else if (title.equals(modulesName[6])){
            if (!fragmentListString.containsKey("FragmentNotify"))
                addFragmentToDrawer(new FragmentNotify(), position);
        } else if (title.equals(modulesName[5])) {
            if (!fragmentListString.containsKey("FragmentPatrolManager"))
                addFragmentToDrawer(new FragmentPatrolManager(), position);
        } else if (title.equals(modulesName[7])) {
            if (!fragmentListString.containsKey("FragmentSignature"))
                addFragmentToDrawer(new FragmentGuess(), position);
        }
    }

    /**
     * Pushes a fragment onto the back stack under its tag text. FragmentMobilePlan fades in, while
     * every other fragment slides in from the right. Fragments call this, and so does onNewIntent.
     */
    @Override
    public void onFragmentInteraction(BackHandledFragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        if (fragment instanceof FragmentMobilePlan) {
            ft.setCustomAnimations(R.anim.fade_in, R.anim.push_out_left, R.anim.pull_in_left, R.anim.push_out_right);
        } else {
            ft.setCustomAnimations(R.anim.pull_in_right, R.anim.push_out_left, R.anim.pull_in_left, R.anim.push_out_right);
        }
        ft.replace(R.id.content_frame, fragment).addToBackStack(fragment.getTagText()).commitAllowingStateLoss();
    }

    /**
     * Fragments call this to report which one is current. Menu building, back handling and NFC
     * routing all read the value.
     */
    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment) {
        this.selectedFragment = selectedFragment;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (mDrawerToggle != null) {
            // Pass any configuration change to the drawer toggle
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Each item starts out visible from the menu resource and is only hidden below, which is
        // why the toggle callbacks rebuild the menu.
        MenuItem panicItem = menu.findItem(R.id.action_panic);
        MenuItem refresh = menu.findItem(R.id.action_refresh);
        MenuItem attach = menu.findItem(R.id.action_take_picture);
        MenuItem chat = menu.findItem(R.id.action_chat);

        if (user != null) {
            Log.d(TAG, "securitycheck : " + user.getParameters().getSecuritycheck()
                    + "-- panicalert : " + user.getParameters().getPanicalert());

            // Panic is hidden only when both the security check and the panic alert are "NO".
            // Example: "NO" and "YES" keep it visible.
            if (user.getParameters().getSecuritycheck().equals("NO")
                    && user.getParameters().getPanicalert().equals("NO"))
                panicItem.setVisible(false);

            if (!(selectedFragment instanceof FragmentPatrol))
                refresh.setVisible(false);

            if (!(selectedFragment instanceof FragmentCrisisTask)) {
                chat.setVisible(false);
            }

            if (selectedFragment instanceof FragmentSignature || selectedFragment instanceof FragmentGuess) {
                panicItem.setVisible(false);
            }

            // Attach shows only on FragmentPatrol while patrolStore reports a running patrol.
            // Every other fragment, or a stopped patrol, hides it.
            if (!(selectedFragment instanceof FragmentPatrol)) {
                attach.setVisible(false);
            } else if (!patrolStore.isPatrolRunning()) {
                attach.setVisible(false);
            }
        }

        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        Log.i(TAG, String.valueOf(item.getItemId()));
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        Log.d(TAG, "Fragment stack count :" + backStackEntryCount);

        // While the hamburger shows, the toggle consumes home and opens or closes the drawer. Once
        // the arrow shows, home falls through to the switch.
        if (drawerLayout != null && mDrawerToggle.isDrawerIndicatorEnabled() && mDrawerToggle.onOptionsItemSelected(item)) {
            // The action bar home/up action should open or close the drawer.
            // ActionBarDrawerToggle will take care of this.
            return handled;
        }

        switch (item.getItemId()) {
            case android.R.id.home :
                // The current fragment gets the first chance to handle back. popBackStackImmediate
                // runs synchronously, so the count read in syncActionBarArrowState already
                // reflects the pop.
                if (!selectedFragment.onBackPressed()) {
                    Log.e(TAG, selectedFragment.getTagText());
                    getSupportFragmentManager().popBackStackImmediate();

                    if (null != drawerLayout) {
                        syncActionBarArrowState();
                    }
                }
                break;

            default :
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause() {
        super.onPause();
        Utils.lockAppStoreTime();

        // Foreground dispatch must be disabled while the activity is still resumed, so it is
        // disabled here in onPause and enabled again in onResume.
        if (mNfcAdapter != null) {
            stopForegroundDispatch(this, mNfcAdapter);
        }
    }

    private void startSocketService() {
        Intent intent = new Intent(getApplicationContext(), SocketService.class);
        startService(intent);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (mNfcAdapter != null) {
            setupForegroundDispatch(this, mNfcAdapter);
        }

        Utils.lockAppCheck(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        getSupportFragmentManager().removeOnBackStackChangedListener(mOnBackStackChangedListener);
        super.onDestroy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed() {
        // Short-circuits in order: an open drawer closes first, then the fragment or back stack
        // handles it, and only then the quit prompt appears. The prompt always returns true, so
        // the empty body is never reached.
        if (!closeDrawer() && !popCurrentFragment() && !showQuitAppPrompt()) {
            // nothing to do for a moment
        }
    }

    private boolean closeDrawer() {
        // Only the left drawer is checked, but closeDrawers closes any open drawer.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawers();
            return true;
        }
        return false;
    }

    private boolean popCurrentFragment() {
        // With entries on the stack, this always reports handled, whether the fragment consumed
        // back or the stack was popped. With an empty stack, the fragment's own answer decides,
        // and with none selected (an empty drawer) it is not handled.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if (!selectedFragment.onBackPressed())
                getSupportFragmentManager().popBackStack();
        } else {
            return selectedFragment != null && selectedFragment.onBackPressed();
        }
        return true;
    }

    private boolean showQuitAppPrompt() {
        // Shows a question dialog, passing "stopApp" and the are_you_leaving text. It is added
        // through a transaction under its own tag and always reports the back press as handled.
        DialogQuestion dialog = DialogQuestion.newInstance(getString(R.string.are_you_leaving), "stopApp");
        getSupportFragmentManager().beginTransaction()
                .add(dialog, "fragmentQuestionDialogStopApp").commitAllowingStateLoss();
        return true;
    }

    /**
     * A variant of
     * {@link android.support.v7.app.ActionBarDrawerToggle#syncState()} that
     * checks the current backstack count.
     * <p/>
     * A backstack count of > 0 results in the arrow indicator being set. In
     * other cases the hamburger icon is set.
     * <p/>
     * We use an animator to transition between states to make it more obvious
     * to the user that something changed. The animation callbacks also perform
     * checks to prevent overdraw where the hamburger icon would be shown in
     * conjunction with the backstack arrow after the user pressed back.
     * <p/>
     * Use this method instead of the usual syncState() call to ensure up arrows
     * and hamburger icons are set correctly.
     */
    private void syncActionBarArrowState() {
        // The count is read once and captured by the callbacks. Example: count 0 animates from 1
        // to 0 with the indicator enabled at the start, ending on the hamburger; count 2 animates
        // from 0 to 1 and disables the indicator at the end, leaving the arrow.
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();

        ValueAnimator anim = ValueAnimator.ofFloat(1f, 0f);
        if (backStackEntryCount != 0) {
            anim = ValueAnimator.ofFloat(0f, 1f);
        }

        anim.addUpdateListener(valueAnimator -> {
            // Feeding the animated value into onDrawerSlide draws the toggle icon partway: 0 draws
            // the hamburger and 1 draws the arrow.
            float slideOffset = (Float) valueAnimator.getAnimatedValue();
            mDrawerToggle.onDrawerSlide(drawerLayout, slideOffset);
        });

        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (backStackEntryCount == 0) {
                    mDrawerToggle.setDrawerIndicatorEnabled(true);
                }
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (backStackEntryCount != 0) {
                    mDrawerToggle.setDrawerIndicatorEnabled(false);
                }
            }
        });
        anim.setInterpolator(new DecelerateInterpolator());
        // You can change this duration to more closely match that of the default animation speed
        // for Drawer detents
        anim.setDuration(150L);
        anim.start();
    }

    /**
     * Initialised with the instance, so it exists before onCreate registers it. It is registered
     * only when a drawer layout is present.
     */
    private FragmentManager.OnBackStackChangedListener mOnBackStackChangedListener = () -> syncActionBarArrowState();

    /**
     * Description: Register to system instances for NFC
     *
     * @param activity {@Activity} Current Activity, used to pass current application context while creating PendingIntent
     * @param adapter  {@link NfcAdapter}
     */
    public static void setupForegroundDispatch(final Activity activity, NfcAdapter adapter) {
        // SINGLE_TOP makes a scanned tag reach this instance's onNewIntent instead of starting a
        // new activity.
        final Intent intent = new Intent(activity.getApplicationContext(), activity.getClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        IntentFilter techFilter = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        IntentFilter tagFilter = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);

        IntentFilter[] mFilters = new IntentFilter[]{
                techFilter, tagFilter
        };

        // From Android 12 a PendingIntent must declare its mutability, and it must be mutable here
        // so the system can add the tag extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(activity.getApplicationContext(), 0, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
        // Passing null tech lists leaves matching to the two action filters while this activity is
        // in the foreground.
        adapter.enableForegroundDispatch(activity, pendingIntent, mFilters, null);
    }

    /**
     * Description: Unregister all previous System instances for NFC
     *
     * @param activity {@Activity} Current Activity
     * @param adapter  {@link NfcAdapter}
     */
    public static void stopForegroundDispatch(final Activity activity, NfcAdapter adapter) {
        // Must be called from the same activity that enabled dispatch, before its onPause
        // completes.
        adapter.disableForegroundDispatch(activity);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the checked list position, which selectItem sets. onCreate maps -1 back to 0 when
        // it restores it, and selects that entry anew: the fragments are not saved, as several
        // dialogs have their target in another fragment manager and could not be restored.
        outState.putInt("CurrentTab", moduleList.getCheckedItemPosition());
    }

    /**
     * POP_BACK_STACK_INCLUSIVE with a null name clears the whole back stack. The patrol entry
     * opens if the security module is on, otherwise the crisis entry.
     */
    public void incidentLaunchOccurs() {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        if (user.getParameters().getSecuritymodule().equals("YES")) {
            selectItem(drawerList.indexOf(modulesName[4]));
        } else {
            selectItem(drawerList.indexOf(modulesName[3]));
        }
    }

    /**
     * Used only when a drawer layout exists, and it forwards the clicked list position unchanged
     * to selectItem.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectItem(position);
        }
    }
}
