/*
 * Runs the patrol screen. It shows a patrol in one of three states (none, scheduled, started)
 * together with a map of NFC tag markers, the planned path and the track walked so far. User
 * actions go through ActionsCreator to the shared dispatcher, and the stores answer with EventBus
 * events that the @Subscribe handlers turn into redraws. Question, input and selection dialogs
 * report back through onDialogInteraction using a type string. Map annotations can only be drawn
 * after getMapAsync delivers the map, so every drawing path checks map for null. The collapsed map
 * geometry is measured into static fields that later drive the circular open and close animations.
 */
package com.galvirio.android.cobalt.fragment;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaouan.revealator.Revealator;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.constants.MyBearingTracking;
import com.mapbox.mapboxsdk.constants.MyLocationTracking;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationServices;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.galvirio.android.cobalt.MapboxUtils;
import com.galvirio.android.cobalt.R;
import com.galvirio.android.cobalt.Utils;
import com.galvirio.android.cobalt.dao.GenericDAO;
import com.galvirio.android.cobalt.dispatcher.ActionsCreator;
import com.galvirio.android.cobalt.dispatcher.Dispatcher;
import com.galvirio.android.cobalt.entity.security.EntityNfcTag;
import com.galvirio.android.cobalt.entity.security.EntityPatrol;
import com.galvirio.android.cobalt.fragment.dialog.DialogInput;
import com.galvirio.android.cobalt.fragment.dialog.DialogOk;
import com.galvirio.android.cobalt.fragment.dialog.DialogQuestion;
import com.galvirio.android.cobalt.fragment.dialog.DialogSelection;
import com.galvirio.android.cobalt.services.PatrolService;
import com.galvirio.android.cobalt.store.CobaltStore;
import com.galvirio.android.cobalt.store.LocationStore;
import com.galvirio.android.cobalt.store.PatrolStore;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;

/**
 * Builds on FragmentNfc, which supplies the NFC and location callbacks overridden here, plus
 * requestSettings, settings, context, cobaltStore, startLoading and endLoading used below without
 * being declared in this class.
 */
public class FragmentPatrol extends FragmentNfc {
    public static final String TAG = "FragmentPatrol";
    @BindView(R.id.map_view)
    MapView mapView;
    @BindView(R.id.button_notify)
    Button patrolButton;
    @BindView(R.id.day_schedule)
    TextView daySchedule;
    @BindView(R.id.patrol_schedule)
    TextView dayLabel;
    @BindView(R.id.patrol_label)
    TextView patrolLabel;
    @BindView(R.id.patrol_logo)
    ImageView logoPatrol;
    @BindView(R.id.timer)
    TextView timerLabel;
    @BindView(R.id.fill_map)
    ImageView fillMap;
    @BindView(R.id.compass)
    ImageView compass;
    @BindView(R.id.timer_layout)
    RelativeLayout timerLayout;
    @BindView(R.id.map_container)
    RelativeLayout mapContainer;
    @BindView(R.id.add_item)
    FloatingActionButton buttonCloseMap;
    @BindView(R.id.wrapper_close)
    FrameLayout wrapperCloseMap;
    Marker beaconMarker;
    LatLng beaconPosition;
    MapboxUtils mapboxUtil;
    private PatrolStore patrolStore;
    private ActionsCreator actionsCreator;
    private Dispatcher dispatcher;
    private String temp = "";
    private String temp2 = "";

    /**
     * Holds the planned-path polylines returned by mapboxUtil. showPatrol treats an empty list as
     * "path not drawn yet", so clearing it makes the path get redrawn.
     */
    private ArrayList<Polyline> pathList = new ArrayList<>();
    /**
     * Holds the tag markers keyed by NFC serial. Emptiness is used as "markers not drawn yet", in
     * the same way as pathList.
     */
    private Map<String, Marker> nfcList = new HashMap<>();
    /**
     * Static, so one Handler is shared across instances. Each start of the timer removes the
     * pending tick before replacing it, so only one tick chain runs at a time.
     */
    private static Handler mHandler;
    /**
     * Seconds shown by the timer. It is seeded from the patrol start date in showStartedPatrol and
     * then increased by one on each tick of mRunnable.
     */
    private int elapsedTime = 0;
    private LocationStore locationStore;
    /**
     * The live track polyline. It stays null until a location event arrives with a non-empty path,
     * and clearMap sets it back to null so that the next event creates it again.
     */
    private Polyline actualPath;

    LocationServices locationServices;
    MapboxMap map;
    /**
     * A zero in mapViewMaxSize means "not measured yet". These values stay in static fields across
     * fragment instances, so setGlobalValue only registers its layout listeners until a nonzero
     * container height has been stored.
     */
    private static int mapViewMinSize = 0;
    private static int mapViewMaxSize = 0;
    private static int mapViewRight = 0;
    private static int mapViewLeft = 0;
    private static int mapViewTop = 0;
    /**
     * Centre of the open reveal. showMapView saves it here so that hideMapView can shrink the
     * circle back toward the same point.
     */
    private static int xDist;
    private static int yDist;
    /**
     * Becomes true only when the open animation ends and false when the close animation ends. Taps
     * made during an animation are therefore routed by the previous state.
     */
    private static boolean isMapOpen = false;
    private static boolean isPatrolLoadedOnce = false;

    public FragmentPatrol() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gets the dispatcher first, because the actions creator and both stores are obtained by
        // passing that same dispatcher to their get factories.
        locationServices = LocationServices.getLocationServices(getContext());
        isPatrolLoadedOnce = false;
        setHasOptionsMenu(true);
        dispatcher = Dispatcher.get();
        actionsCreator = ActionsCreator.get(dispatcher);
        patrolStore = PatrolStore.get(dispatcher);
        locationStore = LocationStore.get(dispatcher);
        mapboxUtil = MapboxUtils.get(getActivity().getApplicationContext());
        // Runs once per fragment creation, before any view exists.
        patrolStore.fillBeaconData();
    }

    @Override
    public void onStart() {
        super.onStart();
        swapStatusColor(R.color.gray_darker, R.color.cobalt_darker);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_patrol, container, false);
        ButterKnife.bind(this, view);
        setToolbarTitle("");

        // The MapView must receive onCreate with the saved state before getMapAsync is called. The
        // other lifecycle callbacks (resume, pause, save, low memory, destroy) are forwarded below
        // in the same way.
        mapView.onCreate(savedInstanceState);
        // Resets the open flag and, if the sizes are not measured yet, queues the measurements for
        // the first layout pass.
        setGlobalValue();
        beaconPosition = null;

        // AM_PM is AM from midnight until noon. Only then is the map switched to the light style;
        // in the afternoon and evening the layout's style is kept.
        int amPm = Calendar.getInstance().get(Calendar.AM_PM);
        if (amPm == Calendar.AM) {
            mapView.setStyle("mapbox://styles/mapbox/light-v9");
        }

        // The floating button, a tap on the map and a marker tap all use the same rule: open the
        // map when collapsed, close it when open.
        buttonCloseMap.setOnClickListener(clickedView -> {
            if (!isMapOpen) {
                showMapView();
            } else {
                hideMapView();
            }
        });

        // This callback runs once the map is ready. Until then map is null, which is why
        // showPatrol and the location handler guard against null.
        mapView.getMapAsync(mapboxMap -> {
            Log.d(TAG, "Map is initialized");
            map = mapboxMap;
            mapView.setVisibility(View.VISIBLE);
            map.getUiSettings().setCompassEnabled(false);

            map.setOnMapClickListener(point -> {
                if (!isMapOpen) {
                    showMapView();
                } else {
                    hideMapView();
                }
            });

            // Returning false leaves the tap unconsumed, so the map still runs its default marker
            // handling. The result of getInfoWindow is not used.
            map.setOnMarkerClickListener(marker -> {
                if (!isMapOpen) {
                    showMapView();
                } else {
                    marker.getInfoWindow();
                }

                return false;
            });

            // Looks up the tag using the marker title as its id, since addTagToMap titles markers
            // that way. When no tag matches, null is returned instead of a custom view.
            map.setInfoWindowAdapter(marker -> {
                EntityNfcTag tag;
                View child = null;
                tag = GenericDAO.getInstance(EntityNfcTag.class).queryById(marker.getTitle());
                if (tag != null) {
                    child = getActivity().getLayoutInflater().inflate(R.layout.mapbox_marker, null);
                    ImageView tagImage = (ImageView) child.findViewById(R.id.nfc_img);
                    TextView tagTitle = (TextView) child.findViewById(R.id.nfc_tag_title);
                    TextView tagDescription = (TextView) child.findViewById(R.id.nfc_tag_description);
                    tagTitle.setText(tag.getName());
                    tagDescription.setText(tag.getDescription());
                    // The image is only requested for a non-empty URL. The same drawable serves as
                    // placeholder and as error image, so a failed load looks the same as no image.
                    if (tag != null && !tag.getImageurl().equals("")) {
                        Picasso.with(context).load(tag.getImageurl())
                                .placeholder(R.drawable.bcat3)
                                .error(R.drawable.bcat3)
                                       .into(tagImage);
                    }
                }
                return child;
            });

            // Turns on the user-location layer, which follows the device and rotates with the GPS
            // bearing.
            map.setMyLocationEnabled(true);
            map.getTrackingSettings().setMyBearingTrackingMode(MyBearingTracking.GPS);
            map.getTrackingSettings().setMyLocationTrackingMode(MyLocationTracking.TRACKING_FOLLOW);

            // Only drops the local references. Both lists are then replaced by what the util calls
            // return for the store's current tags and path.
            clearMap();
            nfcList = mapboxUtil.addTagToMap(map, patrolStore.getTags());
            pathList = mapboxUtil.addPolylineToMap(map, patrolStore.getPath());
        });

        // Shows whatever patrol the store already holds right away. onResume then requests a fresh
        // one, and the result arrives as a PatrolUpdate event.
        showPatrol(patrolStore.getPatrol());
        return view;
    }

    @Override
    public void onDestroyView() {
        // Hides the map before destroying it and only then calls super.
        mapView.setVisibility(View.INVISIBLE);
        mapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Stops the pending tick so that the runnable no longer touches timerLabel after the
        // fragment is gone.
        if (mHandler != null)
            mHandler.removeCallbacks(mRunnable);
        Log.e(TAG, "Fragment destroyed");
        super.onDestroy();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem home = menu.findItem(R.id.action_home);
        MenuItem logout = menu.findItem(R.id.action_logout);
        MenuItem attach = menu.findItem(R.id.action_take_picture);

        home.setVisible(true);
        logout.setVisible(true);
        // Home and logout are always shown. The picture item is hidden whenever no patrol is
        // running.
        if (!patrolStore.isPatrolRunning())
            attach.setVisible(false);
    }

    @Override
    public String getTagText() {
        return TAG;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume re-fetches the patrol. endLoading clears any spinner left over from before
        // the pause.
        actionsCreator.getPatrol();
        mapView.onResume();
        endLoading();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public boolean onBackPressed() {
        boolean isHandled = false;

        // The back press is consumed only to collapse an open map. Returning false lets the host
        // handle it.
        if (isMapOpen) {
            hideMapView();
            isHandled = true;
        }

        return isHandled;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean isHandled = false;
        switch (id) {
            // Refresh asks for the patrol again, and the answer comes back as PatrolUpdate. Every
            // other item falls through to the superclass.
            case R.id.action_refresh:
                actionsCreator.getPatrol();
                isHandled = true;
                break;
        }

        if (!isHandled)
            isHandled = super.onOptionsItemSelected(item);

        return isHandled;
    }

    @Override
    public void onNfcReceive(String id) {
        Log.d(TAG, "Nfc Received: " + id);
        // Hands the scanned serial to the action layer. The outcome comes back as a PostNfcTag
        // event.
        actionsCreator.saveNfcSerial(id);
    }

    @Override
    public void onLocationReceived(Location location) {
        Log.d(TAG, "Location Received: " + location.toString());
        // Each location fix is posted as a track point, then any loading indicator is cleared.
        actionsCreator.postPoint(location);
        endLoading();
    }

    private void showPatrol(EntityPatrol patrol) {
        Log.d(TAG, "Updating patrol..");
        isPatrolLoadedOnce =  true;

        // A null patrol means nothing is assigned. A set start date means the patrol is running.
        // Otherwise it is only scheduled.
        if (patrol == null) {
            showNoPatrol();
        } else {
            if (patrol.getStarteddate() != null) {
                showStartedPatrol(patrol);
            } else {
                showSetupPatrol(patrol);
            }

            // Annotations are added only when the map is ready and the matching list is empty.
            // Repeated PatrolUpdate events therefore do not stack duplicate markers or paths.
            // clearMap empties the lists so the next call draws them again.
            if (map != null) {
                if (pathList.isEmpty()) {
                    Log.w(TAG, "Adding path to map");
                    pathList = mapboxUtil.addPolylineToMap(map, patrolStore.getPath());
                }
                if (nfcList.isEmpty()) {
                    Log.w(TAG, "Adding markers to map");
                    nfcList = mapboxUtil.addTagToMap(map, patrolStore.getTags());
                }
            }
        }
    }

    private void setGlobalValue() {
        isMapOpen = false;

        if (mapViewMaxSize == 0) {
            // The heights read before the first layout are zero. The listeners read the collapsed
            // map's height and edges, and the container height, once layout has run.
            final ViewTreeObserver observerMap = mapView.getViewTreeObserver();
            observerMap.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    mapViewMinSize = mapView.getHeight();
                    mapViewLeft = mapView.getLeft();
                    mapViewRight = mapView.getRight();
                    mapViewTop = mapView.getTop();

                    // Removing a listener through an observer that is no longer alive throws
                    // IllegalStateException, so the observer is checked first. After removal,
                    // later layouts no longer overwrite the stored sizes.
                    if (observerMap.isAlive()) {
                            observerMap.removeOnGlobalLayoutListener(this);
                    }
                }
            });

            final ViewTreeObserver observerContainer = mapContainer.getViewTreeObserver();
            observerContainer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    mapViewMaxSize = mapContainer.getHeight();

                    if (observerContainer.isAlive()) {
                            observerContainer.removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
    }

    private void showStartedPatrol(EntityPatrol patrol) {
        Log.e(TAG, "Show started Patrol");
        // A running patrol asks the base fragment to start the patrol service state.
        requestSettings(STATE_SERVICE_START);
        // Seconds since the start date. For example, a patrol started 90 seconds ago shows 90, and
        // the first tick one second later shows 91.
        int elapsedSecondSoFar = Utils.getElapsedTime(patrol.getStarteddate());
        Log.e(TAG, "Date:" + patrol.getStarteddate());
        elapsedTime = elapsedSecondSoFar;
        patrolLabel.setText(patrol.getName());
        patrolButton.setText(R.string.stop_patrol);
        timerLabel.setText(Utils.formatElapsedTime(elapsedTime));

        Log.e(TAG, "Logo ->" + patrol.getClientlogo());
        // The logo source is looked up in settings under the key equal to the patrol's client logo
        // value, with a fixed default string. Failures fall back to the bundled drawable.
        Picasso.with(context).load(settings.getString(patrol.getClientlogo(), "R.drawable.securite500"))
               .error(R.drawable.securite500)
                .centerInside().fit()
                .placeholder(R.drawable.securite500)
                .into(logoPatrol);

        mapView.setVisibility(View.VISIBLE);
        patrolButton.setEnabled(true);

        Utils.fadeTransition(false, dayLabel, daySchedule);
        // Swaps the schedule labels out and the running views (name, timer, map, button) in.
        Utils.fadeTransition(true, patrolLabel, timerLayout, mapView, patrolButton);
        // Without removing the old callbacks, each PatrolUpdate would start another tick chain and
        // the timer would advance several seconds per second.
        if (mHandler != null)
            mHandler.removeCallbacks(mRunnable);
        mHandler = new Handler();
        mHandler.postDelayed(mRunnable, ONE_SECOND);
    }

    private void showNoPatrol() {
        Log.e(TAG, "Show No Patrol");
        dayLabel.setText(R.string.start_custom_patrol);
        daySchedule.setText(R.string.no_scheduled_patrol);
        patrolButton.setText(R.string.start_patrol);

        Picasso.with(context).load("default")
               .error(R.drawable.securite500)
                .centerInside().fit()
               .placeholder(R.drawable.securite500)
               .into(logoPatrol);

        // GONE removes the map from layout entirely, unlike the INVISIBLE used during animations.
        mapView.setVisibility(View.GONE);
        patrolButton.setEnabled(true);

        Utils.fadeTransition(false, timerLayout, mapView, patrolLabel);
        Utils.fadeTransition(true, patrolButton, dayLabel, daySchedule);

        // Stops the patrol service with the stop-foreground action and clears its static running
        // flag, since no patrol is active.
        Intent service = new Intent(context, PatrolService.class);
        service.setAction("com.galvirio.android.cobalt.patrolservice.action.stopforeground");
        PatrolService.IS_SERVICE_RUNNING = false;
        getActivity().stopService(service);

        // Points the compass back to zero and collapses an open map before the tick is stopped.
        rotateCompass(0);

        if (isMapOpen) {
            hideMapView();
        }

        if (mHandler != null)
            mHandler.removeCallbacks(mRunnable);
    }

    private void showSetupPatrol(EntityPatrol patrol) {
        Log.e(TAG, "Show setup Patrol");
        patrolButton.setText(R.string.start_patrol);
        patrolLabel.setText(patrol.getName());
        // The store converts the patrol's start and end values into Dates, which are then shifted
        // and formatted for display.
        Date patrolStartTime = patrolStore.getDateFromPatrol(patrol.getStartdate());
        Date endPatrol = patrolStore.getDateFromPatrol(patrol.getEnddate());
        Utils.fadeTransition(true, patrolLabel);

        //Handling daylight savings
        final TimeZone tz = TimeZone.getDefault();
        // When daylight time is in effect now, both times are moved forward by the zone's DST
        // savings. With the usual 3,600,000 ms, 08:00 becomes 09:00.
        final boolean isDST = tz.inDaylightTime(new Date());
        if (isDST) {
            patrolStartTime = new Date(patrolStartTime.getTime() + tz.getDSTSavings());
            endPatrol = new Date(endPatrol.getTime() + tz.getDSTSavings());
        }


        // Both formatters use the device zone, so a start Date gives a weekday name such as
        // "Monday" and a range such as "09:00 - 17:00".
        SimpleDateFormat convertToTimeZone = new SimpleDateFormat("HH:mm");
        convertToTimeZone.setTimeZone(TimeZone.getDefault());
        SimpleDateFormat convertDay = new SimpleDateFormat("EEEE");
        convertDay.setTimeZone(TimeZone.getDefault());

        String dayString = convertDay.format(patrolStartTime);
        String schedule = convertToTimeZone.format(patrolStartTime);
        schedule += " - " + convertToTimeZone.format(endPatrol);

        dayLabel.setText(dayString);
        daySchedule.setText(schedule);

        Picasso.with(context).load(settings.getString(patrol.getClientlogo(), "R.drawable.securite500"))
               .error(R.drawable.securite500)
                .centerInside().fit()
               .placeholder(R.drawable.securite500)
               .into(logoPatrol);
        mapView.setVisibility(View.VISIBLE);
        patrolButton.setEnabled(true);

        Utils.fadeTransition(true, dayLabel, patrolLabel, daySchedule, patrolButton);
        // A scheduled patrol shows its day, time range and start button, with the timer and map
        // faded out.
        Utils.fadeTransition(false, timerLayout, mapView);

        // As in showNoPatrol, any running patrol service is stopped and the tick is cancelled,
        // because nothing is running yet.
        Intent service = new Intent(context, PatrolService.class);
        service.setAction("com.galvirio.android.cobalt.patrolservice.action.stopforeground");
        PatrolService.IS_SERVICE_RUNNING = false;
        getActivity().stopService(service);

        if (mHandler != null)
            mHandler.removeCallbacks(mRunnable);
    }

    @Override
    public void onDialogInteraction(String action) {
        Log.d(TAG, "Dialog interaction : " + action);

        // The location check comes first, so while GPS is off every dialog result is dropped with
        // a toast and a settings request, including a cancel.
        if (!Utils.checkLocationIsEnable(this)) {
            Utils.showToastMessage(getActivity(),
                                   getString(R.string.turn_on_gps),
                                   true);

            requestSettings(STATE_DO_NOTHING);
        } else if (action == null) {
            Utils.showToastMessage(getActivity(), getString(R.string.cancelled), true);
        } else {
            switch (action) {
                // Sent by the comment dialog opened with showCommentDialog.
                case "typeUploadFileText":
                    actionsCreator.uploadPatrolFile();
                    startLoading();
                    break;
                case "startPatrol":
                    // When the store has no patrol, a manual one must be set up, so clients are
                    // fetched first and the flow continues in the PatrolClientUpdate handler.
                    if (!patrolStore.patrolExist()) {
                        actionsCreator.getPatrolClient();
                        startLoading();
                    } else {
                        actionsCreator.startPatrol();
                    }
                    break;
                case "stopPatrol":
                    actionsCreator.stopPatrol();
                    startLoading();
                    break;
                // Sent by the client selection dialog. It relies on patrolStore.getClient()
                // already holding the chosen client. Unknown action strings match no case and do
                // nothing.
                case "typeSelectClient":
                    Toast.makeText(getContext(), R.string.loading_patrol, Toast.LENGTH_LONG).show();
                    if (patrolStore.getClient() != null) {
                        actionsCreator.startManualPatrol(patrolStore.getClient().getId(),
                                                         patrolStore.getClient().getType());
                        startLoading();
                    } else {
                        Toast.makeText(getContext(), R.string.no_client_selected, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "uploadFromToolbarText":
                    showCommentDialog();
                    break;
            }
        }
    }

    @OnClick(R.id.button_notify)
    public void confirmStartStopPatrol() {
        // The prompt follows the store's running state. The type string passed with the question
        // comes back as the action in onDialogInteraction.
        if (!patrolStore.isPatrolRunning()) {
            showQuestionDialog(getString(R.string.start_a_patrol),
                               "startPatrol",
                               this);
        } else {
            showQuestionDialog(getString(R.string.stop_a_patrol),
                               "stopPatrol",
                               this);
        }
    }

    public void showMapView() {
        // The reveal starts at the top centre of the collapsed map. For example, left 600 and
        // right 900 give cx 750.
        final int cx = (mapViewLeft + mapViewRight) / 2;
        final int cy = mapViewTop;

        xDist = cx;
        yDist = cy;

        mapView.setVisibility(View.INVISIBLE);

        ViewGroup.LayoutParams params = mapView.getLayoutParams();
        params.height = mapViewMaxSize;
        params.width = mapViewMaxSize;


        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, Utils.getActionBarSize(getContext()), 0, 0);

        // New WRAP_CONTENT params with a top margin the size of the action bar replace the
        // collapsed placement rules, so the map sits below the toolbar.
        mapView.setLayoutParams(lp);
        Log.e(TAG, "Those damn damn values: " + xDist + "-" + yDist);
        Log.e(TAG, "Those damn damn values: " + mapViewTop + "-" + cx);

        // Circular reveal exists only from Lollipop on. Older devices show the map at once and
        // mark it open immediately.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // The circle grows from a third of the collapsed height to 1.25 times the container
            // height. With 300 and 1200, for example, it grows from radius 100 to 1500.
            Animator anim = ViewAnimationUtils.createCircularReveal(mapView,
                                                                    cx,
                                                                    cy,
                                                                    mapViewMinSize / 3,
                                                                    mapViewMaxSize + mapViewMaxSize / 4);

            anim.setDuration(350);
            anim.setInterpolator(new AccelerateInterpolator());
            anim.setStartDelay(50);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The map is made visible when the animation starts rather than earlier, so it
                    // first appears inside the small circle. The close button reveal runs
                    // alongside it.
                    fillMap.setVisibility(View.INVISIBLE);
                    mapView.setVisibility(View.VISIBLE);
                    mapView.buildDrawingCache();
                    Revealator.reveal(wrapperCloseMap)
                              .withCurvedTranslation()
                              .withChildsAnimation()
                              .withRevealDuration(50)
                              .start();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isMapOpen = true;
                    // Re-applies follow tracking once the map is at full size.
                    map.getTrackingSettings().setMyLocationTrackingMode(MyLocationTracking.TRACKING_FOLLOW);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            anim.start();
        } else {
            fillMap.setVisibility(View.INVISIBLE);
            mapView.setVisibility(View.VISIBLE);
            mapView.invalidate();

            Revealator.reveal(wrapperCloseMap)
                      .withCurvedTranslation()
                      .withChildsAnimation()
                      .withRevealDuration(50)
                      .start();
            isMapOpen = true;
        }

    }

    public void hideMapView() {
        // Margins and sizes are given in dp and converted to pixels, so the collapsed map keeps
        // the same physical size on any screen density.
        int margin = Utils.dpToPx(20);
        int addValue = Utils.dpToPx(4);

        Log.e(TAG, "MAP CLOSE START: " + map.toString());

        Log.e(TAG, "MARGIN::::" + margin);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Shrinks toward the saved centre, raised by margin/2 minus addValue (10dp minus 4dp,
            // i.e. 6dp), from the container height down to a radius of 47dp.
            Animator anim = ViewAnimationUtils.createCircularReveal(mapView,
                                                                    xDist,
                                                                    yDist-(margin/2-addValue),
                                                                    mapViewMaxSize,
                                                                    Utils.dpToPx(47));

            anim.setDuration(350);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Hides the close button while the circle starts shrinking.
                    Revealator.unreveal(wrapperCloseMap)
                              .withCurvedTranslation()
                              .withTranslateDuration(50)
                              .withUnrevealDuration(150)
                              .start();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Restores the collapsed placement: a 100dp square at the right edge, above
                    // the patrol button, with 20dp margins on every side.
                    fillMap.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

                    lp.addRule(RelativeLayout.ALIGN_PARENT_END);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lp.addRule(RelativeLayout.ABOVE, patrolButton.getId());
                    lp.setMargins(margin, margin, margin, margin);
                    lp.height = Utils.dpToPx(100);
                    lp.width = Utils.dpToPx(100);

                    mapView.setLayoutParams(lp);
                    mapView.buildDrawingCache();
                    isMapOpen = false;
                    map.getTrackingSettings().setMyLocationTrackingMode(MyLocationTracking.TRACKING_FOLLOW);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            anim.start();
        } else {
            // Without circular reveal, the collapsed layout is applied immediately and the map is
            // marked closed at once.
            fillMap.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            lp.addRule(RelativeLayout.ALIGN_PARENT_END);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ABOVE, patrolButton.getId());
            lp.setMargins(margin, margin, margin, margin);
            lp.height = Utils.dpToPx(100);
            lp.width = Utils.dpToPx(100);

            mapView.setLayoutParams(lp);
            mapView.buildDrawingCache();
            mapView.refreshDrawableState();
            isMapOpen = false;
        }
    }

    /**
     * Removes nothing from the map itself. The PatrolUpdate handler calls removeAnnotations before
     * this. Emptying the lists makes showPatrol draw the tags and path again.
     */
    private void clearMap() {
        nfcList.clear();
        pathList.clear();
        actualPath = null;
    }

    final private int ONE_SECOND = 1000;
    /**
     * Each run adds one second, updates the label and posts itself again one second later. The
     * chain stops only through removeCallbacks.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            elapsedTime++;
            timerLabel.setText(Utils.formatElapsedTime(elapsedTime));
            mHandler.postDelayed(mRunnable, ONE_SECOND);
        }
    };

    private void showQuestionDialog(String msg, String type, Fragment fragment) {
        DialogQuestion dialog = DialogQuestion.newInstance(msg, type);
        dialog.setTargetFragment(fragment, 0);
        // commitAllowingStateLoss lets the dialog be added even after the host has saved its
        // state. The target fragment routes the answer back to onDialogInteraction.
        getFragmentManager().beginTransaction().add(dialog, "fragmentQuestion").commitAllowingStateLoss();
    }

    private void showDismissibleDialog(String message, String type) {
        DialogOk dialog = DialogOk.newInstance(message, type);
        dialog.setTargetFragment(this, 2);
        getFragmentManager().beginTransaction().add(dialog, type).commitAllowingStateLoss();

        // Closes the dialog after three seconds. Ticks are ignored, and the visibility check skips
        // dialogs the user already closed.
        new CountDownTimer(3000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (dialog.isVisible()) {
                    dialog.dismissAllowingStateLoss();
                }
            }
        }.start();
    }

    private void showDialogSelection(String type, Fragment fragment) {
        DialogSelection dialog = DialogSelection.newInstance(type);
        dialog.setTargetFragment(fragment, 8);
        // Unlike the other dialogs, this one is shown with show() and request code 8. Its choice
        // comes back as typeSelectClient.
        dialog.show(getFragmentManager().beginTransaction(), type);
    }

    private void showCommentDialog() {
        DialogFragment dialog = DialogInput.newInstance("Write a comment",
                                                        "typeUploadFileText");
        dialog.setTargetFragment(this, 2);
        getFragmentManager().beginTransaction().add(dialog, "DialogInput").commitAllowingStateLoss();
    }

    @Subscribe
    public void onEvent(PatrolStore.RequestLocationEvent event) {
        // The store asks for a location, and the base fragment's settings request handles it in
        // its get-location state.
        requestSettings(STATE_GET_LOCATION);
    }

    @Subscribe
    public void onEvent(LocationStore.LocationChangedEvent event) {
        Location location = event.getLocation();
        Log.e(TAG, "Location : " + location.toString());
        if (map != null) {
            // The first event with a non-empty path creates the track from every stored point.
            // Later events replace the points of the same polyline. While the path is empty, the
            // else branch skips the update.
            if (actualPath == null && locationStore.getPath().size() > 0) {
                LatLng[] stockArr = new LatLng[locationStore.getPath().size()];
                stockArr = locationStore.getPath().toArray(stockArr);
                actualPath = map.addPolyline(new PolylineOptions().add(stockArr)
                                                          .color(Color.parseColor("#F8CE13"))
                                                          .width(2));
            } else {
                if (!locationStore.getPath().isEmpty()) {
                    actualPath.setPoints(locationStore.getPath());
                    map.updatePolyline(actualPath);
                }
            }
        }
        // A bearing of exactly zero leaves the compass where it was instead of snapping it back to
        // north.
        if (location.getBearing() != 0L) {
            rotateCompass(location.getBearing());
        }
    }

    private void rotateCompass(float bearing) {
        // Rotates around the view's centre, starting from the view's rotation property and ending
        // at the given bearing.
        RotateAnimation rotate = new RotateAnimation(compass.getRotation(),
                                                     bearing,
                                                     Animation.RELATIVE_TO_SELF,
                                                     0.5f,
                                                     Animation.RELATIVE_TO_SELF,
                                                     0.5f);

        rotate.setDuration(900);
        // Without fill-after, the compass would jump back to its start angle when the 900 ms
        // animation ends.
        rotate.setFillAfter(true);
        rotate.setFillEnabled(true);

        compass.startAnimation(rotate);
    }

    @Subscribe
    public void onEvent(LocationStore.PostMediaPoint event) {
        Toast.makeText(getContext(), "Media sent!", Toast.LENGTH_LONG).show();
        Log.e(TAG, "Upload sent with point..");
        // Confirms the media upload and clears the loading indicator started for it.
        endLoading();
    }

    @Subscribe
    public void onEvent(PatrolStore.PostNfcTag event) {
        Toast.makeText(getContext(), "Tag sent!", Toast.LENGTH_LONG).show();
        Log.e(TAG, "HERE AT");

        // A found tag gets an auto-closing confirmation and its map pin is switched to the
        // selected icon. An unknown serial only gets the not-registered dialog.
        if (event.isFound()) {
            showDismissibleDialog(event.getMessage(), "acceptNfc");

            IconFactory iconFactory = IconFactory.getInstance(getContext());
            Icon icon = iconFactory.fromDrawable(ContextCompat.getDrawable(getActivity().getApplicationContext(),
                                                                           R.drawable.tag_selected_pin)
            );

            // Markers are keyed by NFC serial. Only a marker already on the map has its icon
            // changed to the selected pin.
            Marker marker = nfcList.get(event.getNfcSerial());
            if (marker != null) {
                marker.setIcon(icon);
                mapView.invalidate();
            }
        } else {
            showDismissibleDialog(event.getMessage(), "nfcNotRegistered");
        }
    }

    @Subscribe
    public void onEvent(PatrolStore.PatrolUpdate event) {
        // When the store flags the patrol as invalid, every annotation and local reference is
        // dropped, and the patrol is then marked valid so later updates keep what gets drawn next.
        if (!patrolStore.isPatrolValid()) {
            Log.e(TAG, "Invalidating..");
            if (map != null) {
                map.removeAnnotations();
            }
            clearMap();
            patrolStore.validatePatrol();
        }

        // Rebuilds the menu so the picture item follows the new running state, then redraws the
        // state, which re-adds annotations because the lists were just emptied.
        getActivity().invalidateOptionsMenu();
        showPatrol(patrolStore.getPatrol());
        Log.e(TAG, "IsFileUploading: " + cobaltStore.isFileUploading());
        endLoading();
    }

    @Subscribe
    public void onEvent(CobaltStore.FileUploadEvent event) {
        Toast.makeText(getContext(), R.string.file_uploaded, Toast.LENGTH_LONG).show();
        Log.e(TAG, "File uploaded...");
        // Opens the comment dialog again after the file upload.
        showCommentDialog();
    }

    @Subscribe
    public void onEvent(PatrolStore.PatrolClientUpdate event) {
        endLoading();
        // No clients gives a toast. Exactly one starts the manual patrol with the store's current
        // client. Several open the selection dialog.
        if (patrolStore.getClients().isEmpty()) {
            Toast.makeText(getContext(), R.string.no_client_available, Toast.LENGTH_LONG).show();
        } else if (patrolStore.getClients().size() == 1) {
            actionsCreator.startManualPatrol(patrolStore.getClient().getId(),
                                             patrolStore.getClient().getType());
        } else {
            showDialogSelection("typeSelectClient", this);
        }
    }
}
