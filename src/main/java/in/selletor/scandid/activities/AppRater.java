/*
 * Decides when to show a rate-the-app prompt and keeps the state behind that decision in a
 * process-wide singleton. The first getInstance call loads the state from the JSON string under
 * RateJson in the APPRATER preferences; later calls only swap in the new context. Setters and
 * addScanCount change the state in memory and checkAppRater reads it. pushToSP or clearData writes
 * it back as JSON.
 */
package in.selletor.scandid.activities;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class AppRater {
    // after rating, hasRated will be set to YES
    private int hasRated = NO;
    // when the user asks to be reminded later, scanCount will be set to -1,
    // and user can be reminded again after 3 more successful scans
    private int scanCount = 0;
    // lastLaunchTime record the time when shows "AppRater", to prevent continuously shows the popup
    private long lastLaunchTime = 0;

    // if you don't want to rate the app, set this field YES
    private int wontRate = NO;

    private static final int SUCCESSFUL_SCANS = 2;
    private static final int SUCCESSFUL_SEARCHES = 2;
    private static final int DAYS_UNTIL_PROMPT = 3;
    private static final int LAUNCHES_UNTIL_PROMPT = 7;

    public SharedPreferences prefs;

    private Context appContext;

    private static AppRater instance = null;

    private JSONObject stateJson;

    private static final int YES = 1;
    private static final int NO = 0;

    /**
     * Synchronized so two threads cannot both create an instance; the saved state is read only at
     * first creation, not on later calls.
     */
    public static synchronized AppRater getInstance(Context context){

        if(instance==null){
            instance = new AppRater(context);
        }else{
            instance.appContext = context;
        }

        return instance;
    }

    private AppRater(Context con){

        this.appContext = con;
        try {
            prefs=appContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        }catch (Exception e){
            e.printStackTrace();
        }

        // A missing or unreadable saved string gives an empty object, so each optInt and optLong
        // below falls back to 0.
        JSONObject savedJson = getSavedState();;


        this.hasRated = savedJson.optInt("hasRated", 0);
        this.wontRate = savedJson.optInt("wontRate", 0);

        this.lastLaunchTime = savedJson.optLong("lastLaunchTime", 0);
        this.scanCount = savedJson.optInt("scanCount", 0);


    }

    public void setHasRated(){
        hasRated = YES;
    }

    public void setRemindLater(){
        scanCount = -1;
    }

    public void setWontRate(){
        wontRate = YES;
    }

    /**
     * From -4 it takes six addScanCount calls to reach SUCCESSFUL_SCANS (2), double the wait after
     * setRemindLater.
     */
    public void setFeedbackRemindLater(){
        scanCount = -4;
    }

    public void setLastLaunchTime(){
        lastLaunchTime = System.currentTimeMillis();
    }

    public void addScanCount(){
        scanCount++;

        setSavedState();
    }

    /**
     * Returns true only when the user has neither rated nor declined, scanCount is at least 2, and
     * 24 hours have passed since the last prompt. For example, a first check with lastLaunchTime 0
     * and scanCount 2 returns true.
     */
    public boolean checkAppRater(){
        if(hasRated==NO&&wontRate==NO){
            if(scanCount>=SUCCESSFUL_SCANS ){

                // prompt at most once a day
                if (System.currentTimeMillis() < (lastLaunchTime + (24L * 60 * 60 * 1000))) {
                    return false;


                }else{
                    // Returning true stamps the current time, so another true needs a further
                    // 86,400,000 ms; the stamp is saved only by pushToSP.
                    setLastLaunchTime();
                    return true;
                }
            }
        }
        return false;
    }

    public void clearData() throws JSONException {
        hasRated=0;
        wontRate=0;
        scanCount=0;
        lastLaunchTime=0;

        pushToSP();
    }

    public void setSavedState(){

    }

    public JSONObject getSavedState(){
        SharedPreferences sp2 = appContext.getSharedPreferences("APPRATER", Context.MODE_PRIVATE);

        // An absent key yields "{}", which parses to an empty object.
        String json = sp2.getString("RateJson", "{}");
        JSONObject savedJson = new JSONObject();


        try {
            savedJson = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return savedJson;
    }

    /**
     * Builds a new object on each call from the current fields, using the same keys the
     * constructor reads back.
     */
    public JSONObject getState() throws JSONException {

        stateJson = new JSONObject();

        stateJson.put("hasRated", hasRated);
        stateJson.put("wontRate", wontRate);
        stateJson.put("lastLaunchTime", lastLaunchTime);
        stateJson.put("scanCount", scanCount);

        return stateJson;
    }

    public void pushToSP() throws JSONException {

        JSONObject stateJson = getState();
        SharedPreferences sp3 = appContext.getSharedPreferences("APPRATER", Context.MODE_PRIVATE);
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        sp3.edit().putString("RateJson", stateJson.toString()).apply();
    }

}
