/*
 * Bridges a Corona Lua app to the focusband device library. invoke publishes a table of Lua
 * functions, each a small NamedJavaFunction wrapper that forwards to the same-named method here;
 * that method reads its Lua arguments and calls the single library instance. Lua must call init
 * first, because init stores the Lua listener reference and creates the library instance that
 * every other function uses. Results never come back as return values: the library calls
 * didReceiveFocusBandData, which flattens the data list into a comma string and queues a
 * "focusband" event on the Corona runtime thread. Login lookups and permission outcomes reuse that
 * same event path with reserved index codes.
 */
package plugin.focusband;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.ansca.corona.permissions.PermissionState;
import com.ansca.corona.permissions.PermissionsServices;
import com.ansca.corona.permissions.PermissionsSettings;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;

import plugin.focusband.libfocusband.api.focusbandListener;
import plugin.focusband.libfocusband.focusband;


/**
 * Implements the Lua interface for a Corona plugin.
 * <p>
 * Only one instance of  this class will be created by Corona for the lifetime of the application.
 * This instance will be re-used for every new Corona activity that gets created.
 */

public class LuaLoader implements JavaFunction, CoronaRuntimeListener, focusbandListener, CoronaActivity.OnRequestPermissionsResultHandler{
    private static final int REQUEST_ENABLE_BT = 1;
    private static final int REQUEST_BLUETOOTH_PERMISSIONS = 2;
    private final String TAG = "FocusbandPlugin";

    private static final String EVENT_NAME = "focusband";
    /**
     * Shared library instance; it stays null until init runs, so any fb* function called before
     * init fails on it.
     */
    private focusband myFocusBand;
    /**
     * Holds the Lua state from the most recent require() call.
     */
    private LuaState state;
    CoronaRuntimeTaskDispatcher taskDispatcher;

    // -1 means no Lua listener has been registered yet
    private int fListener = -1;

    /**
     * Reserved event.index codes that mark events built here rather than by the library: 9900 tags
     * the login pair from fbGetLogin and 9910 tags the permission outcome (data "1" or "0").
     */
    int LOGINDATA = 9900;
    int PERMISSION = 9910;
    int LOCATION = 9920;

    /**
     * Creates a new Lua interface to this plugin.
     * <p>
     * Note that a new LuaLoader instance will not be created for every CoronaActivity instance.
     * That is, only one instance of this class will be created for the lifetime of the application process.
     * This gives a plugin the option to do operations in the background while the CoronaActivity is destroyed.
     */
    @SuppressWarnings("unused")
    public LuaLoader() {
        // Registering here lets Corona call onExiting, which releases the Lua listener reference
        // when the runtime shuts down.
        CoronaEnvironment.addRuntimeListener(this);
    }

    /**
     * Called when this plugin is being loaded via the Lua require() function.
     * <p>
     * Note that this method will be called every time a new CoronaActivity has been launched.
     * This means that you'll need to re-initialize this plugin here.
     * <p>
     * Warning! This method is not called on the main UI thread.
     *
     * @param L Reference to the Lua state that the require() function was called from.
     * @return Returns the number of values that the require() function will return.
     * <p>
     * Expected to return 1, the library that the require() function is loading.
     */
    @Override
    public int invoke(LuaState L) {
        // Keeps the state from the latest require, since a new CoronaActivity runs require again
        // and brings a new state.
        this.state = L;

        // Register this plugin into Lua with the following functions.
        NamedJavaFunction[] luaFunctions = new NamedJavaFunction[]{
                new InitWrapper(),
                new fbOpenWrapper(),
                new fbCloseWrapper(),
                new fbConnectWrapper(),
                new fbDisconnectWrapper(),
                new fbResetPairWrapper(),
                new fbPowerDownWrapper(),
                new fbSetMasterGainWrapper(),
                new fbGetMasterGainWrapper(),
                new fbGetFirmwareVersionWrapper(),
                new fbGetLibraryVersionWrapper(),
                new fbGetFrequencyBandNamesWrapper(),
                new fbLoadProfileWrapper(),
                new fbStartSamplingWrapper(),
                new fbStopSamplingWrapper(),
                new fbGetSerialNumberWrapper(),
                new fbFindFocusBandWrapper(),
                new fbGetFocusBandGainWrapper(),
                new fbSetFocusBandGainWrapper(),
                new fbGetSignalGainWrapper(),
                new fbSetSignalGainWrapper(),
                new fbExitWrapper(),
                new fbSetSampleRateWrapper(),
                new fbGetSampleRateWrapper(),
                new fbGetAvailableProfilesWrapper(),
                new fbGetLoginWrapper(),
                new fbSetLoginWrapper(),
                new fbSetArtifactSuppressionWrapper(),
                new fbSetInternalBoostWrapper(),
                new fbSetDelayedStartWrapper(),
                new fbGetPermissionWrapper(),
                new fbPairWithWrapper(),
                new fbStopDiscoveryWrapper(),
                new fbStartSessionWrapper(),
                new fbStopSessionWrapper(),
                new fbSetSaveRawDataFileWrapper(),
                new fbGetBFVWrapper()
        };

        // Argument 1 of require() is the module name, so the functions are registered under
        // whatever name Lua required.
        String libName = L.toString( 1 );
        // register fills a table of that name with the functions and leaves it on the stack, which
        // is the single value the return of 1 hands back to require().
        L.register(libName, luaFunctions);

        return 1;
    }

    @Override
    public void onLoaded(CoronaRuntime runtime) {

    }

    @Override
    public void onStarted( CoronaRuntime runtime ) {
    }

    @Override
    public void onSuspended( CoronaRuntime runtime ) {
    }

    @Override
    public void onResumed( CoronaRuntime runtime ) {
    }

    @Override
    public void onExiting( CoronaRuntime runtime ) {
        // The reference is freed in the exiting runtime's own state, because it belongs to that
        // state.
        final LuaState L = runtime.getLuaState();
        CoronaLua.deleteRef( L, fListener );
        // Resetting to -1 means that until init registers a new listener, didReceiveFocusBandData
        // logs that none is set, rather than reusing a reference from the dead runtime.
        fListener = -1;
    }

    /**
     * Each wrapper's getName is the key its function gets in the library table, and invoke passes
     * the call through unchanged, so the Lua name and the Java method stay paired one to one.
     */
    private class InitWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "init";
        }
        @Override
        public int invoke(LuaState L) {
            return init(L);
        }
    }

    /**
     * Exposed to Lua as fbOpen, which chooses between the simulator and the real band.
     */
    private class fbOpenWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "fbOpen";
        }
        @Override
        public int invoke(LuaState L) {
            return fbOpen(L);
        }
    }

    private class fbCloseWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "fbClose";
        }
        @Override
        public int invoke(LuaState L) {
            return fbClose(L);
        }
    }

    private class fbConnectWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "fbConnect";
        }
        @Override
        public int invoke(LuaState L) {
            return fbConnect(L);
        }
    }

    private class fbDisconnectWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "fbDisconnect";
        }
        @Override
        public int invoke(LuaState L) {
            return fbDisconnect(L);
        }
    }

    private class fbResetPairWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "fbResetPair";
        }
        @Override
        public int invoke(LuaState L) {
            return fbResetPair(L);
        }
    }

    private class fbPowerDownWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "fbPowerDown";
        }
        @Override
        public int invoke(LuaState L) {
            return fbPowerDown(L);
        }
    }

    private class fbSetMasterGainWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "fbSetMasterGain";
        }
        @Override
        public int invoke(LuaState L) {
            return fbSetMasterGain(L);
        }
    }

    private class fbGetMasterGainWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "fbGetMasterGain";
        }
        @Override
        public int invoke(LuaState L) {
            return fbGetMasterGain(L);
        }
    }

    private class fbGetFirmwareVersionWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "fbGetFirmwareVersion";
        }
        @Override
        public int invoke(LuaState L) {
            return fbGetFirmwareVersion(L);
        }
    }

    private class fbGetLibraryVersionWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "fbGetLibraryVersion";
        }
        @Override
        public int invoke(LuaState L) {
            return fbGetLibraryVersion(L);
        }
    }

    private class fbGetFrequencyBandNamesWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "fbGetFrequencyBandNames";
        }
        @Override
        public int invoke(LuaState L) {
            return fbGetFrequencyBandNames(L);
        }
    }

    private class fbLoadProfileWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "fbLoadProfile";
        }
        @Override
        public int invoke(LuaState L) {
            return fbLoadProfile(L);
        }
    }

    private class fbStartSamplingWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "fbStartSampling";
        }
        @Override
        public int invoke(LuaState L) {
            return fbStartSampling(L);
        }
    }

    private class fbStopSamplingWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "fbStopSampling";
        }
        @Override
        public int invoke(LuaState L) {
            return fbStopSampling(L);
        }
    }

    private class fbGetSerialNumberWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "fbGetSerialNumber";
        }
        @Override
        public int invoke(LuaState L) {
            return fbGetSerialNumber(L);
        }
    }

    /**
     * Exposed to Lua as fbFindFocusBand; like the other fb* wrappers it returns no values to Lua.
     */
    private class fbFindFocusBandWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "fbFindFocusBand";
        }
        @Override
        public int invoke(LuaState L) {
            return fbFindFocusBand(L);
        }
    }

    private class fbGetFocusBandGainWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "fbGetFocusBandGain";
        }
        @Override
        public int invoke(LuaState L) {
            return fbGetFocusBandGain(L);
        }
    }

    private class fbSetFocusBandGainWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "fbSetFocusBandGain";
        }
        @Override
        public int invoke(LuaState L) {
            return fbSetFocusBandGain(L);
        }
    }

    private class fbGetSignalGainWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "fbGetSignalGain";
        }
        @Override
        public int invoke(LuaState L) {
            return fbGetSignalGain(L);
        }
    }

    private class fbSetSignalGainWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "fbSetSignalGain";
        }
        @Override
        public int invoke(LuaState L) {
            return fbSetSignalGain(L);
        }
    }

    private class fbExitWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "fbExit";
        }
        @Override
        public int invoke(LuaState L) {
            return fbExit(L);
        }
    }

    private class fbSetSampleRateWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "fbSetSampleRate";
        }
        @Override
        public int invoke(LuaState L) {
            return fbSetSampleRate(L);
        }
    }

    private class fbGetSampleRateWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "fbGetSampleRate";
        }
        @Override
        public int invoke(LuaState L) {
            return fbGetSampleRate(L);
        }
    }

    private class fbGetAvailableProfilesWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "fbGetAvailableProfiles";
        }
        @Override
        public int invoke(LuaState L) {
            return fbGetAvailableProfiles(L);
        }
    }

    private class fbGetLoginWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "fbGetLogin";
        }
        @Override
        public int invoke(LuaState L) {
            return fbGetLogin(L);
        }
    }

    private class fbSetLoginWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "fbSetLogin";
        }
        @Override
        public int invoke(LuaState L) {
            return fbSetLogin(L);
        }
    }

    private class fbSetArtifactSuppressionWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "fbSetArtifactSuppression";
        }
        @Override
        public int invoke(LuaState L) {
            return fbSetArtifactSuppression(L);
        }
    }

    private class fbSetInternalBoostWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "fbSetInternalBoost";
        }
        @Override
        public int invoke(LuaState L) {
            return fbSetInternalBoost(L);
        }
    }

    private class fbSetDelayedStartWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "fbSetDelayedStart";
        }
        @Override
        public int invoke(LuaState L) {
            return fbSetDelayedStart(L);
        }
    }

    /**
     * Exposed to Lua as fbGetPermission; its outcome reaches Lua as a "focusband" event with index
     * 9910, not as a return value.
     */
    private class fbGetPermissionWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "fbGetPermission";
        }
        @Override
        public int invoke(LuaState L) {
            return fbGetPermission(L);
        }
    }

    private class fbPairWithWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "fbPairWith";
        }
        @Override
        public int invoke(LuaState L) {
            return fbPairWith(L);
        }
    }

    private class fbStopDiscoveryWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "fbStopDiscovery";
        }
        @Override
        public int invoke(LuaState L) {
            return fbStopDiscovery(L);
        }
    }

    private class fbStartSessionWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "fbStartSession";
        }
        @Override
        public int invoke(LuaState L) {
            return fbStartSession(L);
        }
    }

    private class fbStopSessionWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "fbStopSession";
        }
        @Override
        public int invoke(LuaState L) {
            return fbStopSession(L);
        }
    }

    private class fbSetSaveRawDataFileWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "fbSetSaveRawDataFile";
        }
        @Override
        public int invoke(LuaState L) {
            return fbSetSaveRawDataFile(L);
        }
    }

    /**
     * Exposed to Lua as fbGetBFV, which takes a table of integer parameters.
     */
    private class fbGetBFVWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "fbGetBFV";
        }
        @Override
        public int invoke(LuaState L) {
            return fbGetBFV(L);
        }
    }

    /**
     * Library callback, run on whatever thread the library uses; it prepares a string here and
     * leaves every Lua stack access to the runtime thread via the dispatcher.
     */
    @Override
    public void didReceiveFocusBandData( final  int dataIndex, List data) {
        // "[a, b, c]" -> "a,b,c"
        String canonicalString = data.toString();
        // Removes the surrounding brackets from List.toString; a list of two nulls, as fbGetLogin
        // can build, gives "[null, null]" and ends as "null,null".
        canonicalString = canonicalString.substring(1, canonicalString.length() - 1);
        // This also closes up any ", " inside one element, so an element "x, y" comes through as
        // "x,y" and can no longer be told apart from two elements.
        canonicalString = canonicalString.replaceAll(", ", ",");
        final String dataString = canonicalString;
        // Only logs; the event below is still queued even when no listener has been stored.
        if (fListener == -1) {Log.d(TAG, "Need to initialize  client service!" );}

        // send queues the task for the Corona runtime thread, where touching the LuaState is
        // allowed; this callback itself may run on another thread.
        CoronaEnvironment.getCoronaActivity().getRuntimeTaskDispatcher().send( new CoronaRuntimeTask() {
            @Override
            public void executeUsing( CoronaRuntime runtime ) {
                LuaState L = runtime.getLuaState();
                // Pushes an event table whose name field is "focusband", matching the name that
                // init checks the listener against.
                CoronaLua.newEvent( L, EVENT_NAME );
                {
                    L.pushNumber( dataIndex );
                    // Each setField at -2 stores the value just pushed into the event table below
                    // it, giving Lua event.index and event.data.
                    L.setField( -2, "index" );
                    L.pushString( dataString );
                    L.setField( -2, "data" );
                }
                try {
                    // Hands the event to the stored listener reference with no results expected;
                    // any failure is swallowed so one bad event doesn't stop later ones.
                    CoronaLua.dispatchEvent( L, fListener, 0 );
                } catch (Exception ignored) {
                }
            }
        } );
    }

    /**
     * Must come before every other function. Argument 1 is the Lua listener; it is kept only if
     * isListener accepts it for the "focusband" event, otherwise fListener keeps its earlier
     * value.
     */
    public int init(LuaState L){
        int listenerIndex = 1;

        if ( CoronaLua.isListener( L, listenerIndex, EVENT_NAME ) )
        {
            // newRef pins the listener in the Lua registry so it survives after this call returns;
            // onExiting releases it.
            fListener = CoronaLua.newRef( L, listenerIndex );
        }

        // Gives the calling thread, which is not the UI thread, a Looper before the library
        // instance is created, unless an earlier init already did.
        if (Looper.myLooper() == null) Looper.prepare();
        // The library is created from the application context rather than the activity, so it is
        // not tied to one CoronaActivity.
        myFocusBand = focusband.getInstance(CoronaEnvironment.getApplicationContext());
        // Registering this object is what routes library data into didReceiveFocusBandData and on
        // to Lua.
        myFocusBand.setListener(this);
        myFocusBand.init();

        return 0;
    }

    public int fbOpen(LuaState L){

        // Only the integer 1 selects the simulator; 0, other numbers, or an argument converting to
        // 0 select the real band.
        boolean simulatorOn = L.toInteger(1) == 1;

        focusbandListener.sampleSource sampler;

        if (simulatorOn) {
            sampler = focusbandListener.sampleSource.sampleFromSimulator;
        } else {
            sampler = focusbandListener.sampleSource.sampleFromFocusBand;
        }

        // The second argument is always false here.
        myFocusBand.fbOpenWithSource(sampler, false);

        return 0;
    }

    public int fbClose(LuaState L) {
        myFocusBand.fbClose();
        return 0;
    }

    public int fbConnect(LuaState L){
        // Lua's fbConnect starts discovery of bands instead of a direct connection;
        // fbStopDiscovery ends it and fbPairWith picks a device ID.
        myFocusBand.fbDiscoverFocusBands();
        return 0;
    }

    public int fbLoadProfile(LuaState L) {
        // The profile name is copied off the Lua stack now, because the stack is only valid during
        // this call and the load runs later on the UI thread.
        final String profile = L.toString( 1 );

        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        // Of the device calls, only the profile load is posted to the UI thread; the rest run
        // directly on the Lua calling thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myFocusBand.fbLoadProfile(profile);
            }
        });

        return 0;
    }

    public int fbStartSampling(LuaState L){
        // Argument 1 is read as an integer and passed straight to the library, which interprets
        // it.
        int sampleNumber = L.toInteger(1);
        myFocusBand.fbStartSampling(sampleNumber);
        return 0;
    }

    public int fbDisconnect(LuaState L){
        myFocusBand.fbDisconnect();
        return 0;
    }

    public int fbResetPair(LuaState L){
        myFocusBand.fbResetPair();
        return 0;
    }

    public int fbPairWith(LuaState L){
        String deviceID = L.toString(1);
        myFocusBand.fbPairWith(deviceID);
        return 0;
    }

    public int fbPowerDown(LuaState L){
        myFocusBand.fbPowerDown();
        return 0;
    }

    public int fbSetMasterGain(LuaState L){
        int number = L.toInteger(1);
        myFocusBand.fbSetMasterGain(number);
        return 0;
    }

    public int fbGetMasterGain(LuaState L){
        // The library call's reply isn't returned to Lua here; this function always returns no
        // values, and anything the library reports arrives through didReceiveFocusBandData. The
        // other getters below work the same way.
        myFocusBand.fbGetMasterGain();
        return 0;
    }

    public int fbGetFirmwareVersion(LuaState L){
        myFocusBand.fbGetFirmwareVersion();
        // Asking for the firmware version also asks for the serial number, so Lua gets both from
        // one call.
        myFocusBand.fbGetSerialNumber();
        return 0;
    }

    public int fbGetLibraryVersion(LuaState L){
        myFocusBand.fbGetLibraryVersion();
        return 0;
    }

    public int fbGetFrequencyBandNames(LuaState L){
        myFocusBand.fbGetFrequencyBandNames();
        return 0;
    }

    public int fbStopSampling(LuaState L){
        myFocusBand.fbStopSampling();
        return 0;
    }

    public int fbStartSession(LuaState L){
        myFocusBand.fbStartSession();
        return 0;
    }

    public int fbStopSession(LuaState L){
        myFocusBand.fbStopSession();
        return 0;
    }

    public int fbSetSaveRawDataFile(LuaState L){
        // checkBoolean raises a Lua error unless argument 1 is a boolean, so passing 1 or nil
        // fails instead of converting.
        boolean saveRDF = L.checkBoolean(1);
        // Any raw data file goes in Corona's documents directory for this app.
        File docsDir = CoronaEnvironment.getDocumentsDirectory(CoronaEnvironment.getApplicationContext());
        myFocusBand.fbSetSaveRawDataFile(saveRDF, docsDir);
        return 0;
    }

    public int fbGetSerialNumber(LuaState L){
        myFocusBand.fbGetSerialNumber();
        return 0;
    }

    public int fbFindFocusBand(LuaState L){
        myFocusBand.fbFindFocusBand();
        return 0;
    }

    public int fbSetFocusBandGain(LuaState L){
        int number = L.toInteger(1);
        myFocusBand.fbSetFocusBandGain(number);
        return 0;
    }

    public int fbGetFocusBandGain(LuaState L){
        myFocusBand.fbGetFocusBandGain();
        return 0;
    }

    public int fbSetArtifactSuppression(LuaState L){
        // Strict boolean check, as in fbSetSaveRawDataFile and the two setters below.
        boolean suppress = L.checkBoolean(1);
        myFocusBand.fbSetArtifactSuppression(suppress);
        return 0;
    }

    public int fbSetInternalBoost(LuaState L){
        boolean boost = L.checkBoolean(1);
        myFocusBand.fbSetInternalBoost(boost);
        return 0;
    }

    public int fbSetDelayedStart(LuaState L){
        boolean delayed = L.checkBoolean(1);
        myFocusBand.fbSetDelayedStart(delayed);
        return 0;
    }

    public int fbGetSignalGain(LuaState L){
        myFocusBand.fbGetSignalGain();
        return 0;
    }

    public int fbSetSignalGain(LuaState L){
        int number = L.toInteger(1);
        myFocusBand.fbSetSignalGain(number);
        return 0;
    }

    public int fbExit(LuaState L){
        // Disconnects before closing, matching fbDisconnect followed by fbClose.
        myFocusBand.fbDisconnect();
        myFocusBand.fbClose();
        return 0;
    }

    public int fbSetSampleRate(LuaState L){
        L.toInteger(1);
        return 0;
    }

    public int fbGetSampleRate(LuaState L){
        return 0;
    }

    public int fbGetAvailableProfiles(LuaState L){
        myFocusBand.fbGetAvailableProfiles();
        return 0;
    }

    public int fbGetLogin(LuaState L) {
        // Reads the pair that fbSetLogin stores in the app's default shared preferences.
        SharedPreferences defaultSettings = PreferenceManager.getDefaultSharedPreferences(CoronaEnvironment.getApplicationContext());

        List argumentList = new ArrayList();

        // The order userID then authID sets the data string as "userID,authID"; a missing key adds
        // null, which shows up as the text "null".
        argumentList.add(defaultSettings.getString("userID",null));
        argumentList.add(defaultSettings.getString("authID",null));


        // Sends the pair back through the normal event path tagged 9900, so Lua gets it in its
        // listener rather than as a return value.
        didReceiveFocusBandData(LOGINDATA, argumentList);

        return 0;
    }

    /**
     * Stores every string- or number-keyed entry of the Lua table as a string preference, e.g.
     * {userID="abc", authID=42} saves userID="abc" and authID="42", which fbGetLogin can later
     * read.
     */
    public int fbSetLogin(final LuaState L) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(CoronaEnvironment.getApplicationContext());

        try {
            // A non-table argument throws here and is caught below, so nothing is stored and Lua
            // sees no error.
            L.checkType( 1, LuaType.TABLE );

            //read it from parameters
            L.pushNil();
            // next pushes the following key and value above the key on top; starting from the nil
            // pushed just before, it walks the whole table and returns false after the last entry.
            while (L.next( 1 )) {
                String key = null;
                switch ( L.type( -2 ) ) {
                    case STRING:
                        key = L.toString( -2 );
                        break;
                    case NUMBER:
                        // Number keys go through toInteger, so key 3 is saved as "3".
                        key = Integer.toString( L.toInteger( -2 ) );
                        break;
                }

                if (key != null) {
                    String value = null;
                    switch (L.type( -1 )) {
                        case STRING:
                            value = L.toString( -1 );
                            break;

                        case NUMBER:
                            value = Integer.toString( L.toInteger( -1 ) );
                            break;

                        case BOOLEAN:
                            value = Boolean.toString( L.toBoolean( -1 ) );
                            break;

                        default:
                            // Values of other types, such as tables or functions, store their Lua
                            // type name instead of their contents.
                            value = L.type( -1 ).displayText();
                            break;
                    }

                    // Falls back to an empty string whenever the conversion above gives null.
                    if (value == null) {
                        value = "";
                    }

                    // Each pair is committed on its own, so if a later entry throws, the earlier
                    // pairs remain saved.
                    SharedPreferences.Editor editor = defaultSharedPreferences.edit();
                    editor.putString(key, value );
                    editor.commit();
                }
                // Pops only the value, leaving the key on top as the cursor for the next call to
                // next.
                L.pop( 1 );
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return 0;
    }


    /**
     * Gathers the permissions still missing; if none are missing it reports 1 at once, otherwise
     * it asks Android and the reply arrives in onHandleRequestPermissionsResult.
     */
    public int fbGetPermission(LuaState L) {
        PermissionsServices services = new PermissionsServices( CoronaEnvironment.getApplicationContext() );

        PermissionState permissionState = services.getPermissionStateFor("android.permission.ACCESS_FINE_LOCATION");

        // A LinkedHashSet keeps request order and cannot hold the same permission twice.
        LinkedHashSet<String> myPermissions = new LinkedHashSet<>();

        if (permissionState != PermissionState.GRANTED) {
            // if it isn't granted, add it to my list of permissions I need to request
            myPermissions.add("android.permission.ACCESS_FINE_LOCATION");
        }

        // On Android 12 (API 31, S) and later, Bluetooth scanning and connecting need their own
        // runtime permissions; the codename test also covers preview builds of S.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S || "S".equals(Build.VERSION.CODENAME)) {
            permissionState = services.getPermissionStateFor("android.permission.BLUETOOTH_SCAN");
            PermissionState connectPermissionState = services.getPermissionStateFor("android.permission.BLUETOOTH_CONNECT");

            if (permissionState != PermissionState.GRANTED) {
                // if it isn't granted, add it to my list of permissions I need to request
                myPermissions.add("android.permission.BLUETOOTH_SCAN");
            }

            if (connectPermissionState != PermissionState.GRANTED) {
                // if it isn't granted, add it to my list of permissions I need to request
                myPermissions.add("android.permission.BLUETOOTH_CONNECT");
            }
        }

        // Everything is already granted, so a PERMISSION event with data "1" goes out and the GPS
        // check runs right away.
        if (myPermissions.isEmpty()) {
            List<Object> argumentList = new ArrayList<>();
            argumentList.add(1);
            didReceiveFocusBandData(PERMISSION, argumentList);
            locationStatusCheck();
        } else {
            PermissionsSettings settings = new PermissionsSettings();
            settings.setPermissions( myPermissions );
            // Passing this registers it as the result handler, which calls
            // onHandleRequestPermissionsResult.
            services.requestPermissions(settings, this);
        }

        return 0;

    }

    /**
     * Checks only the GPS provider; when it is off, the user is offered the location settings
     * screen.
     */
    public void locationStatusCheck() {
        final Activity activity = CoronaEnvironment.getCoronaActivity();
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if(!gps_enabled) {
            showLocationEnableAlert(activity);
        }

    }

    private void showLocationEnableAlert(final Activity activity) {
        // The dialog must be built on the UI thread, and this method can be reached from the Lua
        // thread through fbGetPermission.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so on older
                // devices the dialog is shown without this check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                }

                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                dialog.setTitle("Location Services Not Active");
                dialog.setMessage("Please enable Location Services and GPS.");
                dialog.setPositiveButton("Enable", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        // this will open Settings to the the area where the user can enable Location Services
                        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        activity.startActivity(myIntent);
                    }
                });
                dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        // cancel the location enable dialog
                        paramDialogInterface.cancel();
                    }
                });

                dialog.show();
            }
        });
    }

    /**
     * Reports 1 only when fine location is granted and, on Android 12 and later, both Bluetooth
     * permissions are too; otherwise it reports 0. It ignores grantResults and asks the system for
     * the current state instead.
     */
    public void onHandleRequestPermissionsResult(CoronaActivity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG,"========== onHandleRequestPermissionsResult ==========");

        // Unregistering first stops this handler from being called again for this request; marking
        // the settings serviced closes it out for Corona.
        PermissionsSettings mySettings = activity.unregisterRequestPermissionsResultHandler( this );
        if (mySettings != null) {
            mySettings.markAsServiced();
        }

        PermissionsServices services = new PermissionsServices( activity );
        PermissionState permissionState = services.getPermissionStateFor("android.permission.ACCESS_FINE_LOCATION");

        List<Object> argumentList = new ArrayList<>();

        if (permissionState == PermissionState.GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S || "S".equals(Build.VERSION.CODENAME)) {
                permissionState = services.getPermissionStateFor("android.permission.BLUETOOTH_SCAN");
                PermissionState connectPermissionState = services.getPermissionStateFor("android.permission.BLUETOOTH_CONNECT");
                if (permissionState != PermissionState.GRANTED || connectPermissionState != PermissionState.GRANTED) {
                    argumentList.add(0);
                } else {
                    argumentList.add(1);
                    // The GPS check runs only when the permission result is a success, as in
                    // fbGetPermission.
                    locationStatusCheck();
                }
            } else {
                argumentList.add(1);
                locationStatusCheck();
            }
        } else {
            argumentList.add(0);
        }

        // One PERMISSION event goes out every time, with data "1" or "0".
        didReceiveFocusBandData(PERMISSION, argumentList);
    }

    public int fbStopDiscovery(LuaState L){
        myFocusBand.fbStopDiscovery();
        return 0;
    }

    /**
     * Reads the Lua table in the same way as fbSetLogin, then passes each key with its value as an
     * Integer to the library, e.g. {alpha=3} gives "alpha" -> 3.
     */
    public int fbGetBFV(final LuaState L){
        Hashtable<String, Object> parameters = new Hashtable<>();

        try {
            // A non-table argument throws and is caught below; the library is still called, with
            // an empty table.
            L.checkType( 1, LuaType.TABLE );

            //read it from parameters
            L.pushNil();
            while (L.next( 1 )) {
                String key = null;
                switch ( L.type( -2 ) ) {
                    case STRING:
                        key = L.toString( -2 );
                        break;
                    case NUMBER:
                        key = Integer.toString( L.toInteger( -2 ) );
                        break;
                }

                if (key != null) {
                    String value = null;
                    switch (L.type( -1 )) {
                        case STRING:
                            value = L.toString( -1 );
                            break;

                        case NUMBER:
                            value = Integer.toString( L.toInteger( -1 ) );
                            break;

                        case BOOLEAN:
                            value = Boolean.toString( L.toBoolean( -1 ) );
                            break;

                        default:
                            // Only values that read as decimal integers survive Integer.valueOf
                            // below; booleans become "true"/"false", and other types give a type
                            // name.
                            value = L.type( -1 ).displayText();
                            break;
                    }

                    if (value == null) {
                        value = "";
                    }
                    // Integer.valueOf throws NumberFormatException on strings such as "true" or
                    // "abc"; the catch then ends the loop, and only the entries read before that
                    // point are passed on.
                    parameters.put(key, Integer.valueOf(value) );
                }
                // Pops the value and keeps the key on the stack for the next call to next.
                L.pop( 1 );
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Runs after the catch as well, so the library always gets the table, however many entries
        // it holds.
        myFocusBand.fbGetBFV(parameters);
        return 0;
    }

}
