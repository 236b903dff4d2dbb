/*
 * Sets up process-wide services for the app and forwards screen calls to them. Before onCreate
 * runs, attachBaseContext swaps in the language context from CulturaManager. onCreate then always
 * builds GFire with the data-consent value and starts the GRem and AutoPromote fetches. It builds
 * AMob only when the stored ad-consent values allow it. Activities reach these services by casting
 * getApplication() to this class and calling its wrappers.
 */
package com.talbeto.agebot;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.google.android.ads.nativetemplates.TemplateView;

/**
 * Holds the single GFire and AMob instances for the whole process. Every wrapper below checks for
 * null, so calls do nothing until the matching instance exists; the interstitial and starter
 * wrappers still call their listener back.
 */
public class MyApplication extends Application {

  /**
   * Assigned unconditionally in onCreate, so it is null only before onCreate has run.
   */
  private GFire mFire = null;
  /**
   * Stays null unless the consent check in onCreate passes or AdmobDelayed is called later, so
   * every ad wrapper can meet a null instance.
   */
  private AMob mAdmob = null;
  /**
   * Only starterGoogleAd_Show reads this, and it stays null until some screen calls
   * setCurrentActivity.
   */
  private AppCompatActivity currentActivity;

  @Override
  public void onCreate() {
	super.onCreate();
	// Registers a process-level lifecycle observer built with this application, so it can reach
	// these wrappers.
	ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleListener(this));
	
	//FIREBASE - GESTIONE CONSENSO PRIVACY
	int privacyConsensoDati = appSettings
		.getset_integer(getApplicationContext(), appSettings.privacyConsensoDati_KeyName, appSettings.privacyConsensoDati_Default, false, 0);
	mFire = new GFire(this, privacyConsensoDati);
	
	
	//ADMOB - GESTIONE CONSENSO PRIVACY ADS
	int consensoRaccolto = appSettings
		.getset_integer(getApplicationContext(), appSettings.privacyConsensoRaccolto_KeyName, appSettings.privacyConsensoRaccolto_Default, false, 0);
	int privacyConsensoAds = appSettings
		.getset_integer(getApplicationContext(), appSettings.privacyConsensoAds_KeyName, appSettings.privacyConsensoAds_Default, false, 0);
	// AMob starts only when consensoRaccolto is positive and privacyConsensoAds is exactly 0. For
	// example, 1 and 0 create ads, while 1 and 1, or 0 and anything, leave mAdmob null.
	if (consensoRaccolto > 0 && privacyConsensoAds == 0) {
	  AdmobDelayed();
	}
	//FETCH REMOTE FILE BASE
	//FETCH REMOTE FILE RICOMPENSE ACQUIRABILI TRAMITE ADS
	GRem.getInstance().fetchData();
	AutoPromote.getInstance().fetchValues();
  }

  //FIREBASE =======================================================================================
  public void startandstopFirebase(int privacyConsensoDati) {
	if (mFire != null) {
	  mFire.startandstopFirebase(privacyConsensoDati);
	}
  }

  public void logEvent_levelAchievement(int livello_raggiunto) {
	if (mFire != null) {
	  mFire.logEvent_levelAchievement(livello_raggiunto);
	}
  }

  //LINGUA =========================================================================================
  protected void attachBaseContext(Context base) {
	// The context CulturaManager returns becomes the base context, so resources resolve in the
	// stored language. MultiDex is installed after that, on the wrapped context.
	super.attachBaseContext(CulturaManager.retrieveStoredLanguage(base));
	MultiDex.install(this);
  }

  public void onConfigurationChanged(Configuration newConfig) {
	super.onConfigurationChanged(newConfig);
	CulturaManager.retrieveStoredLanguage(this);
  }

  //ADMOB ==========================================================================================
  public void AdmobDelayed() {
	//LANCIA ADMOB (ricrea l'istanza se già presente)
	if (mAdmob == null) {
	  // Banner, rewarded and native ad units come from string resources, and the two empty strings
	  // fill their constructor slots.
	  mAdmob = new AMob(
		  MyApplication.this,
		  "com.talbeto.agebot.amob",
		  false,
		  getString(R.string.banner_ad_unit_id),
		  getString(R.string.video_ad_unit_id),
		  "",
		  "",
		  getString(R.string.native_ad_unit_id),
		  "ca-app-pub-0000000000000000/0000000000"
	  );
	} else {
	  // The old instance goes through onDestroy before the field is replaced, so two AMob
	  // instances are never held at once.
	  mAdmob.onDestroy();
	  mAdmob = new AMob(
		  MyApplication.this,
		  "com.talbeto.agebot.amob",
		  false,
		  getString(R.string.banner_ad_unit_id),//android
		  getString(R.string.video_ad_unit_id),//android
		  "",
		  "",
		  getString(R.string.native_ad_unit_id),//android
		  "ca-app-pub-0000000000000000/0000000000"
	  );
	}
  }

  //admob ------------------------------------------------------------------------------------------
  public void bannerGoogleAd_Show(LinearLayout lay_GrAD_SpaziBanner) {
	if (mAdmob != null) {
	  mAdmob.bannerGoogleAd_Show(lay_GrAD_SpaziBanner);
	}
  }

  public void bannerGoogleAd_Hide(LinearLayout lay_GrAD_SpaziBanner) {
	if (mAdmob != null) {
	  mAdmob.bannerGoogleAd_Hide(lay_GrAD_SpaziBanner);
	}
  }

  public void bannerGoogleAd_Pause() {
	if (mAdmob != null) {
	  mAdmob.onPause();
	}
  }

  public void bannerGoogleAd_Resume() {
	if (mAdmob != null) {
	  mAdmob.onResume();
	}
  }

  public void interstitialGoogleAd_Show(Activity parent,
	  AMob.AdMobInterstitialListener listener) {
	if (mAdmob != null) {
	  mAdmob.interstitialGoogleAd_Show(parent, listener);
	} else {
	  // Without AMob the caller still goes on, as with the starter ad below.
	  listener.failedToShow();
	}
  }

  public void rewardedGoogleAd_Show(Activity parent,
	  AMob.AdMobRewardedListener listener) {
	if (mAdmob != null) {
	  mAdmob.rewardedGoogleAd_Show(parent, listener);
	}
  }

  public void nativeGoogleAd_Show(TemplateView view) {
	//nativeAd
	if (mAdmob != null) {
	  mAdmob.nativeGoogleAd_Show(view);
	}
  }

  /**
   * Without AMob this reports that no rewarded ad is ready.
   */
  public boolean rewardedGoogleAd_IsPreloaded() {
	if (mAdmob != null) {
	  return mAdmob.rewardedGoogleAd_IsPreloaded();
	} else {
	  return false;
	}
  }

  public void nativeGoogleAd_onDestroy() {
	//nativeAd
	if (mAdmob != null) {
	  // Only tears down the AMob instance. The field keeps pointing to it, so later wrappers still
	  // call into the destroyed object.
	  mAdmob.onDestroy();
	}
  }

  public void setCurrentActivity(AppCompatActivity activity) {
	currentActivity = activity;
  }

  public boolean isStarterAdLoaded() {
	// Short-circuits, so a missing AMob counts as not loaded.
	return mAdmob != null && mAdmob.isStarterAdLoaded();
  }

  public void starterGoogleAd_Show(AMob.AdMobStarterListener listener) {
	if (mAdmob != null) {
	  // If no screen has called setCurrentActivity, currentActivity is passed as null.
	  mAdmob.starterGoogleAd_Show(currentActivity, listener);
	} else {
	  listener.closedStarter(); // callback comunque
	}
  }
  //==================================================================================================
}
