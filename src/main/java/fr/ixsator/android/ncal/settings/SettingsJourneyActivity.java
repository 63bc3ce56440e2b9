/*
 * Journey-planning settings screen that restores a group of travel-mode toggles from stored
 * preferences, writes each change back through SettingsManager, and lets the user fold and unfold
 * five option sections. onCreate looks up the views, binds each triangle icon to a
 * HideLayoutSettingsClickListener for its own section, restores the toggle states, closes every
 * section, and only then attaches change listeners. When a resource flag is set, six mode toggles
 * act as a group: checking one clears and saves the other five, and the last checked one cannot be
 * cleared. Otherwise each toggle saves its own key on its own. Expanding a section animates its
 * height and then scrolls the ScrollView to bring the section toward the middle.
 */
package fr.ixsator.android.ncal.settings;

import android.animation.ObjectAnimator;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android_v2.settings.SettingsManager;
import fr.ixsator.android_v2.settings.listeners.OnSettingsCheckedChangeListener;

/**
 * Extends the shared settings activity of the same name from the other package. initUiComponent
 * calls findViewById right after super.onCreate and uses the results at once, so the view
 * hierarchy must be in place when super.onCreate returns.
 */
public class SettingsJourneyActivity extends fr.ixsator.android_v2.settings.SettingsJourneyActivity {

    /**
     * Current scroll view
     */
    private ScrollView scrollView;

    /**
     * Green triangle for expand and collapse the specific settings journey
     */
    private ImageView hideTransitIcon;
    /**
     * Each of these icons is paired with the layout of the same mode in hideLayoutEvent. On click
     * it swaps between the expand and collapse drawables.
     */
    private ImageView hideNetworkIcon;
    private ImageView hideWalkingIcon;
    private ImageView hideBicycleIcon;
    private ImageView hideCarIcon;

    /**
     * Collapsible layout according to the type of modes
     */
    private LinearLayout transitOptionsLayout;
    /**
     * initLayoutEvent sets all five layouts to GONE. Their visibility is what onClick tests to
     * choose between expanding and collapsing.
     */
    private LinearLayout networkOptionsLayout;
    private LinearLayout walkingOptionsLayout;
    private LinearLayout bicycleOptionsLayout;
    private LinearLayout carOptionsLayout;

    /**
     * Switches
     */
    private CompoundButton publicTransitSwitch;
    /**
     * Typed as CompoundButton so the same fields can hold either the switch views or the checkbox
     * views, whichever initUiComponent picks for the API level.
     */
    private CompoundButton bikeSwitch;
    private CompoundButton carSwitch;
    private CompoundButton bikePathsSwitch;
    private CompoundButton carSharingSwitch;
    private CompoundButton carPoolingSwitch;
    private CompoundButton boatSwitch;
    private CompoundButton planeSwitch;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run first, because every later step dereferences the fields this call fills in.
        initUiComponent();

        //manage settings journey with collapse and expand triangles according to the type of modes.
        hideLayoutEvent();

        //manage ui state of settings journey
        initSwitchChecking();

        // Forces every section closed with the expand icon, whatever the layout file declares, so
        // the isShown test in onClick starts from a known state.
        initLayoutEvent();

        // Listeners are attached last. This way the setChecked calls in initSwitchChecking neither
        // save values back nor set off the exclusive-mode cascade.
        manageSwitchChangeListener();
    }


    /**
     * Hide all option layout when initializing Settings Journey UI
     */
    private void initLayoutEvent() {
        // Toggle all option layout to gone state (because all the layout are initially hidden).
        walkingOptionsLayout.setVisibility(View.GONE);
        bicycleOptionsLayout.setVisibility(View.GONE);
        carOptionsLayout.setVisibility(View.GONE);
        networkOptionsLayout.setVisibility(View.GONE);
        transitOptionsLayout.setVisibility(View.GONE);

        //Toggle all triangle image source.
        hideWalkingIcon.setImageResource(R.drawable.ic_expand);
        hideBicycleIcon.setImageResource(R.drawable.ic_expand);
        hideCarIcon.setImageResource(R.drawable.ic_expand);
        hideNetworkIcon.setImageResource(R.drawable.ic_expand);
        hideTransitIcon.setImageResource(R.drawable.ic_expand);
    }


    /**
     * Set the state of each switch from the saved settings,
     * falling back to the default values from resources.
     */
    private void initSwitchChecking() {

        // No change listeners are attached yet, so these setChecked calls only restore the visual
        // state. The keys read here are the same ones manageSwitchChangeListener writes.
        publicTransitSwitch.setChecked(SettingsManager.getBoolean(this, "SETTINGS_SWITCH_KEY_ITINERARY_TRANSPORTFAMILLY",
                getResources().getBoolean(R.bool.settings_default_itinerary_transport_family_checked)));

        bikeSwitch.setChecked(SettingsManager.getBoolean(this, "SETTINGS_SWITCH_KEY_ITINERARY_BIKE_TRANSPORTFAMILLY",
                getResources().getBoolean(R.bool.settings_default_itinerary_bike_transport_family_checked)));

        carSwitch.setChecked(SettingsManager.getBoolean(this, "SETTINGS_SWITCH_KEY_ITINERARY_CAR_TRANSPORTFAMILLY",
                getResources().getBoolean(R.bool.settings_default_itinerary_car_transport_family_checked)));

        bikePathsSwitch.setChecked(SettingsManager.getBoolean(this, "SETTINGS_KEY_ITINERARY_BIKE_TRAFFIC_BIKE_PATHS",
                getResources().getBoolean(R.bool.settings_default_itinerary_biketraffic_bikepaths_checked)));

        carSharingSwitch.setChecked(SettingsManager.getBoolean(this, "SETTINGS_KEY_ITINERARY_CAR_SHARING",
                getResources().getBoolean(R.bool.settings_default_itinerary_car_sharing_checked)));

        carPoolingSwitch.setChecked(SettingsManager.getBoolean(this, "SETTINGS_KEY_ITINERARY_CAR_POOLING",
                getResources().getBoolean(R.bool.settings_default_itinerary_car_pooling_checked)));

        boatSwitch.setChecked(SettingsManager.getBoolean(this, "SETTINGS_KEY_ITINERARY_BOAT",
                getResources().getBoolean(R.bool.settings_default_itinerary_boat_checked)));

        planeSwitch.setChecked(SettingsManager.getBoolean(this, "SETTINGS_KEY_ITINERARY_PLANE",
                getResources().getBoolean(R.bool.settings_default_itinerary_plane_checked)));
    }


    /**
     * Add onClick events to the triangles in the manner to react by calling {@code HideLayoutSettingsClickListener}
     */
    private void hideLayoutEvent() {
        // One listener instance per section, each holding its own layout and icon, so a click on a
        // triangle only affects that triangle's section.
        hideWalkingIcon.setOnClickListener(new HideLayoutSettingsClickListener(walkingOptionsLayout, hideWalkingIcon));
        hideBicycleIcon.setOnClickListener(new HideLayoutSettingsClickListener(bicycleOptionsLayout, hideBicycleIcon));
        hideCarIcon.setOnClickListener(new HideLayoutSettingsClickListener(carOptionsLayout, hideCarIcon));
        hideNetworkIcon.setOnClickListener(new HideLayoutSettingsClickListener(networkOptionsLayout, hideNetworkIcon));
        hideTransitIcon.setOnClickListener(new HideLayoutSettingsClickListener(transitOptionsLayout, hideTransitIcon));
    }


    /**
     * Click listener for Hide layout settings.
     */
    public class HideLayoutSettingsClickListener implements View.OnClickListener {

        /**
         *  Settings linear layout to hide or show.
         **/
        private final LinearLayout settingsLinearLayoutToHide;

        /**
         *  Green triangle to change image resource.
         **/
        private final ImageView greenTriangle;

        /**
         * Constructor to save reference for each instance of the  Hide layout settings.
         *
         * @param settingsLinearLayoutToHide The {@code LinearLayout} to be hided or shown.
         * @param greenTriangle              The {@code ImageView} to be use as button to hide or show the {@code LinearLayout} .
         */
        public HideLayoutSettingsClickListener(LinearLayout settingsLinearLayoutToHide, ImageView greenTriangle) {
            this.settingsLinearLayoutToHide = settingsLinearLayoutToHide;
            this.greenTriangle = greenTriangle;
        }

        /**
         * Hide or show each layout group
         **/
        @Override
        public void onClick(View v) {
            // isShown is false for a GONE layout and also when an ancestor is hidden. After
            // initLayoutEvent the first click therefore takes the expand branch.
            if (settingsLinearLayoutToHide.isShown()) {
                greenTriangle.setImageResource(R.drawable.ic_expand);
                collapse(settingsLinearLayoutToHide);
            } else {
                greenTriangle.setImageResource(R.drawable.ic_collapse);
                // Passes the activity's scrollView so the section can be scrolled into view once
                // the expand animation ends.
                expand(settingsLinearLayoutToHide, scrollView);
            }
        }

        /**
         * Expand (show) animation, before setting root view {@code targetHeight} variable and making it visible.
         *
         * @param v Root view to added an expanding animation.
         */
        public void expand(final View v, final ScrollView scrollView) {
            // Measures the section at its parent's exact width with unbounded height to learn the
            // full height it will need. This must happen before the height is forced down on the
            // next lines, and it assumes the parent is a View.
            v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            final int targetHeight = v.getMeasuredHeight();
            // Starts from a one-pixel height, so the section becomes visible without jumping
            // straight to its full size.
            v.getLayoutParams().height = 1;
            v.setVisibility(View.VISIBLE);

            Animation a = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // Height grows linearly with interpolated time; for example, 40% of a 300 px
                    // target gives 120 px. On the final frame it switches to WRAP_CONTENT, so the
                    // section can still resize if its content changes after opening.
                    v.getLayoutParams().height = interpolatedTime == 1
                            ? LinearLayout.LayoutParams.WRAP_CONTENT
                            : (int) (targetHeight * interpolatedTime);
                    v.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    // Reports that this animation changes the view's bounds, since the height is
                    // rewritten on every frame.
                    return true;
                }
            };

            // set speed layout show
            int durationAnimation = (int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density);
            // Duration follows the height in density-independent pixels, doubled. A 300 px section
            // at density 2.0 is 150 dp, so it opens in 300 ms.
            a.setDuration(durationAnimation * 2);

            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Posted to the scroll view's queue so the position is computed after the
                    // layout pass requested by the last height change.
                    scrollView.post(new Runnable() {
                        public void run() {
                            // Aims to centre the section by taking its top, subtracting half the
                            // viewport and adding half its height. With top 800, viewport 1000 and
                            // height 300 this gives 800 - 500 + 150 = 450.
                            int scrollposition = 0;
                            scrollposition += v.getTop();
                            scrollposition -= scrollView.getHeight() / 2;
                            scrollposition += targetHeight / 2;
                            // A section near the top gives a negative offset: scroll to the top.
                            scrollposition = Math.max(scrollposition, 0);

                            // ObjectAnimator exists only from Honeycomb on, so older versions fall
                            // back to smoothScrollTo.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                                scrollView.smoothScrollTo(0, scrollposition);
                            else {
                                ObjectAnimator animator = ObjectAnimator.ofInt(scrollView, "scrollY", scrollposition);
                                // Duration scales with the target offset rather than the distance
                                // travelled; a target of 450 px scrolls for 225 ms.
                                animator.setDuration(scrollposition / 2);
                                animator.start();
                            }
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            v.startAnimation(a);
        }

        /**
         * Collapse (hide) animation, shrinking the root view from its {@code initialHeight} and then making it gone.
         *
         * @param v the root view to be hidden.
         */
        public void collapse(final View v) {
            // Takes the current measured height as the starting point. The section is open when
            // this runs, so the value reflects its last layout.
            final int initialHeight = v.getMeasuredHeight();

            Animation a = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // On the final frame the section becomes GONE and its height param goes back
                    // to initialHeight, so it is not left at zero. expand measures again on the
                    // next opening in any case.
                    if (interpolatedTime == 1) {
                        v.setVisibility(View.GONE);
                        v.getLayoutParams().height = initialHeight;
                        v.requestLayout();
                    } else {
                        // Shrinks linearly: at time 0.25, a 400 px section is 400 - 100 = 300 px
                        // tall.
                        v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                        v.requestLayout();
                    }
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            // set speed layout hide
            int durationAnimation = (int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density);
            // Collapsing takes twice as long per dp as expanding: 300 px at density 2.0 is 150 dp,
            // which gives 600 ms.
            a.setDuration(durationAnimation * 4);
            v.startAnimation(a);
        }
    }

    /**
     * method to manage the behavior of switches when the user clicks on them
     */
    private void manageSwitchChangeListener() {

        // With this flag set, the public transit, bike, car, car pooling, boat and plane toggles
        // act as a one-of-six group. Bike paths and car sharing stay independent.
        if (getResources().getBoolean(R.bool.specific_project_ri_unified_unique_tripmodes)) {

            publicTransitSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking saves this key as true and the five other mode keys as false, then
                    // unchecks the other toggles. Each of those setChecked calls fires that
                    // toggle's listener with false. This toggle is now checked, so their guard
                    // finds a checked sibling and does nothing.
                    if (isChecked) {
                        SettingsManager.saveBoolean(buttonView.getContext(), "SETTINGS_SWITCH_KEY_ITINERARY_TRANSPORTFAMILLY", isChecked);
                        SettingsManager.saveBoolean(buttonView.getContext(), "SETTINGS_SWITCH_KEY_ITINERARY_BIKE_TRANSPORTFAMILLY", !isChecked);
                        SettingsManager.saveBoolean(buttonView.getContext(), "SETTINGS_SWITCH_KEY_ITINERARY_CAR_TRANSPORTFAMILLY", !isChecked);
                        SettingsManager.saveBoolean(buttonView.getContext(), "SETTINGS_KEY_ITINERARY_CAR_POOLING", !isChecked);
                        SettingsManager.saveBoolean(buttonView.getContext(), "SETTINGS_KEY_ITINERARY_BOAT", !isChecked);
                        SettingsManager.saveBoolean(buttonView.getContext(), "SETTINGS_KEY_ITINERARY_PLANE", !isChecked);

                        bikeSwitch.setChecked(!isChecked);
                        carSwitch.setChecked(!isChecked);
                        carPoolingSwitch.setChecked(!isChecked);
                        boatSwitch.setChecked(!isChecked);
                        planeSwitch.setChecked(!isChecked);

                    } else if (!(bikeSwitch.isChecked() || carSwitch.isChecked() || carPoolingSwitch.isChecked() || boatSwitch.isChecked() || planeSwitch.isChecked())) {
                        // Reached when unchecking would leave no mode selected. The toggle is
                        // checked again, which re-enters this listener with true and rewrites all
                        // six keys. If another mode is still checked, unchecking saves nothing.
                        buttonView.setChecked(!isChecked);
                    }
                }
            });

            bikeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Same exclusive pattern as the public transit listener, with only the bike
                    // key saved as true and the five sibling toggles cleared.
                    if (isChecked) {
                        SettingsManager.saveBoolean(buttonView.getContext(), "SETTINGS_SWITCH_KEY_ITINERARY_TRANSPORTFAMILLY", !isChecked);
                        SettingsManager.saveBoolean(buttonView.getContext(), "SETTINGS_SWITCH_KEY_ITINERARY_BIKE_TRANSPORTFAMILLY", isChecked);
                        SettingsManager.saveBoolean(buttonView.getContext(), "SETTINGS_SWITCH_KEY_ITINERARY_CAR_TRANSPORTFAMILLY", !isChecked);
                        SettingsManager.saveBoolean(buttonView.getContext(), "SETTINGS_KEY_ITINERARY_CAR_POOLING", !isChecked);
                        SettingsManager.saveBoolean(buttonView.getContext(), "SETTINGS_KEY_ITINERARY_BOAT", !isChecked);
                        SettingsManager.saveBoolean(buttonView.getContext(), "SETTINGS_KEY_ITINERARY_PLANE", !isChecked);


                        publicTransitSwitch.setChecked(!isChecked);
                        carSwitch.setChecked(!isChecked);
                        carPoolingSwitch.setChecked(!isChecked);
                        boatSwitch.setChecked(!isChecked);
                        planeSwitch.setChecked(!isChecked);

                    } else if (!(publicTransitSwitch.isChecked() || carSwitch.isChecked() || carPoolingSwitch.isChecked() || boatSwitch.isChecked() || planeSwitch.isChecked())) {
                        buttonView.setChecked(!isChecked);
                    }
                }
            });

            carSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Same exclusive pattern, keeping only the car key true. Clearing the siblings
                    // fires their listeners with false, and their guards see car checked.
                    if (isChecked) {
                        SettingsManager.saveBoolean(buttonView.getContext(), "SETTINGS_SWITCH_KEY_ITINERARY_TRANSPORTFAMILLY", !isChecked);
                        SettingsManager.saveBoolean(buttonView.getContext(), "SETTINGS_SWITCH_KEY_ITINERARY_BIKE_TRANSPORTFAMILLY", !isChecked);
                        SettingsManager.saveBoolean(buttonView.getContext(), "SETTINGS_SWITCH_KEY_ITINERARY_CAR_TRANSPORTFAMILLY", isChecked);
                        SettingsManager.saveBoolean(buttonView.getContext(), "SETTINGS_KEY_ITINERARY_CAR_POOLING", !isChecked);
                        SettingsManager.saveBoolean(buttonView.getContext(), "SETTINGS_KEY_ITINERARY_BOAT", !isChecked);
                        SettingsManager.saveBoolean(buttonView.getContext(), "SETTINGS_KEY_ITINERARY_PLANE", !isChecked);

                        bikeSwitch.setChecked(!isChecked);
                        publicTransitSwitch.setChecked(!isChecked);
                        carPoolingSwitch.setChecked(!isChecked);
                        boatSwitch.setChecked(!isChecked);
                        planeSwitch.setChecked(!isChecked);

                    } else if (!(publicTransitSwitch.isChecked() || bikeSwitch.isChecked() || carPoolingSwitch.isChecked() || boatSwitch.isChecked() || planeSwitch.isChecked())) {
                        buttonView.setChecked(!isChecked);
                    }
                }
            });

            carPoolingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Same exclusive pattern, keeping only the car pooling key true.
                    if (isChecked) {
                        SettingsManager.saveBoolean(buttonView.getContext(), "SETTINGS_SWITCH_KEY_ITINERARY_TRANSPORTFAMILLY", !isChecked);
                        SettingsManager.saveBoolean(buttonView.getContext(), "SETTINGS_SWITCH_KEY_ITINERARY_BIKE_TRANSPORTFAMILLY", !isChecked);
                        SettingsManager.saveBoolean(buttonView.getContext(), "SETTINGS_SWITCH_KEY_ITINERARY_CAR_TRANSPORTFAMILLY", !isChecked);
                        SettingsManager.saveBoolean(buttonView.getContext(), "SETTINGS_KEY_ITINERARY_CAR_POOLING", isChecked);
                        SettingsManager.saveBoolean(buttonView.getContext(), "SETTINGS_KEY_ITINERARY_BOAT", !isChecked);
                        SettingsManager.saveBoolean(buttonView.getContext(), "SETTINGS_KEY_ITINERARY_PLANE", !isChecked);

                        publicTransitSwitch.setChecked(!isChecked);
                        carSwitch.setChecked(!isChecked);
                        bikeSwitch.setChecked(!isChecked);
                        boatSwitch.setChecked(!isChecked);
                        planeSwitch.setChecked(!isChecked);

                    } else if (!(publicTransitSwitch.isChecked() || carSwitch.isChecked() || bikeSwitch.isChecked() || boatSwitch.isChecked() || planeSwitch.isChecked())) {
                        buttonView.setChecked(!isChecked);
                    }
                }
            });

            boatSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Same exclusive pattern, keeping only the boat key true.
                    if (isChecked) {
                        SettingsManager.saveBoolean(buttonView.getContext(), "SETTINGS_SWITCH_KEY_ITINERARY_TRANSPORTFAMILLY", !isChecked);
                        SettingsManager.saveBoolean(buttonView.getContext(), "SETTINGS_SWITCH_KEY_ITINERARY_BIKE_TRANSPORTFAMILLY", !isChecked);
                        SettingsManager.saveBoolean(buttonView.getContext(), "SETTINGS_SWITCH_KEY_ITINERARY_CAR_TRANSPORTFAMILLY", !isChecked);
                        SettingsManager.saveBoolean(buttonView.getContext(), "SETTINGS_KEY_ITINERARY_CAR_POOLING", !isChecked);
                        SettingsManager.saveBoolean(buttonView.getContext(), "SETTINGS_KEY_ITINERARY_BOAT", isChecked);
                        SettingsManager.saveBoolean(buttonView.getContext(), "SETTINGS_KEY_ITINERARY_PLANE", !isChecked);

                        publicTransitSwitch.setChecked(!isChecked);
                        carSwitch.setChecked(!isChecked);
                        bikeSwitch.setChecked(!isChecked);
                        carPoolingSwitch.setChecked(!isChecked);
                        planeSwitch.setChecked(!isChecked);

                    } else if (!(publicTransitSwitch.isChecked() || carSwitch.isChecked() || bikeSwitch.isChecked() || carPoolingSwitch.isChecked() || planeSwitch.isChecked())) {
                        buttonView.setChecked(!isChecked);
                    }
                }
            });

            planeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Same exclusive pattern, keeping only the plane key true.
                    if (isChecked) {
                        SettingsManager.saveBoolean(buttonView.getContext(), "SETTINGS_SWITCH_KEY_ITINERARY_TRANSPORTFAMILLY", !isChecked);
                        SettingsManager.saveBoolean(buttonView.getContext(), "SETTINGS_SWITCH_KEY_ITINERARY_BIKE_TRANSPORTFAMILLY", !isChecked);
                        SettingsManager.saveBoolean(buttonView.getContext(), "SETTINGS_SWITCH_KEY_ITINERARY_CAR_TRANSPORTFAMILLY", !isChecked);
                        SettingsManager.saveBoolean(buttonView.getContext(), "SETTINGS_KEY_ITINERARY_CAR_POOLING", !isChecked);
                        SettingsManager.saveBoolean(buttonView.getContext(), "SETTINGS_KEY_ITINERARY_BOAT", !isChecked);
                        SettingsManager.saveBoolean(buttonView.getContext(), "SETTINGS_KEY_ITINERARY_PLANE", isChecked);

                        publicTransitSwitch.setChecked(!isChecked);
                        carSwitch.setChecked(!isChecked);
                        bikeSwitch.setChecked(!isChecked);
                        boatSwitch.setChecked(!isChecked);
                        carPoolingSwitch.setChecked(!isChecked);

                    } else if (!(publicTransitSwitch.isChecked() || carSwitch.isChecked() || bikeSwitch.isChecked() || boatSwitch.isChecked() || carPoolingSwitch.isChecked())) {
                        buttonView.setChecked(!isChecked);
                    }
                }
            });

            bikePathsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // These two toggles sit outside the mode group and just save their own key on
                    // each change.
                    SettingsManager.saveBoolean(buttonView.getContext(), "SETTINGS_KEY_ITINERARY_BIKE_TRAFFIC_BIKE_PATHS", isChecked);
                    // The value is already the current state, so CompoundButton treats it as
                    // unchanged and does not call this listener again.
                    buttonView.setChecked(isChecked);
                }
            });
            carSharingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SettingsManager.saveBoolean(buttonView.getContext(), "SETTINGS_KEY_ITINERARY_CAR_SHARING", isChecked);
                    buttonView.setChecked(isChecked);
                }
            });
        } else {
            // Without the flag, each toggle gets an OnSettingsCheckedChangeListener bound to the
            // same key that initSwitchChecking reads, and no toggle affects another.
            publicTransitSwitch.setOnCheckedChangeListener(new OnSettingsCheckedChangeListener("SETTINGS_SWITCH_KEY_ITINERARY_TRANSPORTFAMILLY"));
            bikeSwitch.setOnCheckedChangeListener(new OnSettingsCheckedChangeListener("SETTINGS_SWITCH_KEY_ITINERARY_BIKE_TRANSPORTFAMILLY"));
            carSwitch.setOnCheckedChangeListener(new OnSettingsCheckedChangeListener("SETTINGS_SWITCH_KEY_ITINERARY_CAR_TRANSPORTFAMILLY"));
            bikePathsSwitch.setOnCheckedChangeListener(new OnSettingsCheckedChangeListener("SETTINGS_KEY_ITINERARY_BIKE_TRAFFIC_BIKE_PATHS"));
            carSharingSwitch.setOnCheckedChangeListener(new OnSettingsCheckedChangeListener("SETTINGS_KEY_ITINERARY_CAR_SHARING"));
            carPoolingSwitch.setOnCheckedChangeListener(new OnSettingsCheckedChangeListener("SETTINGS_KEY_ITINERARY_CAR_POOLING"));
            boatSwitch.setOnCheckedChangeListener(new OnSettingsCheckedChangeListener("SETTINGS_KEY_ITINERARY_BOAT"));
            planeSwitch.setOnCheckedChangeListener(new OnSettingsCheckedChangeListener("SETTINGS_KEY_ITINERARY_PLANE"));

        }
    }

    /**
     * Retrieving device specific UI layout and initialize UI component.
     */
    private void initUiComponent() {

        /** scrollView initialization uses {@code ScrollView} as parent class by casting */
        scrollView = (ScrollView) findViewById(R.id.settingsjourney_scrollview);
        // Resets the scroll position to the top each time the screen is built.
        scrollView.scrollTo(0, 0);

        /** Green triangle ImageView initialization */
        hideTransitIcon = (ImageView) findViewById(R.id.hide_transit_options);
        hideNetworkIcon = (ImageView) findViewById(R.id.hide_network_options);
        hideWalkingIcon = (ImageView) findViewById(R.id.hide_walking_options);
        hideBicycleIcon = (ImageView) findViewById(R.id.hide_bycicle_options);
        hideCarIcon = (ImageView) findViewById(R.id.hide_car_options);

        /** Linear Layout initialization */
        transitOptionsLayout = (LinearLayout) findViewById(R.id.settingsjourney_activity_ll_transportmode_options);
        networkOptionsLayout = (LinearLayout) findViewById(R.id.settingsjourney_activity_ll_providers_options);
        walkingOptionsLayout = (LinearLayout) findViewById(R.id.settings_activity__walking_options_layout);
        bicycleOptionsLayout = (LinearLayout) findViewById(R.id.settingsjourney_activity_ll_bicycle_options);
        carOptionsLayout = (LinearLayout) findViewById(R.id.settingsjourney_activity_ll_car_options);

        /** Switch initialization according to the Android version */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, the switch views are bound and the checkbox views are left as the
            // layout declares them.
            publicTransitSwitch = (CompoundButton) findViewById(R.id.setting_journey__public_transit_switch);
            bikeSwitch = (CompoundButton) findViewById(R.id.setting_journey__bike_public_transit_switch);
            carSwitch = (CompoundButton) findViewById(R.id.setting_journey__car_public_transit_switch);
            bikePathsSwitch = (CompoundButton) findViewById(R.id.settingsjourney_activity__biketraffic_bikepaths_switch);
            carSharingSwitch = (CompoundButton) findViewById(R.id.settingsjourney_activity__carsharing_switch);
            carPoolingSwitch = (CompoundButton) findViewById(R.id.settingsjourney_activity__carpooling_switch);
            boatSwitch = (CompoundButton) findViewById(R.id.setting_journey__boat_switch);
            planeSwitch = (CompoundButton) findViewById(R.id.setting_journey__plane_switch);

        } else {
            // Before Lollipop the checkbox counterparts are bound instead, made visible, and the
            // matching switch views hidden. The rest of the class then works through
            // CompoundButton whichever widget is on screen.
            publicTransitSwitch = (CompoundButton) findViewById(R.id.setting_journey__public_transit_checkbox);
            bikeSwitch = (CompoundButton) findViewById(R.id.setting_journey__bike_public_transit_checkbox);
            carSwitch = (CompoundButton) findViewById(R.id.setting_journey__car_public_transit_checkbox);
            bikePathsSwitch = (CompoundButton) findViewById(R.id.settingsjourney_activity__biketraffic_bikepaths_checkbox);
            carSharingSwitch = (CompoundButton) findViewById(R.id.settingsjourney_activity__carsharing_checkbox);
            carPoolingSwitch = (CompoundButton) findViewById(R.id.settingsjourney_activity__carpooling_checkbox);
            boatSwitch = (CompoundButton) findViewById(R.id.setting_journey__boat_checkbox);
            planeSwitch = (CompoundButton) findViewById(R.id.setting_journey__plane_checkbox);

            publicTransitSwitch.setVisibility(View.VISIBLE);
            bikeSwitch.setVisibility(View.VISIBLE);
            carSwitch.setVisibility(View.VISIBLE);
            bikePathsSwitch.setVisibility(View.VISIBLE);
            carPoolingSwitch.setVisibility(View.VISIBLE);
            boatSwitch.setVisibility(View.VISIBLE);
            planeSwitch.setVisibility(View.VISIBLE);


            // The switch views are looked up here only to hide them; they are not kept in fields.
            findViewById(R.id.setting_journey__public_transit_switch).setVisibility(View.GONE);
            findViewById(R.id.setting_journey__bike_public_transit_switch).setVisibility(View.GONE);
            findViewById(R.id.setting_journey__car_public_transit_switch).setVisibility(View.GONE);
            findViewById(R.id.settingsjourney_activity__biketraffic_bikepaths_switch).setVisibility(View.GONE);
            findViewById(R.id.settingsjourney_activity__carpooling_switch).setVisibility(View.GONE);
            findViewById(R.id.setting_journey__boat_switch).setVisibility(View.GONE);
            findViewById(R.id.setting_journey__plane_switch).setVisibility(View.GONE);

        }
    }


    /**
     * Set listview height according to height of each item.
     *
     * @param listView Listview which want to expand dynamically.
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        // Sizes the list to show every row without scrolling. The list's own measured height
        // serves as one row's height and is multiplied by the item count, plus one divider between
        // each pair of rows.
        ListAdapter listAdapter = listView.getAdapter();
        // A list with no adapter is left untouched.
        if (listAdapter != null) {
            int numberOfItems = listAdapter.getCount();
            // measure(0, 0) passes an UNSPECIFIED spec of size 0 for both axes, letting the list
            // report its natural height.
            listView.measure(0, 0);

            int itemHeight = listView.getMeasuredHeight();
            int totalItemHeight = itemHeight * numberOfItems;
            int totalDividersHeight = listView.getDividerHeight() * (numberOfItems - 1);
            // For 3 items, a measured height of 100 px and 2 px dividers, this gives 300 + 2 * 2 =
            // 304 px.
            int totalHeight = totalItemHeight + totalDividersHeight;

            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight;
            listView.setLayoutParams(params);
            listView.requestLayout();
           }
    }
}
