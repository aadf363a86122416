/*
 * Main screen of the app: a navigation drawer swaps calculator fragments into one container, and
 * ads, premium purchase and a rating prompt on exit are layered around it. onCreate sets up the
 * toolbar, drawer, menu titles and a PurchaseHelper with this activity as listener, but places no
 * fragment; the progress bar stays up until onAlreadyPurchased reports the stored purchase state.
 * That callback records premium in MyPreferences, loads the banner for non-premium users who are
 * online, then shows WTHFragment directly or after the storage permission answer in
 * onRequestPermissionsResult. The premium and rated flags in MyPreferences, plus isSkip, decide
 * whether ads load and whether back closes the app or prompts first.
 */
package selletor.bmicalculator;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import selletor.bmicalculator.business.PurchaseHelper;
import selletor.bmicalculator.business.PurchaseListener;
import selletor.bmicalculator.fragment.BFPFragment;
import selletor.bmicalculator.fragment.BMRCCFragment;
import selletor.bmicalculator.fragment.HelpFragment;
import selletor.bmicalculator.fragment.HomeFragment;
import selletor.bmicalculator.fragment.WTHFragment;
import selletor.bmicalculator.utils.ConnectionDetector;
import selletor.bmicalculator.utils.MyLog;
import selletor.bmicalculator.utils.MyPreferences;
import selletor.bmicalculator.utils.Utility;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, PurchaseListener {
    /**
     * Request code used by both permission requests and matched in onRequestPermissionsResult, so
     * an answer to a repeated request lands in the same case.
     */
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 901;
    private InterstitialAd interstitial;
    private AdView adView;
    /**
     * Banner container, still null until loadAds runs for a non-premium user, which is why
     * disableAds checks it.
     */
    private FrameLayout layoutAd;
    private Context mContext;
    private DrawerLayout drawer;
    /**
     * Holds whichever of the rating or premium dialog was built last; both builders assign it and
     * their button handlers dismiss through this field.
     */
    private Dialog alertClose;

    private String base64EncodedPublicKey;
    private PurchaseHelper mPurchaseHelper;
    private MyPreferences mPreferences;

    private Toolbar toolbar;
    private ActionBarDrawerToggle toggle;

    /**
     * Visible from onCreate until setInitialFragment hides it when the first fragment is placed.
     */
    private ProgressBar mProgressBar;

    /**
     * Drawer items looked up once in onCreate so navigation and purchase callbacks can recolor
     * titles and swap icons later.
     */
    private MenuItem menuHome;
    private MenuItem menuBmr;
    private MenuItem menuBodyFat;
    private MenuItem menuDrawOnPhoto;
    private MenuItem menuHelp;
    private MenuItem menuPurchase;
    private MenuItem menuMore;
    private MenuItem menuShare;
    private MenuItem menuRate;
    private MenuItem menuSecondary;

    private AdRequest adRequestFullScreen;
    /**
     * Set by the rating dialog's "no" button; it is only a field, so it lasts for this activity
     * instance and lets the next back press close instead of prompting again.
     */
    private boolean isSkip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The ads SDK is initialized before any AdView or InterstitialAd is built in loadAds or
        // showAd.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        mContext = this;

        mPreferences = new MyPreferences(mContext);

        base64EncodedPublicKey = getResources().getString(R.string.license_key);
        // The helper's onPurchase and onAlreadyPurchased callbacks on this activity drive the rest
        // of startup, including which fragment appears.
        mPurchaseHelper = new PurchaseHelper(this);
        mPurchaseHelper.onCreate(base64EncodedPublicKey);
        mPurchaseHelper.setOnPurchaseListener(this);

        mProgressBar = (ProgressBar) findViewById(R.id.pBarEmpty);
        // No fragment is added here, so the spinner is all the user sees until the purchase state
        // arrives.
        mProgressBar.setVisibility(View.VISIBLE);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's navigation icon to the drawer; syncState matches the icon
        // to the drawer's current open or closed state.
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e("OnClick", "Toolbar");
            }
        });
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Item ids do not follow field names: nav_wth goes to menuDrawOnPhoto and nav_cc to
        // menuBmr.
        menuHome = navigationView.getMenu().findItem(R.id.nav_bmi);
        menuBodyFat = navigationView.getMenu().findItem(R.id.nav_bfh);
        menuDrawOnPhoto = navigationView.getMenu().findItem(R.id.nav_wth);
        menuBmr = navigationView.getMenu().findItem(R.id.nav_cc);
        menuPurchase = navigationView.getMenu().findItem(R.id.nav_purchase);
        // Each title is rebuilt from its own current text in a set color, so the label stays the
        // same and only its styling changes.
        menuPurchase.setTitle(Utility.getCustomString(mContext, menuPurchase.getTitle().toString(), Color.BLACK));
        menuMore = navigationView.getMenu().findItem(R.id.nav_more);
        menuMore.setTitle(Utility.getCustomString(mContext, menuMore.getTitle().toString(), Color.BLACK));
        menuShare = navigationView.getMenu().findItem(R.id.nav_share);
        menuShare.setTitle(Utility.getCustomString(mContext, menuShare.getTitle().toString(), Color.BLACK));
        menuRate = navigationView.getMenu().findItem(R.id.nav_rate);
        menuRate.setTitle(Utility.getCustomString(mContext, menuRate.getTitle().toString(), Color.BLACK));
        menuHelp = navigationView.getMenu().findItem(R.id.nav_help);

        menuSecondary = navigationView.getMenu().findItem(R.id.menuSecondary);
        menuSecondary.setTitle(Utility.getCustomString(mContext, menuSecondary.getTitle().toString(), Color.BLACK));

        // The action bar starts with the nav_wth title because WTHFragment is the screen shown
        // once startup finishes; setMenuColor must run before the green title is set, or it would
        // turn that item black again.
        getSupportActionBar().setTitle(Utility.getCustomString(mContext, menuDrawOnPhoto.getTitle().toString(), Color.WHITE));
        setMenuColor();
        menuDrawOnPhoto.setTitle(Utility.getCustomString(mContext, menuDrawOnPhoto.getTitle().toString(), Color.rgb(0x00, 0x99, 0x5E)));
    }

    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    private static final String AD_UNIT_ID_BANNER = "ca-app-pub-0000000000000000/1111111111";

    private void loadAds() {
        // Called from onAlreadyPurchased only when the user is not premium and a connection is
        // present, so premium users never get a banner view.
        if (!mPreferences.isPremium()) {
            adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(AD_UNIT_ID_BANNER);
            layoutAd = (FrameLayout) findViewById(R.id.layoutAd);
            layoutAd.addView(adView);

            Bundle extras = new Bundle();
            extras.putString("color_bg", "00995e");
            extras.putString("color_bg_top", "00995e");
            extras.putString("color_border", "00995e");
            extras.putString("color_link", "ffffff");
            extras.putString("color_text", "ffffff");
            extras.putString("color_url", "ffffff");

            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
        }
    }

    /**
     * Removes the banner if one was added and marks the purchase item with the premium icon; the
     * AdView field is left as it is.
     */
    private void disableAds() {
        // the banner container only exists once ads were loaded
        if (layoutAd != null) {
            layoutAd.removeAllViews();
        }
        menuPurchase.setIcon(getResources().getDrawable(R.drawable.ic_user_premium));
    }

    /**
     * Builds a fresh interstitial on each call and shows it from onAdLoaded, so it appears as soon
     * as loading finishes rather than at a chosen moment.
     */
    public void showAd() {
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(AD_UNIT_ID);
        adRequestFullScreen = new AdRequest.Builder().build();
        interstitial.loadAd(adRequestFullScreen);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitial.show();
            }
        });
    }

    /**
     * Resets the six screen and purchase items to black; callers then color the chosen item green,
     * so exactly one screen looks selected. The more, share, rate and secondary items are colored
     * once in onCreate and not touched here.
     */
    private void setMenuColor() {
        menuHome.setTitle(Utility.getCustomString(mContext, menuHome.getTitle().toString(), Color.BLACK));
        menuPurchase.setTitle(Utility.getCustomString(mContext, menuPurchase.getTitle().toString(), Color.BLACK));
        menuBodyFat.setTitle(Utility.getCustomString(mContext, menuBodyFat.getTitle().toString(), Color.BLACK));
        menuDrawOnPhoto.setTitle(Utility.getCustomString(mContext, menuDrawOnPhoto.getTitle().toString(), Color.BLACK));
        menuBmr.setTitle(Utility.getCustomString(mContext, menuBmr.getTitle().toString(), Color.BLACK));
        menuHelp.setTitle(Utility.getCustomString(mContext, menuHelp.getTitle().toString(), Color.BLACK));
    }

    @Override
    public void onBackPressed() {
        // Precedence: an open drawer is closed first; otherwise an unrated user who has not
        // skipped sees the rating dialog; otherwise the default back handling runs. Each dialog
        // button calls onBackPressed again, e.g. "already rated" sets rated to true, so the second
        // call reaches the default branch.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (!mPreferences.isRated() && !isSkip) {
            alertClose();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = false;

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            startActivity(new Intent(this, ActivitySettingsLite.class));
            flag = true;
        } else if (id == android.R.id.home) {
            MyLog.e("OnClick", "Home");
        }
        // Settings opens its screen and is consumed here. Everything else, including home, goes to
        // the framework.
        return flag || super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // The drawer closes for every item, including the ones that open another app or a dialog.
        drawer.closeDrawer(GravityCompat.START);

        // Each screen item follows the same order: replace the fragment, put its title in white on
        // the action bar, reset all colors, then mark this item green.
        if (id == R.id.nav_bmi) {
            setInitialFragment(HomeFragment.newInstance());
            getSupportActionBar().setTitle(Utility.getCustomString(mContext, item.getTitle().toString(), Color.WHITE));
            setMenuColor();
            item.setTitle(Utility.getCustomString(mContext, item.getTitle().toString(), Color.rgb(0x00, 0x99, 0x5E)));
        } else if (id == R.id.nav_wth) {
            setInitialFragment(new WTHFragment());
            getSupportActionBar().setTitle(Utility.getCustomString(mContext, item.getTitle().toString(), Color.WHITE));
            setMenuColor();
            item.setTitle(Utility.getCustomString(mContext, item.getTitle().toString(), Color.rgb(0x00, 0x99, 0x5E)));
        } else if (id == R.id.nav_bfh) {
            setInitialFragment(BFPFragment.newInstance());
            getSupportActionBar().setTitle(Utility.getCustomString(mContext, item.getTitle().toString(), Color.WHITE));
            setMenuColor();
            item.setTitle(Utility.getCustomString(mContext, item.getTitle().toString(), Color.rgb(0x00, 0x99, 0x5E)));
        } else if (id == R.id.nav_cc) {
            setInitialFragment(BMRCCFragment.newInstance());
            getSupportActionBar().setTitle(Utility.getCustomString(mContext, item.getTitle().toString(), Color.WHITE));
            setMenuColor();
            item.setTitle(Utility.getCustomString(mContext, item.getTitle().toString(), Color.rgb(0x00, 0x99, 0x5E)));
        } else if (id == R.id.nav_help) {
            setInitialFragment(HelpFragment.newInstance());
            getSupportActionBar().setTitle(Utility.getCustomString(mContext, item.getTitle().toString(), Color.WHITE));
            toolbar.setTitle(Utility.getCustomString(mContext, item.getTitle().toString(), Color.WHITE));
            setMenuColor();
            item.setTitle(Utility.getCustomString(mContext, item.getTitle().toString(), Color.rgb(0x00, 0x99, 0x5E)));
        } else if (id == R.id.nav_purchase) {
            // Purchase resets the item colors but marks none green and leaves the current fragment
            // in place.
            setMenuColor();
            alertPremium();
        } else if (id == R.id.nav_more) {
            actionMoreApps();
        } else if (id == R.id.nav_share) {
            actionShareUs();
        } else if (id == R.id.nav_rate) {
            actionRateUs();
        }
        // Returning true tells NavigationView to show the tapped item as selected.
        return true;
    }

    /**
     * Builds the rating prompt shown on back. Yes rates (which sets rated) and retries back;
     * already sets rated and retries; no clears rated but sets isSkip and retries. Each retry
     * therefore passes the prompt and falls through to the default back handling.
     */
    private void alertClose() {
        alertClose = new Dialog(mContext);
        alertClose.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertClose.setContentView(R.layout.dialog_rating);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = alertClose.getWindow();
        // Existing window attributes are copied so only width and height change; the dialog spans
        // the screen width and fits its content height.
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        Button btnYes = (Button) alertClose.findViewById(R.id.btnClearYes);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertClose.dismiss();
                actionRateUs();
                onBackPressed();
            }
        });

        Button btnDone = (Button) alertClose.findViewById(R.id.btnClearAlready);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertClose.dismiss();
                mPreferences.setRated(true);
                onBackPressed();
            }
        });

        Button btnNo = (Button) alertClose.findViewById(R.id.btnClearNo);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertClose.dismiss();
                mPreferences.setRated(false);
                isSkip = true;
                onBackPressed();
            }
        });
        alertClose.show();
    }

    /**
     * Same full-width dialog setup as the rating prompt; the message and the one button's label
     * depend on the premium flag at the time it opens.
     */
    private void alertPremium() {
        alertClose = new Dialog(mContext);
        alertClose.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertClose.setContentView(R.layout.dialog_premium);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = alertClose.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        TextView tvMessage = (TextView) alertClose.findViewById(R.id.tvDialogMessage);
        Button btnPurchase = (Button) alertClose.findViewById(R.id.btnPurchase);
        btnPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertClose.dismiss();
                // Premium is checked again at click time, so for a premium user the button only
                // closes the dialog.
                if (!mPreferences.isPremium()) {
                    mPurchaseHelper.purchasePremium();
                }
            }
        });
        if (!mPreferences.isPremium()) {
            tvMessage.setText("Upgrade to premium and enable following features and much more in the future." +
                    "\n1. Remove all Ads permanently." +
                    "\n2. Crop & Rotate feature while selecting photo." +
                    "\n3. All the upcoming new features in future.");
            btnPurchase.setText("UPGRADE NOW");
        } else {
            tvMessage.setText("You have already upgraded to premium. Enjoy the ad free app with exciting new upcoming features. Thank you for upgrading.");
            btnPurchase.setText("OKAY");
        }

        alertClose.show();
    }

    /**
     * Opens a store search through an ACTION_VIEW intent with a market URI.
     */
    private void actionMoreApps() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://search?q=pub:Example%20Developer"));
        startActivity(intent);
    }

    private void actionRateUs() {
        // Rated is set before the store opens, so later back presses no longer show the rating
        // prompt.
        mPreferences.setRated(true);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
        startActivity(intent);
    }

    private void actionShareUs() {
        // Shares plain text with the app name as subject and a store link built from this package
        // name.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id="
                + getPackageName());
        startActivity(sendIntent);
    }

    private void setInitialFragment(Fragment initialFragment) {
        // Hides the startup spinner and replaces whatever is in llMain. commitAllowingStateLoss
        // lets the commit run even after state was saved, e.g. when a callback arrives in the
        // background, accepting that the change may be lost on restore.
        mProgressBar.setVisibility(View.GONE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transactionInitial = fragmentManager.beginTransaction();
        transactionInitial.replace(R.id.llMain, initialFragment).commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner exists only after loadAds ran, so each lifecycle hook forwards to it only
        // when it is non-null.
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            // The banner is paused before the framework's onPause runs.
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }

        // The purchase helper is released on every destroy, whether or not any purchase was
        // started.
        mPurchaseHelper.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    setInitialFragment(new WTHFragment());
                } else {
                    // requestPermissions exists only from API 23. On a plain denial the same
                    // request code is used again, so this handler runs again with the next answer.
                    // After "never ask again" the system refuses at once, so it is not asked again.
                    if (Build.VERSION.SDK_INT >= 23
                            && shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_WRITE_EXTERNAL_STORAGE);
                    }
                    // The toast appears on every denial, whether or not the request is repeated.
                    Toast.makeText(mContext, "Please accept the permissions", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result, whatever its request code, is also forwarded to the purchase
        // helper.
        super.onActivityResult(requestCode, resultCode, data);
        mPurchaseHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPurchase(boolean isSuccess, String data) {
        // On success the banner is removed and the item shows premium; on failure only the title
        // and icon revert, so any banner already shown stays.
        if (isSuccess) disableAds();
        if (isSuccess) {
            menuPurchase.setTitle(Utility.getCustomString(mContext, "Premium", Color.BLACK));
            menuPurchase.setIcon(getResources().getDrawable(R.drawable.ic_user_premium));
        } else {
            menuPurchase.setTitle(Utility.getCustomString(mContext, "Buy Premium", Color.BLACK));
            menuPurchase.setIcon(getResources().getDrawable(R.drawable.ic_user_normal));
        }
    }

    @Override
    public void onAlreadyPurchased(boolean isSuccess, String data) {
        if (isSuccess) {
            menuPurchase.setTitle(Utility.getCustomString(mContext, "Premium", Color.BLACK));
            menuPurchase.setIcon(getResources().getDrawable(R.drawable.ic_user_premium));
            mPreferences.setPremium(true);
        } else {
            menuPurchase.setTitle(Utility.getCustomString(mContext, "Buy Premium", Color.BLACK));
            menuPurchase.setIcon(getResources().getDrawable(R.drawable.ic_user_normal));
            mPreferences.setPremium(false);
            if (ConnectionDetector.isConnectingToInternet(mContext)) loadAds();
        }

        // check for grant perms
        if (Build.VERSION.SDK_INT >= 23) {
            // Permission is checked for the calling process or this app, so a grant already given
            // skips the request.
            if (checkCallingOrSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                setInitialFragment(new WTHFragment());
            } else {
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_WRITE_EXTERNAL_STORAGE);
            }
        } else {
            setInitialFragment(new WTHFragment());
        }
    }
}
