/*
 * Turns each pair of two-channel samples into spectrum, band, mean-frequency and sensor-contact
 * results, and passes them to a listener as a fixed series of events. processFFT is the entry
 * point. On its first sampling call it builds the FFTs and averages from stored preferences and
 * the loaded profile. When startProcessing has flagged a new session, it resets the per-session
 * state on the next sample. It then slides both samples into 128-entry windows. Singleton fields
 * carry smoothing, rate-limit and averaging history between calls, and startProcessing and
 * stopProcessing bracket a session that enables scoring and, optionally, a CSV of the samples
 * under docDir.
 */
package plugin.focusband.libfocusband;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import ddf.minim.analysis.FFT;
import plugin.focusband.libfocusband.api.focusbandListener;

/**
 * One shared instance holds all processing state, so every caller of getInstance feeds the same
 * windows, averages and session counters.
 */
public class focusbandFFT {

    
    //*********************** START: Vars & Setup ***********************************************
    private int ForceAvatarUpdate;
    /**
     * Mean of the whole channel window divided by fftGain, so it is in the units of the samples
     * passed to processFFT; recomputed on every sample.
     */
    private float Ch1_DCLevel;
    private float Ch2_DCLevel;
    /**
     * True while the matching DC level lies strictly between -2 and 2; reported through SENSOROFF
     * and SENSORCONNECTIVITY, and required on both channels for scoring.
     */
    private boolean Ch1_State;
    private boolean Ch2_State;
    /**
     * Latched true as soon as either channel leaves its range, and cleared only once both channels
     * are back in range together.
     */
    private boolean badSignal;
    
    /**
     * Directory of the raw CSV; must be set before startProcessing whenever saveRawDataFile is
     * true.
     */
    public File docDir;
    /**
     * initFFT sets this back to 128, so a value assigned before the first sample has no effect on
     * the FFT size.
     */
    public int fftnumSample = 128;
    /**
     * True only for the first sample of a session: it turns off both rate limits and forces a
     * SENSOROFF event.
     */
    public boolean firstPass = false;
    public boolean suppressArtifacts = true;
    public boolean delayedStart = false;
    public boolean internalBoost = false;
    /**
     * processFFT ignores every sample while this is false.
     */
    public boolean isSampling = false;
    /**
     * Set by startProcessing and initFFT, and consumed by the next sampling call to processFFT,
     * which then runs startSession.
     */
    public boolean startingSession = false;
    /**
     * The per-band loop runs only if at least one of these three flags is set.
     */
    public boolean FrequencyBandLevels;
    public boolean FrequencyBandStates;
    public boolean SerialFrequencyBands;
    public boolean rawEEG;
    public boolean sessionRunning = false;
    /**
     * Checked by startProcessing, stopProcessing and each sample, so changing it mid-session can
     * leave the file unopened or unclosed.
     */
    public boolean saveRawDataFile = false;
    
    /**
     * Levels above this value may rise by at most freqLimitIncrement per sample.
     */
    private int freqLimit = 40;
    private float freqLimitIncrement = (float)0.1;
    private int intSignalGain;
    /**
     * Read again from preferences on every sample, so a change to MasterGain takes effect on the
     * next sample.
     */
    private int intMasterGain;
    /**
     * Write position, from 0 to 127, in the ch1DCLevel and ch2DCLevel blocks.
     */
    private int sampleCount = 0;
    /**
     * Sequence number sent with RAWEEG events; it counts from 0 to 255 and then wraps.
     */
    private int rawCount = 0;
    /**
     * Samples processed since the session started; written as the seq column of the raw CSV.
     */
    private int readCount = 0;
    private float SignalLevel;
    private int lastSignalLevel = 0;
    /**
     * SignalLevel after limiting on the previous sample; the reference for the rise limit.
     */
    private float lastSignalLimitLevel = (float)0.0;
    private int lastMeanFreq = 0;
    private int lastPeakFreq = 0;
    private double lastPeakMag = 0.0;
    private boolean lastCh1_State = false;
    private boolean lastCh2_State = false;
    private int lastCh1_DCLevel = -1000;
    private int lastCh2_DCLevel = -1000;
    
    /**
     * Set once initFFT has run, so the setup happens once per instance.
     */
    private boolean FFTInit = false;
    private boolean isFFTSetup = false;
    /**
     * Newest sample at index 0; each call shifts older samples up by one and drops the oldest.
     */
    private float[] inBuffer_1;
    private float[] inBuffer_2;
    /**
     * Smoothed amplitude per spectrum bin from the previous sample, fed back into lowpass as its
     * previous value.
     */
    private float[] lastoutBuffer;
    private float[] lastLinvals;
    private float[] lastvals;
    /**
     * Previous level per profile band, indexed by the band's "index" entry, used for the per-band
     * rise limit.
     */
    private float[] lastRawResults;
    /**
     * SignalGain times 10; it scales every input sample and is divided back out of the DC levels
     * and reported magnitudes.
     */
    private float fftGain = (float)1.0;
    
    /**
     * Profile band maps, with the keys processMethod, frequencyMin, frequencyMax, index,
     * thresholdMin, thresholdMax and name read below.
     */
    private List<Hashtable> fftFrequencyBands;
    /**
     * One moving average per profile band, in the same order as fftFrequencyBands and
     * FrequencyBandLevelArray.
     */
    private List<fbMovingAverage> FrequencyBandMovingAverageLevels;
    
    private int debugcounter = 0;
    
    /**
     * One FFT per channel, so each channel's spectrum can be compared bin by bin.
     */
    private FFT fft1;
    private FFT fft2;
    
    private static final String TAG = "focusbandFFT";
    /**
     * Created by the first call to getInstance and kept for the life of the process.
     */
    private static focusbandFFT objFFT;
    private focusbandListener mfocusbandListener;
    private SharedPreferences prefs;
    private Context mContext;
    
    private float ch1SDSum;
    private float ch1SDSumSquares;
    
    private float ch2SDSum;
    private float ch2SDSumSquares;
    
    /**
     * Per-block value of 10 * log10(mean DC / mean successive change), recomputed once every 128
     * samples.
     */
    private double ch1StdDeviation;
    private double ch2StdDeviation;
    
    /**
     * Mean-frequency averages over 1, 30, 60 and 300 seconds' worth of samples at the 128 Hz rate
     * given to the FFT.
     */
    private fbMovingAverage maMeanFrequencyOneSecond;
    private fbMovingAverage maMeanFrequency30Second;
    private fbMovingAverage maMeanFrequency60Second;
    private fbMovingAverage maMeanFrequency300Second;
    
    private fbMovingAverage maNB_MeanFrequency30Second;
    private fbExponentialMovingAverage emaNB_MeanFrequency;
    
    /**
     * Smooths the per-block channel values over the last five blocks, which is 640 samples.
     */
    private fbMovingAverage ch1DcVar;
    private fbMovingAverage ch2DcVar;

    private double sessionAverage_FS;
    private double sessionAverage_NB;
    
    /**
     * Starts at 1 and is incremented after each sample, so sum / count is the mean over all
     * samples so far, including the current one.
     */
    private int sessionAverageCount;
    private Hashtable fftProfile;
    private int profileSize = 0;
    
    /**
     * Nine contiguous frequency ranges from 1 to 44, used to map the mean band index back to a
     * frequency.
     */
    private int[] EEGmfMin = new int[9];
    private int[] EEGmfMax = new int[9];
    
    private static final float FFT_LIB_SCALE = (float)1.4;
    // Event values are joined by commas, so numbers are formatted with a decimal point whatever
    // the device's locale.
    private static final DecimalFormatSymbols US_SYMBOLS = DecimalFormatSymbols.getInstance(Locale.US);
    
    /**
     * One 128-sample block of DC levels per channel, analysed when the block is full.
     */
    private float[] ch1DCLevel = new float[128];
    private float[] ch2DCLevel = new float[128];
    /**
     * Latest five-block average, repeated in every SENSORCONNECTIVITY event until the next block
     * completes.
     */
    private double c1DC = 0.0;
    private double c2DC = 0.0;
    
    /**
     * Resets averages, history and counters at the start of a session but keeps the sample windows
     * and smoothed bins, so samples from an earlier session still take part in the first FFTs.
     */
    private void startSession()
    {
            startingSession         = false;
            
            //Reset all moving average functions
            
            maMeanFrequencyOneSecond.resetMovingAverageWithSize(128);
            maMeanFrequency30Second.resetMovingAverageWithSize(128 * 30);
            maMeanFrequency60Second.resetMovingAverageWithSize(128 * 60);
            maMeanFrequency300Second.resetMovingAverageWithSize(128 * 300);
            
            // The band averages are built with 300-second sizes, but initFFT always sets
            // startingSession, so this 30-second reset runs before their first update.
            for (fbMovingAverage movingavg : FrequencyBandMovingAverageLevels) {
                movingavg.resetMovingAverageWithSize(128 * 30);
            }
            
            maNB_MeanFrequency30Second.resetMovingAverageWithSize(128 * 30);
            
            ch1DcVar.resetMovingAverageWithSize(5);
            ch2DcVar.resetMovingAverageWithSize(5);
            
            emaNB_MeanFrequency.resetWithSize(128 * 10);
            
            sessionAverage_FS       = 0.0;
            sessionAverage_NB       = 0.0;
            // Starting at 1, not 0, lets the first sample divide by 1.
            sessionAverageCount     = 1;
            
            lastSignalLevel         = 0;
            lastSignalLimitLevel    = (float)0.0;
            lastMeanFreq            = 0;
            lastPeakFreq            = 0;
            lastPeakMag             = 0.0;
            lastCh1_State           = false;
            lastCh2_State           = false;
            lastCh1_DCLevel         = -1000;
            lastCh2_DCLevel         = -1000;
            
            c1DC                    = 0.0;
            c2DC                    = 0.0;
            
            rawCount                = 0;
            debugcounter            = 0;
            
            theTime                 = System.currentTimeMillis();
            badSignal               = false;
            ForceAvatarUpdate         = 0;
            sampleCount             = 0;
            readCount               = 0;
            
            // Makes the first sample of the session skip the rise limits and always send
            // SENSOROFF.
            firstPass               = true;
    }

    /**
     * Private so that instances come only from getInstance.
     */
    private focusbandFFT(Context context){
        mContext = context;
        prefs  = PreferenceManager.getDefaultSharedPreferences(mContext);
        
    }
    
    /**
     * The context from the first call is kept; later calls return the same instance and ignore
     * their argument.
     */
    public static focusbandFFT getInstance(Context context){
        if(objFFT == null){
            objFFT = new focusbandFFT(context);
        }
        return objFFT;
    }
    
    /**
     * processFFT calls the listener without a null check, so this must run before isSampling is
     * set.
     */
    public void setListener(focusbandListener listener){
        this.mfocusbandListener =  listener;
    }
    
    /**
     * Only sets flags; the averages are actually reset by the next sampling call to processFFT, on
     * the thread that calls it.
     */
    public void startProcessing(){
        if(saveRawDataFile){
            // Each session begins with a fresh file that holds only the header row.
            deleteRawDataFile();
            openRawDataFile();
        }
        
        startingSession = true;
        sessionRunning = true;
    }
    
    public void stopProcessing(){
        
        // Cleared before the file is closed, so processFFT stops writing rows before the writer
        // closes.
        sessionRunning = false;
        if(saveRawDataFile){
            closeRawDataFile();
        }

    }
    
    /**
     * Reads the gains and the loaded profile, then sizes every buffer and average from the
     * 128-sample window and the profile's band count.
     */
    private void initFFT(){
        FFTInit = true;
        Log.d(TAG, "************ Initialize FFT *************");
        
        intSignalGain = prefs.getInt("SignalGain", 60);
        // The default SignalGain of 60 gives an fftGain of 600.
        fftGain = intSignalGain * (float)10.0;
        
        fftnumSample = 128;
        freqLimit = 40;
        freqLimitIncrement = (float)0.1;
        
        // The profile must already be loaded, because its maps and "response" value are cast and
        // used right away.
        fftProfile = focusbandProfile.getInstance(mContext).focusbandLoadedProfile;
        fftFrequencyBands = focusbandProfile.getInstance(mContext).frequencyBands;
        profileSize = fftFrequencyBands.size();
        
        // The "response" percentage becomes the lowpass smoothing factor; for example, 50 gives
        // 0.5.
        focusbandFBProcessing.getInstance().setFltIPSmoothingFactor((Integer)fftProfile.get("response") / 100.0f);
        
        // With a sample rate equal to the window size, each bin is 1 Hz wide, and the spectrum has
        // 65 bins, from 0 to 64 Hz.
        fft1 = new FFT(fftnumSample, fftnumSample);
        fft2 = new FFT(fftnumSample, fftnumSample);
        
        // no window function
        fft1.window(FFT.NONE);
        fft2.window(FFT.NONE);
        
        inBuffer_1 = new float[fftnumSample];
        
        inBuffer_2 = new float[fftnumSample];
        
        lastoutBuffer = new float[fftnumSample / 2];
        
        lastLinvals = new float[profileSize];
        
        lastvals = new float[profileSize];
        
        lastRawResults = new float[profileSize];
        
        for(int i = 0; i < profileSize; i++){
            
            lastLinvals[i] = -1;
            lastvals[i] = -1;
            lastRawResults[i] = -1;
            
        }
        
        // With fftGain 600, the first sample still has 127 entries of 2700, giving a DC level near
        // 4.46, so both channels read as out of range until real samples fill the window.
        for(int i = 0; i < fftnumSample; i++){
            
            //Pre-fill the buffer with dummy values
            inBuffer_1[i] = 2700;
            inBuffer_2[i] = 2700;
            
        }
        
        for(int i = 0; i < fftnumSample / 2; i++){
            
            lastoutBuffer[i] = (float) 0.00;
            
        }
        
        maMeanFrequencyOneSecond = new fbMovingAverage(fftnumSample);
        
        maMeanFrequency30Second = new fbMovingAverage(fftnumSample * 30);
        
        maMeanFrequency60Second = new fbMovingAverage(fftnumSample * 60);
        
        maMeanFrequency300Second = new fbMovingAverage(fftnumSample * 300);
        
        FrequencyBandMovingAverageLevels = new ArrayList<fbMovingAverage>();
        
        
        for (int i = 0; i < profileSize; i++) {
            
            FrequencyBandMovingAverageLevels.add(new fbMovingAverage(fftnumSample * 300));
            
        }
        
        maNB_MeanFrequency30Second = new fbMovingAverage(fftnumSample * 30);
        
        emaNB_MeanFrequency = new fbExponentialMovingAverage(fftnumSample * 10, 12);
        
        ch1DcVar = new fbMovingAverage(5);
        
        ch2DcVar = new fbMovingAverage(5);

        
        // Start initialization first session
        startingSession = true;
        
        // Nine adjacent frequency ranges, where each maximum equals the next range's minimum.
        EEGmfMin[0] = 1;
        EEGmfMax[0] = 4;
        EEGmfMin[1] = 4;
        EEGmfMax[1] = 8;
        EEGmfMin[2] = 8;
        EEGmfMax[2] = 10;
        EEGmfMin[3] = 10;
        EEGmfMax[3] = 12;
        EEGmfMin[4] = 12;
        EEGmfMax[4] = 15;
        EEGmfMin[5] = 15;
        EEGmfMax[5] = 23;
        EEGmfMin[6] = 23;
        EEGmfMax[6] = 30;
        EEGmfMin[7] = 30;
        EEGmfMax[7] = 37;
        EEGmfMin[8] = 37;
        EEGmfMax[8] = 44;
        
    }
    
    
    /**
     * Averages all 128 window entries and removes the gain; for example, a window of 600s with
     * gain 600 gives 1.0.
     */
    private float computeDcLevelVolts(float[] buffer, float hardwareGain) {
        
        float accumulator = 0;
        for (int i = 0; i < fftnumSample; i++) {
            
            accumulator = accumulator + buffer[i];
            
        }
        return (accumulator / fftnumSample) / hardwareGain;
    }
    
    private long theTime;
    /**
     * Handles one sample pair. Each call emits events in this order: per-band AVATARRESULT states
     * (when bands are enabled), FREQUENCYBANDSTATE, FREQUENCYBANDLEVEL,
     * FREQUENCYBANDMOVINGAVERAGES, PEAKFREQUENCY, MEANFREQUENCY, SIGNALLEVEL, an optional RAWEEG,
     * a conditional SENSOROFF, and SENSORCONNECTIVITY.
     */
    public void processFFT(final float arg1, final float arg2) {
        
        if(isSampling){
            
            intMasterGain = prefs.getInt("MasterGain", 15);
        
            if(FFTInit == false){
                initFFT();
            }
            
            if(startingSession){
                startSession();
            }
            
            readCount++;
            
            for (int i = fftnumSample - 1; i > 0; i--) {
                inBuffer_1[i] = inBuffer_1[i - 1];
                inBuffer_2[i] = inBuffer_2[i - 1];
            }
            
            inBuffer_1[0] = arg1 * fftGain;
            inBuffer_2[0] = arg2 * fftGain;
            
            // Averaging is turned off because only the per-bin spectrum is read.
            fft1.noAverages();
            fft2.noAverages();
           
            fft1.forward(inBuffer_1);
            fft2.forward(inBuffer_2);
            
            // Holds bins 0 to 63; the top bin, 64, is left out.
            float[] bandMagnitudes = new float[fft1.specSize() - 1];
            // The loop never writes lastoutBuffer[0], so the DC bin keeps the 0 it received in
            // initFFT.
            bandMagnitudes[0] = lastoutBuffer[0];

            for (int i = 1; i < fft1.specSize()-1; i++) {
                
                // Taking the smaller of the two channels makes a bin only as strong as its weaker
                // channel.
                final float binAmp = Math.min(fft1.getBand(i), fft2.getBand(i)) * FFT_LIB_SCALE;
                
                // Each bin is smoothed against its own value from the previous sample, using the
                // profile's response factor.
                lastoutBuffer[i] = focusbandFBProcessing.getInstance().lowpass(binAmp, lastoutBuffer[i]);
                bandMagnitudes[i] = lastoutBuffer[i];
                
            }
            
            Ch1_DCLevel = computeDcLevelVolts(inBuffer_1, fftGain);
            Ch2_DCLevel = computeDcLevelVolts(inBuffer_2, fftGain);
            
            if(Ch1_DCLevel > -2 && Ch1_DCLevel < 2){
                Ch1_State = true;
            }else{
                Ch1_State = false;
            }
            
            if(Ch2_DCLevel > -2 && Ch2_DCLevel < 2){
                Ch2_State = true;
            }else{
                Ch2_State = false;
            }
            
            // A channel in range alone clears nothing: both must be in range together to clear a
            // latched badSignal.
            if(Ch1_State && Ch2_State || badSignal){
                if(Ch1_State && Ch2_State && badSignal){
                    badSignal = false;
                    ForceAvatarUpdate = 128;
                }
            }else{
                badSignal = true;
            }
            
            if(ForceAvatarUpdate > 0){
                ForceAvatarUpdate--;
            }
            
            // Average magnitude over the 4 to 44 Hz bins, scaled by the master gain.
            SignalLevel = focusbandFBProcessing.getInstance().getArrayAvgMag(bandMagnitudes, fftnumSample / 2, 4, 44) * intMasterGain;
            
            // limit how fast the level may rise above freqLimit
            if(!firstPass && SignalLevel > freqLimit && SignalLevel > lastSignalLimitLevel) {
                // For example, with a previous level of 30 and a new level of 80, the result is
                // 30.1; a new level of 35 is kept, because it does not exceed freqLimit.
                SignalLevel = lastSignalLimitLevel + freqLimitIncrement;
            }
            lastSignalLimitLevel = SignalLevel;
            
            List<Integer> FrequencyBandStateArray = new ArrayList<Integer>();
            List<Float> FrequencyBandLevelArray = new ArrayList<Float>();
            
            List<Integer> FrequencyBandState = new ArrayList<Integer>();
            
            int deepMushinValue = 0;
            int quietEyeValue = 0;
            
            // Later code reads one level per profile band and up to the first nine levels, so one
            // of these flags must be set for the levels to exist.
            if(FrequencyBandLevels || FrequencyBandStates || SerialFrequencyBands){
                // Each band's magnitude is taken from its bin range as a minimum, a maximum, or,
                // by default, an average.
                for(Hashtable fftBand : fftFrequencyBands){
                    
                    float bandResultAvg;
                    
                    String processMethod = (String)fftBand.get("processMethod");
                    
                    if(processMethod.equals("min")){
                        bandResultAvg = focusbandFBProcessing.getInstance().getArrayMinMag(bandMagnitudes, (Integer)fftBand.get("frequencyMin"), (Integer)fftBand.get("frequencyMax"));
                    }else if(processMethod.equals("max")){
                        bandResultAvg = focusbandFBProcessing.getInstance().getArrayMaxMag(bandMagnitudes, (Integer)fftBand.get("frequencyMin"), (Integer)fftBand.get("frequencyMax"));
                    }else{
                        bandResultAvg  = focusbandFBProcessing.getInstance().getArrayAvgMag(bandMagnitudes, fftnumSample / 2, (Integer)fftBand.get("frequencyMin"), (Integer)fftBand.get("frequencyMax"));
                    }
                    
                    bandResultAvg *= intMasterGain;
                    
                    int BandNumber = (Integer)fftBand.get("index");

                    // This is the same rise limit as for SignalLevel, kept separately for each
                    // band index.
                    if(!firstPass && bandResultAvg > freqLimit && bandResultAvg > lastRawResults[BandNumber]) {
                        bandResultAvg = lastRawResults[BandNumber] + freqLimitIncrement;
                    }
                
                    lastRawResults[BandNumber] = bandResultAvg;
                    
                    int bandState;
                    int bandResultAvgInt = (int) bandResultAvg;
                    
                    // For example, with thresholdMin 20 and thresholdMax 60, a level of 65.7
                    // truncates to 65 and gives state 2, while 20 gives state 1.
                    if(bandResultAvgInt > (Integer)fftBand.get("thresholdMax")){
                        bandState = 2;
                    }else if(bandResultAvgInt < (Integer)fftBand.get("thresholdMin")){
                        bandState = 0;
                    }else{
                        bandState = 1;
                    }
                    
                    // The same list object is cleared and refilled for every band, so a listener
                    // that keeps it will see later contents.
                    FrequencyBandState.clear();
                    FrequencyBandState.add(bandState);
                    mfocusbandListener.didReceiveFocusBandData(BandNumber + focusbandListener.AVATARRESULT, FrequencyBandState);

                    FrequencyBandStateArray.add(bandState);
                    // Removes the master gain and fftGain, then scales the result. For example,
                    // 300 with a master gain of 15 and an fftGain of 600 gives 300 / 15 / 600 / 12
                    // / 64 * 1e7, which is about 434.
                    FrequencyBandLevelArray.add((float) (bandResultAvg / intMasterGain / fftGain / 12.0f / 64.0f * 10000000.0f));
                    
                    String bandName = (String)fftBand.get("name");
                    
                    // Deep Mushin bands count state 0 as 1, and deepMushinValue becomes 1 if any
                    // Mushin band ends in state 1.
                    if(bandName.contains("Mushin")){
                        
                        int mushinState = bandState;
                        
                        if(bandName.contains("Deep")){
                            
                            if(mushinState == 0){
                                mushinState = 1;
                            }
                            
                        }
                        
                        if(mushinState == 1){
                            deepMushinValue = mushinState;
                        }
                        
                    }
                    
                    // If several bands match, the last one in profile order sets the value.
                    if(bandName.contains("Quiet Eye")){
                        
                        quietEyeValue = bandState;
                        
                    }
                    
                }
            }
            
            // Scoring is switched on or off only while a session runs; otherwise the score object
            // keeps its last setting.
            if(sessionRunning){
                if(Ch1_State && Ch2_State){
                    focusbandScore.getInstance(mContext).scoresEnabled = true;
                }else{
                    focusbandScore.getInstance(mContext).scoresEnabled = false;
                }
            }
            
            if(Ch1_State && Ch2_State && sessionRunning){
                focusbandScore.getInstance(mContext).calculateScores(deepMushinValue, quietEyeValue);
            }
            
            List<Object> rawResultsArray = new ArrayList<Object>();
            
            mfocusbandListener.didReceiveFocusBandData(focusbandListener.FREQUENCYBANDSTATE, FrequencyBandStateArray);
            mfocusbandListener.didReceiveFocusBandData(focusbandListener.FREQUENCYBANDLEVEL, FrequencyBandLevelArray);
            
            List<Object> rawResultsMovingAverageArray = new ArrayList<Object>();
            
            int avgCount = 0;
            
            // Each average is matched to a level by position, which relies on the band loop having
            // added one level per profile band.
            for (fbMovingAverage movingavg : FrequencyBandMovingAverageLevels) {

                double rMAavg=movingavg.updateMovingAverageWithValue(FrequencyBandLevelArray.get(avgCount));

                rawResultsMovingAverageArray.add(rMAavg);

                avgCount++;
                
            }
            
            mfocusbandListener.didReceiveFocusBandData(focusbandListener.FREQUENCYBANDMOVINGAVERAGES, rawResultsMovingAverageArray);
            
            // Strongest bin between 1 and 44 Hz; element 0 is the frequency and element 1 is the
            // magnitude.
            float maxBand[] = focusbandFBProcessing.getInstance().getArrayDominantFreqAndMag(bandMagnitudes, EEGmfMin[0], EEGmfMax[8]);
            DecimalFormat doubleFormatter = new DecimalFormat("#.######", US_SYMBOLS);
            rawResultsArray.clear();
            rawResultsArray.add((int)maxBand[0]);
            // Dominant magnitude scaled by 1 / (12 * fftGain * 64).
            rawResultsArray.add(doubleFormatter.format(maxBand[1] / 12.0f / fftGain / 64.0f));
            
            mfocusbandListener.didReceiveFocusBandData(focusbandListener.PEAKFREQUENCY, rawResultsArray);
            
            int meanFreqMin = (Integer) fftProfile.get("meanFrequencyMin");
            int meanFreqMax = (Integer) fftProfile.get("meanFrequencyMax");
            double currentMeanFreq = focusbandFBProcessing.getInstance().getMeanFreq(bandMagnitudes, meanFreqMin, meanFreqMax);
            
            double MA_MEANFOCUS_FS_01 = maMeanFrequencyOneSecond.updateMovingAverageWithValue(currentMeanFreq);
            double MA_MEANFOCUS_FS_30s = maMeanFrequency30Second.updateMovingAverageWithValue(currentMeanFreq);
            double MA_MEANFOCUS_FS_60s = maMeanFrequency60Second.updateMovingAverageWithValue(currentMeanFreq);
            double MA_MEANFOCUS_FS_300s = maMeanFrequency300Second.updateMovingAverageWithValue(currentMeanFreq);
            sessionAverage_FS += currentMeanFreq;
            
            // For example, mean frequencies of 10 and 12 on the first two samples give 10 / 1 and
            // then 22 / 2 = 11.
            double SessionMeanFocusFS = (sessionAverage_FS / sessionAverageCount);
            
            // The first band levels, up to nine, go to indices 1 to 9 with index 0 set to 0, so
            // getMeanFreq over them yields a level-weighted mean band index. These bands are
            // assumed to match the EEGmfMin and EEGmfMax rows.
            List<Float> l = new ArrayList<Float>(FrequencyBandLevelArray.subList(0, Math.min(9, FrequencyBandLevelArray.size())));
            
            float[] array = new float[l.size() + 1];
            
            for (int idx = 1; idx < array.length; ++idx) {
                array[idx] = l.get(idx - 1);
            }
            
            array[0] = 0;
            float meanIndex = focusbandFBProcessing.getInstance().getMeanFreq(array, 1, l.size());
            
            // map the mean band index onto the EEG frequency range of that band
            float mappedNormalizedProbability = (meanIndex / 10.0f) * 9.0f;
            // For example, a meanIndex of 5 maps to 4.5, giving lowerBandIndex 4 and
            // remainderWeight 0.5.
            int lowerBandIndex = (int)Math.floor(mappedNormalizedProbability);
            float remainderWeight = mappedNormalizedProbability - lowerBandIndex;
            
            // Continuing the example, row 4 spans 12 to 15, so the result is 12 + 0.5 * 3 = 13.5.
            double currentMeanFreqNB = EEGmfMin[lowerBandIndex] + remainderWeight * (EEGmfMax[lowerBandIndex] - EEGmfMin[lowerBandIndex]);
            
            double MA_MEANFOCUS_NB_EMA_30s = emaNB_MeanFrequency.updateWithValue(currentMeanFreqNB);
            double MA_MEANFOCUS_NB_MA_30s = maNB_MeanFrequency30Second.updateMovingAverageWithValue(currentMeanFreqNB);
            
            sessionAverage_NB += currentMeanFreqNB;
            
            double SessionMeanFocusNB = (sessionAverage_NB / sessionAverageCount);
            
            DecimalFormat oneDecFormatter = new DecimalFormat("#.##", US_SYMBOLS);
            rawResultsArray.clear();
            // The first four values are band-based: current, session mean, 30-second average and
            // exponential average; the last six are spectrum-based: current, session mean, and the
            // 1, 30, 60 and 300-second averages.
            rawResultsArray.add(oneDecFormatter.format(currentMeanFreqNB));
            rawResultsArray.add(oneDecFormatter.format(SessionMeanFocusNB));
            rawResultsArray.add(oneDecFormatter.format(MA_MEANFOCUS_NB_MA_30s));
            rawResultsArray.add(oneDecFormatter.format(MA_MEANFOCUS_NB_EMA_30s));
            rawResultsArray.add(oneDecFormatter.format(currentMeanFreq));
            rawResultsArray.add(oneDecFormatter.format(SessionMeanFocusFS));
            rawResultsArray.add(oneDecFormatter.format(MA_MEANFOCUS_FS_01));
            rawResultsArray.add(oneDecFormatter.format(MA_MEANFOCUS_FS_30s));
            rawResultsArray.add(oneDecFormatter.format(MA_MEANFOCUS_FS_60s));
            rawResultsArray.add(oneDecFormatter.format(MA_MEANFOCUS_FS_300s));
            
            mfocusbandListener.didReceiveFocusBandData(focusbandListener.MEANFREQUENCY, rawResultsArray);
            
            rawResultsArray.clear();
            // The value is truncated to an int before sending.
            rawResultsArray.add((int)SignalLevel);
            mfocusbandListener.didReceiveFocusBandData(focusbandListener.SIGNALLEVEL, rawResultsArray);
            
            
            if(rawEEG){
                rawResultsArray.clear();
                // Each sample minus its channel's current window mean.
                rawResultsArray.add(arg1 - Ch1_DCLevel);
                rawResultsArray.add(arg2 - Ch2_DCLevel);
                rawResultsArray.add(rawCount);
                
                mfocusbandListener.didReceiveFocusBandData(focusbandConstants.RAWEEG, rawResultsArray);
                
                // Counts 0 to 255 and then returns to 0.
                if(rawCount == 255){
                    rawCount = 0;
                }else{
                    rawCount++;
                }

            }
            
            // Sent only when either channel's state changes, and on the first sample of a session.
            if(Ch1_State != lastCh1_State || Ch2_State != lastCh2_State || firstPass){
                
                rawResultsArray.clear();
                rawResultsArray.add(Ch1_State);
                rawResultsArray.add(Ch2_State);
                mfocusbandListener.didReceiveFocusBandData(focusbandListener.SENSOROFF, rawResultsArray);
                
                lastCh1_State = Ch1_State;
                lastCh2_State = Ch2_State;
                
            }
            
            DecimalFormat fmtDC = new DecimalFormat("#.######", US_SYMBOLS);
            rawResultsArray.clear();
            rawResultsArray.add(fmtDC.format(Ch1_DCLevel));
            rawResultsArray.add(fmtDC.format(Ch2_DCLevel));
            
            // AC part times one million, truncated and then made positive; for example, 0.00125 -
            // 0.001 gives 250.
            int ch1DCuV = Math.abs((int)((arg1 - Ch1_DCLevel) * 1000000));
            int ch2DCuV = Math.abs((int)((arg2 - Ch2_DCLevel) * 1000000));
            
            rawResultsArray.add(ch1DCuV);
            rawResultsArray.add(ch2DCuV);
            
            ch1DCLevel[sampleCount] = Ch1_DCLevel;
            ch2DCLevel[sampleCount] = Ch2_DCLevel;
            
            // Runs once per full block of 128 samples, after the last slot is filled.
            if(sampleCount == 127){
            
                float ch1Sum = 0;
                float ch2Sum = 0;
                for(int i = 0; i < 128; i++){

                    ch1Sum += ch1DCLevel[i];
                    ch2Sum += ch2DCLevel[i];

                }
                

                // Absolute mean DC level of the block.
                float ch1MA = Math.abs(ch1Sum / 128);
                float ch2MA = Math.abs(ch2Sum / 128);
                            
                float ch1SD = 0;
                float ch2SD = 0;
                
                float cm1 = 0;
                float cm2 = 0;

                // Successive differences add up to the last level minus the first, so ch1SD equals
                // ch1DCLevel[127] - ch1DCLevel[0].
                for(int i = 0; i < 128; i++){

                    if (i > 0) {

                        float change1, change2;

                        change1 = (ch1DCLevel[i] - cm1);
                        change2 = (ch2DCLevel[i] - cm2);

                        ch1SD += change1;
                        ch2SD += change2;

                    }

                    cm1 = ch1DCLevel[i];
                    cm2 = ch2DCLevel[i];

                    double ch1SquareMean = Math.pow(ch1DCLevel[i] - ch1MA, 2);
                    double ch2SquareMean = Math.pow(ch2DCLevel[i] - ch2MA, 2);

                }

                float ch1StdDevMA = Math.abs(ch1SD / 128);
                float ch2StdDevMA = Math.abs(ch2SD / 128);

                // For example, a mean of 0.5 with a first level of 0.400 and a last of 0.528 gives
                // 0.128 / 128 = 0.001, a ratio of 500, and 10 * log10(500), about 27.
                double ch1VarCoef = ch1MA / ch1StdDevMA;
                double ch2VarCoef = ch2MA / ch2StdDevMA;

                // A zero change gives 0, in place of the log of an infinite or undefined ratio.
                if(ch1StdDevMA == 0){
                    ch1StdDeviation = 0;
                }else{
                    ch1StdDeviation = 10.0 * Math.log10(ch1VarCoef);
                }

                if(ch2StdDevMA == 0){
                    ch2StdDeviation = 0;
                }else{
                    ch2StdDeviation = 10.0 * Math.log10(ch2VarCoef);
                }
                
                // Each block value is averaged with up to four earlier blocks before it is
                // reported.
                c1DC = ch1DcVar.updateMovingAverageWithValue(ch1StdDeviation);
                c2DC = ch2DcVar.updateMovingAverageWithValue(ch2StdDeviation);
                
            }
            
            rawResultsArray.add(fmtDC.format(c1DC));
            rawResultsArray.add(fmtDC.format(c2DC));
            
            String ch1StateFINAL;
            
            if(Ch1_State){
                ch1StateFINAL = "true";
            }else{
                ch1StateFINAL = "false";
            }
            
            String ch2StateFINAL;
            
            if(Ch2_State){
                ch2StateFINAL = "true";
            }else{
                ch2StateFINAL = "false";
            }
            
            rawResultsArray.add(ch1StateFINAL);
            rawResultsArray.add(ch2StateFINAL);
            rawResultsArray.add(fmtDC.format(arg1));
            rawResultsArray.add(fmtDC.format(arg2));
            rawResultsArray.add(fmtDC.format(arg1 - Ch1_DCLevel));
            rawResultsArray.add(fmtDC.format(arg2 - Ch2_DCLevel));
            
            // Twelve fields, in this order: two DC levels, two AC magnitudes, two block values,
            // two states, two raw samples and two AC values.
            mfocusbandListener.didReceiveFocusBandData(focusbandListener.SENSORCONNECTIVITY, rawResultsArray);
       
            // The end-of-sample counters are updated only after every event has been sent.
            firstPass = false;
            
            sessionAverageCount++;
            
            sampleCount++;
            
            // Wraps the block position so the next sample starts a new block.
            if (sampleCount > 127){
                sampleCount = 0;
            }
            
            if(sessionRunning && saveRawDataFile){
                writeToRawDataFile(arg1, arg2, (arg1 - Ch1_DCLevel), (arg2- Ch2_DCLevel));
            }
            
        }
        
    }
    
    //*************** START: Raw Data File ***************
    
    private BufferedWriter bw = null;
    
    /**
     * Removes any earlier CSV so the session starts without old rows.
     */
    private void deleteRawDataFile(){
        
        File file = new File(this.docDir, "FocusBandRawData.csv");
        
        if (file.exists())
        {
            file.delete();
        }
        
    }
    
    /**
     * FileWriter opens the file for overwrite, so only the header and this session's rows remain;
     * on IOException the stack trace is printed and bw is not replaced.
     */
    private void openRawDataFile(){
        
        try {
            
            File file = new File(this.docDir, "FocusBandRawData.csv");
            
            if (!file.exists())
            {
                file.createNewFile();
            }
            
            FileWriter fw = new FileWriter(file);
            bw = new BufferedWriter(fw);
            
            // Column order matches writeToRawDataFile: sample sequence, the two raw samples, then
            // the two AC values.
            bw.write("seq,ch1AC,ch2AC,ch1DC,ch2DC\r\n");
            
        } catch (IOException e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * bw is left as is after closing, so rows should stop first, as stopProcessing ensures by
     * clearing sessionRunning.
     */
    private void closeRawDataFile(){
        
        try {
            if (bw != null)
                bw.close();
            
        } catch (IOException e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Writes one CSV row per sample, using readCount as the sequence, so the first row of a
     * session has seq 1.
     */
    private void writeToRawDataFile(float arg1, float arg2, float dc1, float dc2){
        
        try {
            
            String temp = "";
            
            temp += String.format("%d", this.readCount) + ",";
            
            // The US locale keeps a decimal point in each value, so the commas stay column
            // separators.
            temp += String.format(Locale.US, "%.6f", arg1) + ",";
            temp += String.format(Locale.US, "%.6f", arg2) + ",";
            temp += String.format(Locale.US, "%.6f", dc1) + ",";
            temp += String.format(Locale.US, "%.6f", dc2);
            
            // bw stays null when the file could not be opened, and the row is then not written.
            if (bw != null)
                bw.write(temp + "\r\n");
            
        } catch (IOException e) {
            e.printStackTrace();
        }
        
    }
    
    //*************** END: Raw Data File ***************
    
}
