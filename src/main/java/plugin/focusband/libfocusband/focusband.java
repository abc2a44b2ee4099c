package plugin.focusband.libfocusband;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import plugin.focusband.libfocusband.api.focusbandListener;

/**
 * Facade over the profile, simulator, FFT, Bluetooth and score singletons; every call here acts on
 * those shared instances. init() must run before any method that reads prefs, and setListener
 * before any method that reports through the listener.
 */
public class focusband  {
	private static final String TAG = "focusbandAPI";
    // Version of the library
    private static final String LibraryVersion = "4.0.0";
    private SharedPreferences prefs;
    
    private static focusband mfocusband = null;

    /**
     * Creates the instance on the first call only; later calls return it and ignore the context
     * passed, so the first context is the one kept.
     */
    public static focusband getInstance(Context mContext) {
        if (mfocusband == null) {
            mfocusband = new focusband(mContext);
        }
        return mfocusband;
    }

    focusbandListener mfocusbandListener;
    /**
     * Hands the same listener to all five component singletons, so one call redirects every event
     * source; calling again replaces it everywhere.
     */
    public  void setListener(focusbandListener listener){
        mfocusbandListener = listener;

        focusbandProfile.getInstance(mContext).setListener(mfocusbandListener);
        focusbandSimulator.getInstance(mContext).setListener(mfocusbandListener);
        focusbandFFT.getInstance(mContext).setListener(mfocusbandListener);
        focusbandBluetooth.getInstance(mContext).setListener(mfocusbandListener);
        focusbandScore.getInstance(mContext).setListener(mfocusbandListener);
    }



    private Context mContext;

    public focusband(Context context)
    {
    	mContext = context;
    }
    
    public void init(){
    	// prefs is assigned only here; fbOpenWithSource(source, true), fbResetPair and the master
    	// gain methods use it.
    	prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
    	// Defaults are written only when the key is absent, so values already stored survive
    	// repeated init() calls.
    	if(!prefs.contains("SignalGain")) {
			SharedPreferences.Editor edit = prefs.edit();
			edit.putInt("SignalGain", 60);
			edit.commit();  
        }
    	if(!prefs.contains("MasterGain")) {
			SharedPreferences.Editor edit = prefs.edit();
			edit.putInt("MasterGain", 15);
			edit.commit();  
        }
    }
    
    /**
     * Closes the bluetooth connection
     *
     *
     * */
    public void fbClose(){
    	focusbandBluetooth.getInstance(mContext).closeBluetooth();
    }
    
    public void fbOpenWithSource(focusbandListener.sampleSource source,boolean forgetFavourite){
        // Removes the stored FavouriteFocusBand entry before opening, so the open that follows
        // starts without it.
        if (forgetFavourite) {
        	SharedPreferences.Editor edit = prefs.edit();
        	edit.remove("FavouriteFocusBand");
        	edit.commit();  
        }
        fbOpenWithSource(source);
    }
    
    /**
     * Initializes either the focusband headset
     * or the internal simulator mode.
     *
     * @param source sampleFromFocusBand or sampleFromSimulator
     *
     * */
    public void fbOpenWithSource(focusbandListener.sampleSource source){
    	
        // Disconnect
    	if (focusbandBluetooth.getInstance(mContext).isConnected) {
    		focusbandBluetooth.getInstance(mContext).focusbandDisconnect();
    	}
    	// An existing Bluetooth link is always dropped first, whichever source is chosen.
    	// Simulator mode only sets the flag and reports event 1000 with 1; simulation itself
    	// begins in fbStartSampling.
    	if (source == focusbandListener.sampleSource.sampleFromSimulator) {
    		focusbandSimulator.getInstance(mContext).simulating = true;
        	List<Object> listMsg = new ArrayList<Object>();
    		listMsg.add(new Integer(1));
    		mfocusbandListener.didReceiveFocusBandData(focusbandListener.BLUETOOTHUPDATE, listMsg);	
    	}else {
			// Leaving simulator mode stops its battery and simulation and reports 1500 with 0, the
			// same event fbDisconnect sends, before the flag is cleared.
			if (focusbandSimulator.getInstance(mContext).simulating) {
				focusbandSimulator.getInstance(mContext).stopBattery();
				focusbandSimulator.getInstance(mContext).stopSimulation();
	        	List<Object> listMsg = new ArrayList<Object>();
	    		listMsg.add(new Integer(0));
	    		mfocusbandListener.didReceiveFocusBandData(focusbandListener.FOCUSBANDCONNECT, listMsg);
			}
			focusbandSimulator.getInstance(mContext).simulating = false;
			// The alert time is set to 5000 here and to 200 in fbResetPair, so each path sets it
			// before startBluetooth.
			focusbandBluetooth.getInstance(mContext).timeToAlert = 5000;
			focusbandBluetooth.getInstance(mContext).startBluetooth();
		}
    }
    
    /**
     * Starts discovery of available focusband headsets
     *
     * */
    public void fbDiscoverFocusBands(){
    	if (focusbandSimulator.getInstance(mContext).simulating) {
    		List<Object> listMsg = new ArrayList<Object>();
    		listMsg.add(new Integer(1));
    		mfocusbandListener.didReceiveFocusBandData(focusbandListener.FOCUSBANDCONNECT, listMsg);
            // Blocks the calling thread for one second between the 1500 event and the simulated
            // battery start; on interrupt the flag is restored and the battery still starts.
            try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
    		focusbandSimulator.getInstance(mContext).startBattery();

    	}else if (focusbandBluetooth.getInstance(mContext).isOpen 
    			&& (!focusbandBluetooth.getInstance(mContext).isConnected)) {
    		// Discovery runs only when Bluetooth is open and no headset is connected; otherwise
    		// the call does nothing.
    		focusbandBluetooth.getInstance(mContext).findFocusBand();
    	}
    }
    
    /**
     * Stops scores, sampling and disconnects from the headset
     *
     * */
    public void fbDisconnect(){
    	// Stop scoring    
    	focusbandScore.getInstance(mContext).stopScoring();
    	// Scoring is stopped first in every case, even when neither simulating nor connected.
    	if (focusbandSimulator.getInstance(mContext).simulating) {
			// In the case we are simulating.
			focusbandSimulator.getInstance(mContext).stopSimulation();
			focusbandSimulator.getInstance(mContext).stopBattery();
        	List<Object> listMsg = new ArrayList<Object>();
        	listMsg.add(new Integer(0));
    		mfocusbandListener.didReceiveFocusBandData(focusbandListener.FOCUSBANDCONNECT, listMsg);
		}else if (focusbandBluetooth.getInstance(mContext).isConnected) {
    		// Disconnect from the device
    		focusbandBluetooth.getInstance(mContext).focusbandDisconnect();
    	}
    }
    
    /**
     * Sends the power down command to the headset.
     *
     * */
    public void fbPowerDown(){

		// Headset commands are one-byte opcodes sent only to a connected real headset; in
		// simulator mode these calls do nothing.
		if (!focusbandSimulator.getInstance(mContext).simulating) {
			if (focusbandBluetooth.getInstance(mContext).isConnected) {
				byte[] cmd = new byte[1];
				cmd[0] = 10;
				focusbandBluetooth.getInstance(mContext).fbSendCommand(cmd);
			}
    	}
    }
    
    /**
     * Clears pairing with headset
     *
     * Restarts pairing process
     *
     * */
    public void fbResetPair(){
    	if (!focusbandSimulator.getInstance(mContext).simulating) {
			if (focusbandBluetooth.getInstance(mContext).isConnected) {
				// The alert time is cut to 200 and the favourite forgotten before command 8 is
				// sent, then Bluetooth is restarted to pair again.
				focusbandBluetooth.getInstance(mContext).timeToAlert = 200;
				SharedPreferences.Editor edit = prefs.edit();
				edit.remove("FavouriteFocusBand");
				edit.commit();			
				byte[] cmd = new byte[1];
				cmd[0] = 8;
				focusbandBluetooth.getInstance(mContext).fbSendCommand(cmd);	
				focusbandBluetooth.getInstance(mContext).startBluetooth();	
			}
    	}
    }
    
    /**
     * Sends the find command to the headset
     *
     * */
    public void fbFindFocusBand(){
    	if (!focusbandSimulator.getInstance(mContext).simulating) {
			if (focusbandBluetooth.getInstance(mContext).isConnected) {
	    		byte[] cmd = new byte[1];
				cmd[0] = 40;
				focusbandBluetooth.getInstance(mContext).fbSendCommand(cmd);	
	    	}
    	}
    }
   
    
    /**
     * Loads the profile with the given name
     *
     * */
    public void fbLoadProfile(String profileName){
    	focusbandProfile.getInstance(mContext).loadProfile(profileName);
    }

    
    /**
     * Returns via the Event Listener the names of the profiles loadProfile has tables for
     *
     * */
    public void fbGetAvailableProfiles(){
    	mfocusbandListener.didReceiveFocusBandData(focusbandConstants.PROFILENAMES, Arrays.asList("EEG", "Fish", "FULL"));
    }

    public void fbGetFrequencyBandNames(){
    	mfocusbandListener.didReceiveFocusBandData(focusbandListener.FREQUENCYBANDNAMES, focusbandProfile.getInstance(mContext).frequencyBandNames);
     
    }
    
    
    /**
     * Initializes FrequencyBandValues
     * Starts the focusband Sampling
     * Eabled the data stream
     * Accepts bit rolled values for required streams
     *
     * @param oType using following conditions:
     *
     *  SAMPLE_FREQUENCY_BAND_STATES = 2,
     *  SAMPLE_FREQUENCY_BAND_LEVELS = 4,
     *  SAMPLE_RAW_EEG = 8,
     *  SAMPLE_SERIAL_FREQUENCY_BAND_LEVELS = 16
     *
     * */
    public void fbStartSampling(int oType){
		// First check if the frequency band names are loaded
    	if (focusbandProfile.getInstance(mContext).isProfileLoaded) {
    		// Restarting while already sampling stops first, which also cancels the score timer.
    		if (focusbandFFT.getInstance(mContext).isSampling) {
				fbStopSampling();
			}

    		// flags for starting
    		focusbandFFT.getInstance(mContext).firstPass = true;
    		focusbandFFT.getInstance(mContext).isSampling  = true;
    		//Check the sample types
			focusbandFFT.getInstance(mContext).rawEEG = false;
			focusbandFFT.getInstance(mContext).FrequencyBandLevels = false;
			focusbandFFT.getInstance(mContext).FrequencyBandStates = false;
			focusbandFFT.getInstance(mContext).SerialFrequencyBands = false;


			// All four flags are cleared above and set only from oType bits, so a stream not
			// requested in this call stays off. Example: oType 12 enables raw EEG and band levels.
			if((oType & focusbandConstants.SAMPLE_RAW_EEG) == focusbandConstants.SAMPLE_RAW_EEG ){
				focusbandFFT.getInstance(mContext).rawEEG = true;
			}
			if((oType & focusbandListener.SAMPLE_FREQUENCYBANDLEVEL) == focusbandListener.SAMPLE_FREQUENCYBANDLEVEL){
				focusbandFFT.getInstance(mContext).FrequencyBandLevels = true;
			}
			if((oType & focusbandListener.SAMPLE_FREQUENCYBANDSTATE) == focusbandListener.SAMPLE_FREQUENCYBANDSTATE){
				focusbandFFT.getInstance(mContext).FrequencyBandStates = true;
			}
			if((oType & focusbandListener.SAMPLE_SERIALFREQENCYBANDS) == focusbandListener.SAMPLE_SERIALFREQENCYBANDS){
				focusbandFFT.getInstance(mContext).SerialFrequencyBands = true;
			}
			
			if (focusbandSimulator.getInstance(mContext).simulating) {
				Log.d(TAG, "Start Sampling From Simulator");
				// Start the simulator
				focusbandSimulator.getInstance(mContext).startSimulation();
											
			}else {
				if (focusbandBluetooth.getInstance(mContext).isConnected) {
					// The gain stored in the loaded profile under FocusbandGain is sent before
					// start opcode 2, so the headset samples at that gain.
					Integer mGain = (Integer)focusbandProfile.getInstance(mContext).focusbandLoadedProfile.get("FocusbandGain");
					fbSetFocusBandGain(mGain);
					// Start the focusband sampling
					byte[] cmd = new byte[1];
					cmd[0] = 2;
					focusbandBluetooth.getInstance(mContext).fbSendCommand(cmd);
					
				}
			}
    	}else {
    		//"Profile not loaded";
			List<Object> listMsg = new ArrayList<Object>();
			// Event 9500 with 2 reports that no profile is loaded; nothing is started.
			listMsg.add(new Integer(2));
			mfocusbandListener.didReceiveFocusBandData(focusbandListener.FOCUSBANDERROR, listMsg);		
		}

    }    
    
    /**
     * Creates a new session and starts collecting data
     *
     * */
    public void fbStartSession(){
    	if (focusbandSimulator.getInstance(mContext).simulating) {
    		focusbandSimulator.getInstance(mContext).resetPosition();
		}
    	
		// Reset scores
		focusbandScore.getInstance(mContext).resetScores();
		// Start score generation
		focusbandScore.getInstance(mContext).scoresEnabled = true;
    	
    	//Start scores timer
		focusbandScore.getInstance(mContext).startScoring();
		
		// FFT processing starts last, after scores are reset (sending event 3000 with zeros),
		// enabled and timed.
		focusbandFFT.getInstance(mContext).startProcessing();
    }

    /**
     * Stops data collecting
     *
     * */
    public void fbStopSession(){
    	// Processing stops before scoring is disabled; the headset keeps sampling, unlike
    	// fbStopSampling.
    	focusbandFFT.getInstance(mContext).stopProcessing();
    	focusbandScore.getInstance(mContext).scoresEnabled = false;
    	focusbandScore.getInstance(mContext).stopScoring();
    }
    
    /**
     * Tells the headset to stop sampling
     * Cancels scores timer
     *
     * */
    public void fbStopSampling(){    
		// Cancel scores timer
		focusbandScore.getInstance(mContext).stopScoring();
    	// Set the sampling flag    	
		focusbandFFT.getInstance(mContext).isSampling = false;
// Stop what ever sampling
    	if (focusbandSimulator.getInstance(mContext).simulating) {
    		focusbandSimulator.getInstance(mContext).stopSimulation();
		}else {
			if (focusbandBluetooth.getInstance(mContext).isConnected) {
				// Stop the focusband
				byte[] cmd = new byte[1];
				cmd[0] = 1;
				focusbandBluetooth.getInstance(mContext).fbSendCommand(cmd);

			}
		}

    }
    
    /**
     * Determines if the focusband headset raw data will be saved
     *
     * @param saveRawDataFile if true the file will be created
     * @param docDir directory where the file will be saved
     *
     * */
    public void fbSetSaveRawDataFile(boolean saveRawDataFile, File docDir)  {  
    	focusbandFFT.getInstance(mContext).saveRawDataFile = saveRawDataFile ;
    	focusbandFFT.getInstance(mContext).docDir = docDir;
    }
    
    /**
     * Sets the gain for the player to amplify captured sounds
     *
     * @param masterGain Gain level which accepts values from 5 to 100
     *
     * */
    public void fbSetMasterGain(int masterGain) {  
    	// Clamped to 5..100 before storing; e.g. 3 is stored as 5 and 150 as 100.
    	if (masterGain < 5) {
    		masterGain = 5;
		}
    	if (masterGain > 100) {
			masterGain = 100;
		}
    	SharedPreferences.Editor edit = prefs.edit();
		edit.putInt("MasterGain", masterGain);
		edit.commit();
    }
    
    /**
     * Returns via the Event Listener the current player gain
     *
     * */
    public void fbGetMasterGain() {  
    	List<Object> listMsg = new ArrayList<Object>();
    	// Falls back to 15, the same default init() writes, when the key is missing.
    	listMsg.add(prefs.getInt("MasterGain" ,15));
		mfocusbandListener.didReceiveFocusBandData(focusbandListener.MASTERGAIN, listMsg);
    }

    /**
     * Sets the gain the FFT scales the samples by
     *
     * */
    public void fbSetSignalGain(int signalGain) {
    	SharedPreferences.Editor edit = prefs.edit();
		edit.putInt("SignalGain", signalGain);
		edit.commit();
    }

    /**
     * Returns via the Event Listener the current signal gain
     *
     * */
    public void fbGetSignalGain() {
    	List<Object> listMsg = new ArrayList<Object>();
    	listMsg.add(prefs.getInt("SignalGain" ,60));
		mfocusbandListener.didReceiveFocusBandData(focusbandConstants.SIGNALGAIN, listMsg);
    }

    /**
     * Sets the gain for the focusband headset
     *
     * @param gain Gain level which accepts value of 1,2,4,6,8,12 and 24
     *
     * */
    public void fbSetFocusBandGain(int gain) {  
    	if (!focusbandSimulator.getInstance(mContext).simulating) {
			if (focusbandBluetooth.getInstance(mContext).isConnected) {
		    	// A gain of 5 is treated as 12, and any value not in the table is sent as index 1,
		    	// i.e. gain 2. The index, not the gain, goes in the second byte; e.g. gain 8 sends
		    	// {3, 4}.
		    	if (gain == 5) {
		    		gain = 12;
				}
		    	int[] gainLevels = {1,2,4,6,8,12,24};
		    	int gainIndex = 1; 
		    	for (int i = 0; i < 7; i++) {
					if (gainLevels[i] == gain) {
						gainIndex = i;
					}
				}
				// Fire off request
				byte[] cmd = new byte[2];
				cmd[0] = 3;
				cmd[1] = (byte) gainIndex;
				focusbandBluetooth.getInstance(mContext).fbSendCommand(cmd);
					
				
			}
    	}

    }
    
    /**
     * Requests the current headset gain, returned via the Event Listener
     *
     * */
    public void fbGetFocusBandGain() {  
    	if (!focusbandSimulator.getInstance(mContext).simulating) {
			if (focusbandBluetooth.getInstance(mContext).isConnected) {
				//Fire off request
				byte[] cmd = new byte[1];
				cmd[0] = 13;
				focusbandBluetooth.getInstance(mContext).fbSendCommand(cmd);
			}
    	}
	
    }

    /**
     * Returns via the Event Listener the version of the firmware
     *
     * Fires immediately with "Demo" when simulating
     *
     * */
    public void fbGetFirmwareVersion() {  
    	// The firmware request is sent without checking the connection, unlike the other headset
    	// commands.
    	if (!focusbandSimulator.getInstance(mContext).simulating) {
			//Fire off request
			byte[] cmd = new byte[1];
			cmd[0] = 11;
			focusbandBluetooth.getInstance(mContext).fbSendCommand(cmd);		
    	}else {
    		List<Object> listMsg = new ArrayList<Object>();
    		listMsg.add("Demo");
    		mfocusbandListener.didReceiveFocusBandData(focusbandListener.FIRMWAREVERSION, listMsg);
		}
	
    }

    /**
     * Returns via the Event Listener the version of the plugin library
     *
     * */
    public void fbGetLibraryVersion() {
    	List<Object> listMsg = new ArrayList<Object>();
    	listMsg.add(LibraryVersion);
		// Inform delegate that value is now retrieved	
		mfocusbandListener.didReceiveFocusBandData(focusbandListener.LIBRARYVERSION, listMsg);
    }

    
    /**
     * Returns via the Event Listener the headset serial number
     *
     * Fires immediately with "Demo" if simulating or not connected
     *
     * */
    public void fbGetSerialNumber() {  
    	// Anything other than a connected real headset answers "Demo" on 9400; a connection
    	// without a GATT object reports 9500 with 0.
    	if (!focusbandSimulator.getInstance(mContext).simulating
    			&& focusbandBluetooth.getInstance(mContext).isConnected) {
				// Inform delegate that value is now retrieved
    			if (focusbandBluetooth.getInstance(mContext).mConnectedGatt != null) {
					String serialNumber = focusbandBluetooth.getInstance(mContext).focusbandSerialNumber;
					List<Object> listMsg = new ArrayList<Object>();
			    	listMsg.add(serialNumber);
					mfocusbandListener.didReceiveFocusBandData(focusbandListener.SERIALNUMBER, listMsg);
				}else {
					// error
					List<Object> listMsg = new ArrayList<Object>();
					listMsg.add(new Integer(0));
					mfocusbandListener.didReceiveFocusBandData(focusbandListener.FOCUSBANDERROR, listMsg);
				}
    	}else {
			String serialNumber = "Demo";
			List<Object> listMsg = new ArrayList<Object>();
	    	listMsg.add(serialNumber);
			mfocusbandListener.didReceiveFocusBandData(focusbandListener.SERIALNUMBER, listMsg);
		}	  	
    }
    
    /**
     * Returns via the Event Listener the mean frequency
     * computed from the given band magnitudes
     *
     * */
    public void fbGetBFV(Hashtable<String,Object>freqMags) {  
    	// Keys of freqMags must be decimal strings 0..9 and values Integers; bins 1..9 feed the
    	// mean. The mean bin (1..9, or 0 when all magnitudes are zero) is scaled by 0.9 to 0..8.1;
    	// its integer part picks a band from min/max and its fraction interpolates inside it.
    	// Example: mean 5 gives 4.5, band 4 (12..15), result 12 + 0.5*3 = 13.5.
    	int min[] = {2,4,8,10,12,15,18,32,38};
		int max[] = {4,8,10,12,15,18,32,38,42};
		float[] magnitudeList = new float[10];
		magnitudeList[0] = 0;
		String keyName;		
		Enumeration<String> enumKey = freqMags.keys();
		int index;
		while(enumKey.hasMoreElements()) {
			keyName = enumKey.nextElement();
			index = Integer.valueOf(keyName).intValue();
			int valueMag = ((Integer) freqMags.get(keyName)).intValue();
			magnitudeList[index] = valueMag;
		}
		float freq = focusbandFBProcessing.getInstance().getMeanFreq(magnitudeList, 1, 9);	
		freq = (freq/10)*9;
		int minFreq = (int)Math.floor(freq);
		float Freq10BFV = min[minFreq] + ((freq-minFreq)*(max[minFreq]-min[minFreq]));
		
		
        // Inform delegate that value is now retrieved
    	List<Object> listMsg = new ArrayList<Object>();
    	listMsg.add(new Float(Freq10BFV));
		mfocusbandListener.didReceiveFocusBandData(focusbandListener.NINEBANDBFVFREQUENCY, listMsg);
    }
    
    /**
     * Enables or disables artifact suppression in FFT processing.
     *
     */
    public void fbSetArtifactSuppression(boolean artifactSuppression) {  
    	focusbandFFT.getInstance(mContext).suppressArtifacts = artifactSuppression;
    }
    
    /**
     * Enables or disables the internal boost in FFT processing.
     *
     */
    public void fbSetInternalBoost(boolean internalBoost) {  
    	focusbandFFT.getInstance(mContext).internalBoost = internalBoost;
    }
    
    /**
     * Enables or disables the delayed start of FFT processing.
     *
     */
    public void fbSetDelayedStart(boolean delayedStart) {  
    	focusbandFFT.getInstance(mContext).delayedStart = delayedStart;
    }
    
    
    /**
     * Enables or disables score calculation and sets the interval of the
     * score messages.
     * The interval is snapped to the nearest of 0.25, 0.5, 1, 2, and 5 seconds.
     *
     */
    public void fbEnableScores(boolean scoresEnabled, float updateInterval) {
    	focusbandScore.getInstance(mContext).scoresEnabled = scoresEnabled; 
    	
    	float allowedRates[] = {0.25f,0.5f,1.0f,2.0f,5.0f}; 
    	float calcRate = allowedRates[0];
    	// Ties keep the smaller rate because the comparison is strict; e.g. 0.75 gives 0.5, 3.4
    	// gives 2.0, stored as 2000 ms. startScoring reads updateRate, so a change applies from
    	// the next timer start.
    	for (int i = 1; i < 5; i++) {
            if (Math.abs(updateInterval - allowedRates[i]) < Math.abs(updateInterval - calcRate)) {
                calcRate = allowedRates[i];
            }
        }
    	focusbandScore.getInstance(mContext).updateRate = (int)(calcRate * 1000);
    	
    }
    
    public void fbEnableScores(boolean scoresEnabled) {
    	focusbandScore.getInstance(mContext).scoresEnabled = scoresEnabled; 
    	
    	// Disabling leaves updateRate as it was; enabling always resets it to 1000 ms.
    	if (scoresEnabled) focusbandScore.getInstance(mContext).updateRate = 1000;
    		
    }
    
    //*******************************************************************    	
    //Pairing APIS
    
    /**
     * Pairs with the headset at the given address.
     *
     * */
    public void fbPairWith(String address) {
    	focusbandBluetooth.getInstance(mContext).pairWith(address);
    }

    /**
     * Stops discovery of available focusband devices.
     *
     * */
    public void fbStopDiscovery() {
    	focusbandBluetooth.getInstance(mContext).stopDiscovering();
    }
}
