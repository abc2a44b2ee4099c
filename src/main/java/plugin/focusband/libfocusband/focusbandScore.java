/*
 * Turns per-update state flags into three scores, reported in this order: the percentage of
 * session time spent in mushin state, the number of quiet-eye runs lasting 350 ms, and a total
 * derived from both. calculateScores updates the fields, and a Timer task built by startScoring
 * sends a snapshot to the listener every updateRate milliseconds while scoresEnabled is true.
 * stopScoring cancels that timer. resetScores zeroes the same state and reports zeros at once. One
 * instance is shared, so scoring state spans every caller.
 */
package plugin.focusband.libfocusband;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import plugin.focusband.libfocusband.api.focusbandListener;

public class focusbandScore {

	private static final String TAG = "focusbandScore";
    private static focusbandScore objScore = null;
	
	private Activity mActivity;
	/**
	 * Gates both the score calculation and each timer message.
	 */
	public Boolean scoresEnabled = false;
	/**
	 * Milliseconds used as both the first delay and the period; it is read only in startScoring,
	 * so a change takes effect at the next start.
	 */
	public int updateRate = 1000;
    private Boolean sessionStarted;
	private long sessionTime;
	
	// mushin score
	private int mushinScore;
	/**
	 * An open mushin run: its start time and its length so far; totalTimeInMushin sums finished
	 * runs.
	 */
	private Boolean didMushinBegin = false;
	private long mushinStartDate;
	private long mushinTimeInterval;
	private long totalTimeInMushin;
	private long sessionStartDate;
	
	//Quieteye Score
	private int quieteyeScore;
	/**
	 * qeCounted ensures a quiet-eye run adds at most one point.
	 */
	private Boolean qeTimeStarted;
	private Boolean qeCounted;
	private double currentMilli;
	private double elapsedTime;
	private double startTime;
	
	private int totalScore;
	
	// timers
	private Timer scoreTimer;
	private ScoreTimerTask scoreTimerTask;
	
    private focusbandListener mfocusbandListener;
    
    private focusbandScore(Context mContext) {
        // private constructor - only 1 object of this class will be created by
        // the singleton class method getInstance
    }

    /**
     * Later Context arguments are ignored once the instance exists.
     */
    public static focusbandScore getInstance(Context mContext) {
        if (objScore == null) {
            objScore = new focusbandScore(mContext);
        }
        return objScore;
    }

    public void setListener(focusbandListener listener){
        mfocusbandListener = listener;
    }

    /**
     * Clears the same fields as resetScores but sends no message; the first score arrives only
     * after updateRate milliseconds.
     */
    public void startScoring(){
		// A timer still running from an earlier start is cancelled first.
		stopScoring();
		mushinScore = 0;
		quieteyeScore = 0;
		totalScore = 0;
		sessionStartDate = System.currentTimeMillis();
		
		mushinStartDate = 0;
		didMushinBegin = false;
		mushinTimeInterval = 0;
		totalTimeInMushin = 0;
		
		currentMilli = 0;
		qeTimeStarted = false;
		qeCounted = false;
		
		sessionStarted = true;
		// set the timer to calculate the biofeedback score
		scoreTimerTask = new ScoreTimerTask();
		scoreTimer = new Timer();
		// The task runs on the Timer's own thread, so the listener is called off the caller's
		// thread.
		scoreTimer.schedule(scoreTimerTask,updateRate,updateRate);
    }
    
    public void stopScoring(){
    	sessionStarted = false;
    	// Cancel score timer
		if (scoreTimer != null) {
			scoreTimer.cancel();
			// Clearing the reference makes repeated stopScoring calls harmless.
			scoreTimer = null;
		}
		
    }
    
    
    public void resetScores(){
		mushinScore = 0;
		quieteyeScore = 0;
		totalScore = 0;
		sessionStartDate = System.currentTimeMillis();
		
		mushinStartDate = 0;
		didMushinBegin = false;
		mushinTimeInterval = 0;
		totalTimeInMushin = 0;
		
		currentMilli = 0;
		qeTimeStarted = false;
		qeCounted = false;
		
    	List<Object> scoreResponseArray = new ArrayList<Object>();
    	scoreResponseArray.add(mushinScore);
    	scoreResponseArray.add(quieteyeScore);
    	scoreResponseArray.add(totalScore);
    	// Get the score updates and call event delegate
    	try
    	{
    		// Any exception, including one from an unset listener, is swallowed.
    		mfocusbandListener.didReceiveFocusBandData(focusbandListener.FOCUSBANDSCORES, scoreResponseArray);		
        }catch (Exception e) {
		}	     	    	
    }
    
    public void calculateScores(int mushinState ,int quietEyeState ){

        if (scoresEnabled) {
            if (mushinState==1) {
                if (!didMushinBegin) {
                    mushinStartDate = System.currentTimeMillis();
                    didMushinBegin = true;
                } else {
                    // The run length only grows on later calls while the state stays 1, so time
                    // since the last call is uncounted.
                    mushinTimeInterval = System.currentTimeMillis() - mushinStartDate;
                }
            } else {
                if (didMushinBegin) {
                    didMushinBegin = false;
                    // Only the last measured interval is banked; time between that call and the
                    // state change is lost.
                    totalTimeInMushin += mushinTimeInterval;
                    mushinTimeInterval = 0;
                    mushinStartDate = 0;
                }
            }

            sessionTime = System.currentTimeMillis() - sessionStartDate;
            // Example: 2000 ms banked plus a 1000 ms open run over a 10000 ms session gives 30.
            // With no elapsed time, 0/0.0 is NaN and the int cast yields 0.
            mushinScore = (int) (100 * (totalTimeInMushin + mushinTimeInterval) / ((double) sessionTime));

            if(quietEyeState==1) {
                if (!qeTimeStarted) {
                    startTime = System.currentTimeMillis();
                    qeTimeStarted = true;
                    qeCounted = false;
                } else {
                    elapsedTime = System.currentTimeMillis() - startTime;
                    // Counts a run once it reaches 350 ms as measured at a call.
                    if ((!qeCounted) && (elapsedTime >= 350)) {
                        quieteyeScore++;
                        qeCounted = true;
                    }
                }
            } else {
                qeTimeStarted = false;
            }
            // Subtracts 10 for each quiet-eye point short of 4, e.g. mushin 50 with one point
            // gives 50 − 30 = 20, floored at 0.
            int nQuieteyeScore = (quieteyeScore > 4) ? 4 : quieteyeScore;
            int nUsedScore = 4 - nQuieteyeScore;
            int nWeightedScore = nUsedScore * 10;
            totalScore =  mushinScore - nWeightedScore;
            if(totalScore < 0) totalScore = 0;
        }

    }
    
    class ScoreTimerTask extends TimerTask
    {
    	 @Override
         public void run() {
    		 // Copies the current scores into the message list at the moment the tick runs.
    		 int mushinScore = focusbandScore.this.mushinScore;
    		 int quieteyeScore = focusbandScore.this.quieteyeScore;
    		 int totalScore = focusbandScore.this.totalScore;
    		 
	    	 List<Object> scoreResponseArray = new ArrayList<Object>();
	    	 scoreResponseArray.add(mushinScore);
	    	 scoreResponseArray.add(quieteyeScore);
	    	 scoreResponseArray.add(totalScore);
	    	 // Get the score updates and call event delegate
        	try
        	{
        		// Checked on every tick, so disabling scores silences messages without cancelling
        		// the timer.
        		if (scoresEnabled) {
	        		mfocusbandListener.didReceiveFocusBandData(focusbandListener.FOCUSBANDSCORES, scoreResponseArray);		
        		}
            }catch (Exception e) {
    		}	 	
    	 }
    }


}
