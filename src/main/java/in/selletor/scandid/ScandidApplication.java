/*
 * Holds process-wide state for the app as a singleton Application. onCreate stores the instance in
 * a static field that getApplication returns, then loads identifiers, settings and session values
 * from the "ScandidSettingsNew1" and "MX" preferences and the file cache, and sets up Volley,
 * Branch, Flurry and analytics user properties. The order inside onCreate matters: setPidKey reads
 * the "MX" preferences and file cache created just before it, and setApiKey needs the pid that
 * setPid has just resolved. Other code reads the resulting identity and session values mainly
 * through getQuesryStringBaseHash and its variant without UTM values, which turn them into request
 * parameters. Google Analytics trackers are built on first request and cached per TrackerName.
 */
package in.selletor.scandid;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import androidx.multidex.MultiDex;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import in.selletor.scandid.enitities.RewardsInfo;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.tools.AppSettings;
import in.selletor.scandid.tools.FileCacheWidget;
import in.selletor.scandid.tools.Utils;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

import io.branch.referral.Branch;

// A Java class for the Application object - acts similar to a static class
// Global Vars for the App
// Function to control the lifecycle of the application - first call is from here
// Getters and Setters
public class ScandidApplication extends Application {
	
	private static final String PROPERTY_ID = "UA-00000000-0";

	/* Local Vars */
    private RequestQueue mRequestQueue;
    /**
     * Preferences file "MX", assigned in onCreate, which supplies pid, key and install UTM values.
     * It is null until then: setPid and setApiKey check for null, but getInstallCampaign and
     * getInstallSource need onCreate to have run.
     */
    public SharedPreferences sharedPreferencesBuilds;
    
    /**
     * Install identifier, read from the "uuid" preference in onCreate or generated there once when
     * none has been saved.
     */
    private String UUID = "";
    private String registrationId = "";
    
    private String user_id;
	private String last_user_id;
	
    private boolean isShared = false;
    
    private int  densityDpi; 
    private String email= "";
    private String salt= ""; ;
    private String profileId = "";
    private String lastProfileId = "";
    private String pid; 
    private String apiKey;  
    public boolean mShowScreenAccessibilityPopUp;
    /**
     * Filled from the package manager in onCreate and stays 0 if the package lookup throws.
     */
    public int appVersionCode = 0; 
    private int registeredAppVersionCode = 0; 
    private String rewardEmail="";
    private boolean isLoginStateChange;
     
    /**
     * Launch time in milliseconds as a string, set once per onCreate and sent as the s_id
     * parameter.
     */
    public String appSessionId;
    	
	public long pauseTimeStamp;
	private boolean isShowingClickOutPopUpAllowed;

	public int numberOfTimesPopupShownInASession;
	public boolean isGetStarted; 
	private RewardsInfo rewardsInfo;
	public String lat ="";
	public String lon="";
	
	private String sessionUTMCampaign;
	private String sessionUTMMedium;
	private String sessionUTMSource;
	
	public FileCacheWidget fileCacheConfig;
	public boolean isDealScreenBackPressed;
	public boolean isDealScreenClosePressed;
	/**
	 * Refreshed from Utils.getNetworkClass on every call to either query-parameter builder.
	 */
	private String connectionType = "Unknown" ;
	public AppSettings appSettings;
   // Singleton pattern - it will act like a static Class   
   private static ScandidApplication scandidApp;
   
   /**
    * Random UUID made once per onCreate, separate from the persisted install UUID.
    */
   private String sessionIdDataEaze;
   /**
    * Static so setBaseUrl can be called without the instance; onCreate loads it from preferences.
    */
   private static String baseUrl;
   //true enables log
   private boolean loggingEnabled;
   
	public enum TrackerName{
		APP_TRACKER,
		GLOBAL_TRACKER
	}
	
	/**
	 * A single tracker is usually enough for most purposes. In case you do need multiple trackers,
	 * storing them all in Application object helps ensure that they are created only once per
	 * application instance.
	 */

	public HashMap<TrackerName, Tracker> mTrackers = new HashMap<ScandidApplication.TrackerName, Tracker>();
	
	public String getPid() {
		return pid;
	}

	/**
	 * Resolves pid from the "MX" preference "pid" first, then the file cache entry "pid", else
	 * "mobile". A null, empty or literal "null" result, or any exception while reading, also falls
	 * back to "mobile". For example, a stored "null" gives "mobile".
	 */
	public void setPid() {
		pid = "mobile";
		try {
			if (sharedPreferencesBuilds != null && sharedPreferencesBuilds.getString("pid","").length() > 0) {
				pid = sharedPreferencesBuilds.getString("pid","");
			} else if (fileCacheConfig != null && fileCacheConfig.readFromFile("pid").length() > 0) {
				pid = fileCacheConfig.readFromFile("pid");								
			}
			if(pid == null  || pid .equals("null")|| pid.length() <= 0) {
				pid = "mobile";
			}
		} catch (Exception e) {
			e.printStackTrace();
			pid = "mobile";
		}
	}

	public String getApiKey() {
		return apiKey;
	}
	
	/**
	 * Must run after setPid, because it calls pid.equals. With pid "mobile" the default key string
	 * is kept. Otherwise the key comes from the "MX" preference "key", then the file cache entry
	 * "key". A missing, "null" or failing read puts back the default key and resets pid to
	 * "mobile".
	 */
	public void setApiKey() {
		apiKey = "YOUR_API_KEY";
		if (pid.equals("mobile")) {
			apiKey = "YOUR_API_KEY";
		} else {
			try {
				if (sharedPreferencesBuilds != null && sharedPreferencesBuilds.getString("key","").length() > 0) {
					apiKey = sharedPreferencesBuilds.getString("key","");
				} else if (fileCacheConfig != null && fileCacheConfig.readFromFile("key").length() > 0) {
					apiKey = fileCacheConfig.readFromFile("key");								
				}
				if(apiKey == null  || apiKey .equals("null")||  apiKey .length() <= 0) {
					apiKey = "YOUR_API_KEY";
					pid = "mobile";
				}
			} catch (Exception e) {
				e.printStackTrace();
				apiKey = "YOUR_API_KEY";
				pid = "mobile";
			}
			// After this check, a pid other than "mobile" is only kept together with a key that
			// differs from the default. Example: pid "abc" is stored but no key exists anywhere.
			// apiKey keeps its default from the start of the method, so this branch sets pid back
			// to "mobile".
			if (apiKey .equals("YOUR_API_KEY") && !pid.equals("mobile")) {
				pid = "mobile";
			}
		}
	}
	
   // Installs MultiDex secondary dex files
   public void attachBaseContext(Context newBase) {
       // The base context must be attached first so that MultiDex.install has a context to load
       // the secondary dex files from.
       super.attachBaseContext(newBase); 
       MultiDex.install(this);
   }

 
   public static void setBaseUrl(String url)
   {
	   baseUrl = url;
   }
   

   public String getBaseUrl()
   {
	   return baseUrl; 
   }
   

   /**
    * Returns the URL unchanged.
    */
   public String getProcessedURL(String url)
   { 
	   return url;
   }
      
   	/**
   	 * Returns null until onCreate has assigned the instance.
   	 */
   	public static synchronized ScandidApplication getApplication() {
   		return scandidApp;
   	}
   	
   	

    /**
     * Setup order: singleton, feature settings, network type, Branch, base URL, logging flag, then
     * Volley, file cache and preferences. After that come identity, session values and pid/key,
     * and finally Flurry and analytics, which read the pid and UUID resolved earlier.
     */
    @Override
    @TargetApi(9)
   	public void onCreate(){
   		super.onCreate();
   		setShowScreenAccessibilityPopUp(true);
   		// Assigned before the rest of setup, so getApplication returns this instance to anything
   		// that runs later.
   		scandidApp = this;

   		// Created before setAppSettings(), which only fills feature flags when getAppSettings is
   		// non-null.
   		setAppSettings(new AppSettings());
   		setAppSettings();
   		setConnectionType(Utils.getNetworkClass(this));
   		Branch.getAutoInstance(this);
   		String baseUrl = Utils.getBaseUrlFromSharedPreferences(this);
   		setBaseUrl(baseUrl);
		boolean isLoggingEnabled = Utils.isLoggingEnabledFromSharedPreferences(this);
		setLoggingEnabled(isLoggingEnabled);
   		setIsShowingClickOutPopUpAllowed(true); 
   		setNumberOfTimesPopupShownInASession(0);
		
		// Initialize the Request Queue
    	mRequestQueue = Volley.newRequestQueue(getApplicationContext());  
    	fileCacheConfig = new FileCacheWidget(this);
	        // Must exist before setPidKey further down, which reads pid and key from it.
	        sharedPreferencesBuilds  = getSharedPreferences("MX", Context.MODE_PRIVATE);
      	SharedPreferences sharedPreferences = getSharedPreferences("ScandidSettingsNew1", Context.MODE_PRIVATE);
      	setGetStarted(sharedPreferences.getBoolean("isGetStarted", false));
      	if(!Utils.notNullOrEmpty(salt))
      	{
    	setSalt(sharedPreferences.getString("salt", ""));	
      	}
    	
    	if(!Utils.notNullOrEmpty(profileId))
    	{	
		setProfileId(sharedPreferences.getString("profileid", ""));
    	}
		try {
			// The package's versionCode; a lookup failure leaves appVersionCode at 0.
			appVersionCode = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	String UID = "";
    	
    	
    	// Registered users reuse the stored registration id, uuid and email. Unregistered users
    	// get the uuid from the first-run branch below.
    	if(sharedPreferences.getBoolean("isRegistered", false))
       	{
    		String regId = sharedPreferences.getString("registrationId", "");
       		setRegistrationId(regId);
       		UID = sharedPreferences.getString("uuid","");
       		setEmail(sharedPreferences.getString("email", ""));
       	}
       	else 
       	{
          	// On the first unregistered launch, a random UUID is generated and saved together with
          	// the isUIDSaved flag. Later launches read that same value back.
          	if(!sharedPreferences.getBoolean("isUIDSaved", false))
           	{
           		sharedPreferences.edit().putBoolean("isUIDSaved", true).apply();;
               	java.util.UUID uid = java.util.UUID.randomUUID();
               	UID = uid.toString();
               	sharedPreferences.edit().putString("uuid", UID).apply();;
           	} 
          	else
          	{
           		UID = sharedPreferences.getString("uuid","");
          	}
       	}
       	setUUID(UID);
       	String userID = sharedPreferences.getString("user_id","");
       	setUser_id(userID);
       	// New random value each launch, so it identifies the process session, not the install.
       	java.util.UUID uid = java.util.UUID.randomUUID();
       	setSessionIdDataEaze(uid.toString());
       	setAppSessionId(String.valueOf(System.currentTimeMillis()));
       	setRegisteredAppVersionCode(sharedPreferences.getInt("versionCodeReg", 0));
       	setRewardEmail(sharedPreferences.getString("remail", ""));
	   if(getRewardsInfo() == null)
	   {
			// Built only when no RewardsInfo is held yet; voucher count and sum default to "0".
			setRewardsInfo(new RewardsInfo(sharedPreferences.getString("noVoucher", "0"), "",sharedPreferences.getString("sumVoucher", "0"),""));
	   }
	   // Keys used as they stand: lastProfileId is read from "profileid" and last_user_id from
	   // "lastprofileid".
	   setLastProfileId(sharedPreferences.getString("profileid", ""));
	   setLast_user_id(sharedPreferences.getString("lastprofileid", ""));
	   setSalt(sharedPreferences.getString("salt", ""));
	   // Needs sharedPreferencesBuilds and fileCacheConfig from above. It must also come before
	   // the Flurry user id and the analytics "pid" property, which both read getPid.
	   setPidKey();
	   setSessionUTMCampaign("default");
	   setSessionUTMMedium("default");
	   setSessionUTMSource("default");
	  // Origin is registered before the Flurry builder runs, using the "default" UTM values just
	  // set.
	  FlurryAgent.addOrigin(getSessionUTMSource(),getSessionUTMCampaign());
		//Flurry SETUP
		new FlurryAgent.Builder()
				.withLogEnabled(true)
				.withContinueSessionMillis(5000L)
				.build(this, "YOUR_FLURRY_API_KEY");
		// Flurry user id is the pid and UUID joined by a hyphen, for example "mobile-" followed by
		// the UUID.
		FlurryAgent.setUserId(this.getPid()+"-"+this.getUUID() );
		// Runs after the Flurry build so the default UTM values, pid and hour are added as session
		// properties.
		setSessionUTMParameters("default","default","default");
    	setDensityDpi(this.getResources().getDisplayMetrics().densityDpi);
		AnalyticsUtils.setUserProperty(this,"pid",getPid());
		AnalyticsUtils.setUserProperty(this,"uuid",getUUID());
		setLoginStateChange(false);
   	}

	public void setPidKey() {
		setPid();
		setApiKey();
	}
	
	
	/**
	 * Reads every name in AppSettings.FEATURES as an int from "ScandidSettingsNew1", defaulting to
	 * 0, and hands the map to the current AppSettings. It does nothing when appSettings is null.
	 */
	public void setAppSettings()
	{
		SharedPreferences sharedPreferences = getSharedPreferences("ScandidSettingsNew1", Context.MODE_PRIVATE);
		HashMap<String,Integer> featureMap = new HashMap<String, Integer>();
		for(int i=0;i<AppSettings.FEATURES.length;i++)
		{
			featureMap.put(AppSettings.FEATURES[i],sharedPreferences.getInt(AppSettings.FEATURES[i], 0));
		}
		if(getAppSettings()!= null) {
			getAppSettings().setAppSettings(featureMap);
		}
	}
	
	/**
	 * Builds the base request parameters from the identity, version, density, session and UTM
	 * values. suserid and profileid are added only when Utils.notNullOrEmpty accepts them. The
	 * connection type is re-read on each call so it matches the current network.
	 */
	public HashMap<String,String> getQuesryStringBaseHash()
	{
		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("pid", getPid());
		mParams.put("key", getApiKey());
		mParams.put("did", "all");
		mParams.put("uuid", getUUID());
		if(Utils.notNullOrEmpty(getUser_id()))
		{
			mParams.put("suserid", getUser_id());
		}
		mParams.put("vc", String.valueOf(appVersionCode));
		mParams.put("dpi", String.valueOf(this.getDensityDpi()));
		mParams.put("dpi", String.valueOf(this.getDensityDpi()));
		mParams.put("s_id", getAppSessionId());
		mParams.put("utm_source", getSessionUTMSource());
		mParams.put("utm_medium", getSessionUTMMedium());
		mParams.put("utm_campaign", getSessionUTMCampaign());
		if(Utils.notNullOrEmpty(getProfileId()))
		{
			mParams.put("profileid",getProfileId());
		}
		getApplication().setConnectionType(Utils.getNetworkClass(this));
		mParams.put("connection_type",getApplication().getConnectionType());
		return mParams;
		
	}
	
	/**
	 * Same identity fields without the utm_* and profileid entries. Here suserid is put
	 * unconditionally, so it may carry a null or empty user id.
	 */
	public HashMap<String,String> getQuesryStringBaseHashWithoutUTMParams()
	{
		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("pid", getPid());
		mParams.put("key", getApiKey());
		mParams.put("did", "all");
		mParams.put("uuid", getUUID());
		mParams.put("suserid", getUser_id());
		mParams.put("vc", String.valueOf(appVersionCode));
		mParams.put("dpi", String.valueOf(this.getDensityDpi()));
		getApplication().setConnectionType(Utils.getNetworkClass(this));
		mParams.put("connection_type",getApplication().getConnectionType());
		mParams.put("s_id", getAppSessionId());
		return mParams;
		
	}
	
	/**
	 * Stores the three UTM values and copies them to Flurry session properties together with pid
	 * and the current local hour (0–23), for example "21" at 9 pm.
	 */
	public void setSessionUTMParameters(String utmSource, String utmMedium, String utmCampaign)
	{
		setSessionUTMSource(utmSource);
		setSessionUTMMedium(utmMedium);
		setSessionUTMCampaign(utmCampaign);
		FlurryAgent.addSessionProperty("utm_src",utmSource);
		FlurryAgent.addSessionProperty("utm_medium",utmMedium);
		FlurryAgent.addSessionProperty("utm_campaign",utmCampaign);
		FlurryAgent.addSessionProperty("pid",getPid());
		int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		FlurryAgent.addSessionProperty("hour_of_day", String.valueOf(hourOfDay));
	}
	
	/**
	 * Returns a new map holding only the three session UTM values.
	 */
	public HashMap<String,String> getSessionHashMap()
	{
		HashMap<String, String> sessionParams = new HashMap<String,String>();
		sessionParams.put("utm_campaign",getSessionUTMCampaign());
		sessionParams.put("utm_medium",getSessionUTMMedium());
		sessionParams.put("utm_source",getSessionUTMSource());
		return sessionParams;
	}

	public String getSessionUTMCampaign() {
		return sessionUTMCampaign;
	}

	public void setSessionUTMCampaign(String sessionUTMCampaign) {
		this.sessionUTMCampaign = sessionUTMCampaign;
	}

	public String getSessionUTMMedium() {
		return sessionUTMMedium;
	}

	public void setSessionUTMMedium(String sessionUTMMedium) {
		this.sessionUTMMedium = sessionUTMMedium;
	}

	public String getSessionUTMSource() {
		return sessionUTMSource;
	}

	public void setSessionUTMSource(String sessionUTMSource) {
		this.sessionUTMSource = sessionUTMSource;
	}

	public boolean isShowingClickOutPopUpAllowed() {
		return isShowingClickOutPopUpAllowed;
	}

	/**
	 * Returns the same flag as isShowingClickOutPopUpAllowed.
	 */
	public boolean getIsShowingClickOutPopUpAllowed() {
		return isShowingClickOutPopUpAllowed;
	}

	public void setIsShowingClickOutPopUpAllowed(boolean isShowingClickOutPopUpAllowed) {
		this.isShowingClickOutPopUpAllowed = isShowingClickOutPopUpAllowed;
	}

	public boolean isShowScreenAccessibilityPopUp() {
		return mShowScreenAccessibilityPopUp;
	}

	public void setShowScreenAccessibilityPopUp(boolean mShowScreenAccessibilityPopUp) {
		this.mShowScreenAccessibilityPopUp = mShowScreenAccessibilityPopUp;
	}

	/*Setter and Getter*/
	public RequestQueue getRequestQueue() {
        return mRequestQueue ;
    }	
	
	public RewardsInfo getRewardsInfo() {
		return rewardsInfo;
	}

	public void setRewardsInfo(RewardsInfo rewardsInfo) {
		this.rewardsInfo = rewardsInfo;
	}

	public boolean isGetStarted() {
		return isGetStarted;
	}

	public void setGetStarted(boolean isGetStarted) {
		this.isGetStarted = isGetStarted;
	}

	public String getRegistrationId() {
		return registrationId;
	}

	public void setRegistrationId(String registrationId) {
		this.registrationId = registrationId;
	}
	
	/**
	 * Install-time UTM values come from the "MX" preferences and read "default" when absent; this
	 * needs onCreate to have set sharedPreferencesBuilds.
	 */
	public String getInstallCampaign()
	{
		return sharedPreferencesBuilds.getString("utm_campaign", "default");
	}
	
	public String getInstallSource()
	{
		return sharedPreferencesBuilds.getString("utm_source", "default");
	}
 
	public boolean getIsShared() {
		return isShared;
	}
	
	public int getDensityDpi() {
		return densityDpi;
	}

	 public void setDensityDpi(int displayMatrix) {
		this.densityDpi  =   displayMatrix;
	}
	public void setIsShared(boolean isShared) {
		this.isShared = isShared;
	}

	public String getLat() {
		return lat;
	}

	public  void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public  void setLon(String lon) {
		this.lon = lon;
	}

	public String getSessionIdDataEaze() {
		return sessionIdDataEaze;
	}

	public void setSessionIdDataEaze(String sessionIdDataEaze) {
		this.sessionIdDataEaze = sessionIdDataEaze;
	}

	public String getAppSessionId() {
		return appSessionId;
	}

	public void setAppSessionId(String appSessionId) {
		this.appSessionId = appSessionId;
	}

	public long getPauseTimeStamp() {
		return pauseTimeStamp;
	}

	public void setPauseTimeStamp(long pauseTimeStamp) {
		this.pauseTimeStamp = pauseTimeStamp;
	}

	public int getRegisteredAppVersionCode() {
		return registeredAppVersionCode;
	}

	public void setRegisteredAppVersionCode(int registeredAppVersionCode) {
		this.registeredAppVersionCode = registeredAppVersionCode;
	}
	 
	public int getAppVersionCode() {
		return appVersionCode;
	}


	public int getNumberOfTimesPopupShownInASession() {
		return numberOfTimesPopupShownInASession;
	}

	public void setNumberOfTimesPopupShownInASession(int numberOfTimesPopupShownInASession) {
		this.numberOfTimesPopupShownInASession = numberOfTimesPopupShownInASession;
	}
	public String getRewardEmail() {
		return rewardEmail;
	}

	public void setRewardEmail(String rewardEmail) {
		this.rewardEmail = rewardEmail;
	}
	/* This method will provide a synchronized access to the trackers HashMap  */
	
	synchronized public Tracker getTracker(TrackerName trackerId) {
	    // Creates a tracker only on the first request for that name; the synchronized method keeps
	    // concurrent first calls from building two. APP_TRACKER uses the app_tracker XML config
	    // and any other name uses global_tracker. Both get auto activity tracking and exception
	    // reporting.
	    if (!mTrackers.containsKey(trackerId)) {
	      GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
	      Tracker t;
	      if(trackerId == TrackerName.APP_TRACKER)
	      {
	    	    t = analytics.newTracker(R.xml.app_tracker);
	    	    t.enableAutoActivityTracking(true);	
				t.enableExceptionReporting(true);
	      }
	      else
	      {
	    	  	t = analytics.newTracker(R.xml.global_tracker);
	    	  	t.enableAutoActivityTracking(true);	
				t.enableExceptionReporting(true);
	      }	    	  
	      mTrackers.put(trackerId, t);
	    }
	    
	    return mTrackers.get(trackerId);
	  }

  public HashMap<String, Object> getBaseAnalyticsHashMap(){
	  // Returns a new, empty, insertion-ordered map on each call, so callers can add entries
	  // without affecting one another.
	  HashMap<String, Object> customParams = new LinkedHashMap<String, Object>();
	  return customParams;
  }

	public String getEmail() {
		return email;
	}

	public String getSalt() {
		return salt;
	}

	public String getProfileId() {
		return profileId;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setSalt(String salt) {
		this.salt = salt;
	}

	public void setProfileId(String profileId) {
		this.profileId = profileId;
	}

	public String getLastProfileId() {
		return lastProfileId;
	}

	public void setLastProfileId(String lastProfileId) {
		this.lastProfileId = lastProfileId;
	}

	public String getLast_user_id() {
		return last_user_id;
	}

	public void setLast_user_id(String last_user_id) {
		this.last_user_id = last_user_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
		// Each change is also pushed to the analytics user property "scandid_user_id", including
		// the initial load in onCreate.
		AnalyticsUtils.setUserProperty(this,"scandid_user_id",getUser_id());
	}

	public String getUUID() {
		return UUID;
	}

	public void setUUID(String uUIDnew) {
		UUID = uUIDnew;
	}

	public String getConnectionType() {
		return connectionType;
	}

	public void setConnectionType(String connectionType) {
		this.connectionType = connectionType;
	}

	public AppSettings getAppSettings() {
		return appSettings;
	}

	public void setAppSettings(AppSettings appSettings) {
		this.appSettings = appSettings;
	}

	public boolean isLoginStateChange() {
		return isLoginStateChange;
	}

	public void setLoginStateChange(boolean isLoginStateChange) {
		this.isLoginStateChange = isLoginStateChange;
	}

	public boolean isRegisteredInNewVersion()
	{
		// True when the installed version code is less than or equal to the stored
		// "versionCodeReg" value. For example, current 12 with registered 10 gives false, and
		// registered 12 gives true.
		return appVersionCode <= getRegisteredAppVersionCode() || false;
	}
	
	public void setLoggingEnabled(boolean isLoggingEnabled) {
		// Set in onCreate from the value Utils reads out of preferences.
		this.loggingEnabled = isLoggingEnabled;
	}

	/**
	 * Returns if ADB logs are enabled or not
	 *
	 * @return boolean
	 */
	public boolean isLoggingEnabled() {
		return loggingEnabled;
	}
 
	  
}
