/*
 * Builds one of several fixed in-memory profiles and reports it to a registered listener. Callers
 * get the single shared instance through getInstance, register a listener with setListener, and
 * then call loadProfile with a profile name. loadProfile picks a branch by exact string match on
 * "EEG", "Fish" or "FULL", and uses a default set of bands for any other name. It fills a
 * profile-level Hashtable and a list of per-band Hashtables, then derives the list of band names
 * from the band list. It passes the band names and then the profile name to the listener before
 * marking the profile as loaded, and other code can read the results afterwards through the
 * fields.
 */
package plugin.focusband.libfocusband;

import android.content.Context;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import plugin.focusband.libfocusband.api.focusbandListener;

/**
 * Holds the most recently loaded profile as mutable state on one shared instance: the
 * profile-level settings, the per-band settings and the band names. Every caller of getInstance
 * gets this same object, so a loadProfile call from anywhere replaces what all other readers of
 * these fields see.
 */
public class focusbandProfile {


    /**
     * The single shared instance. It is created lazily on the first getInstance call and nothing
     * in this class sets it back to null, so it lasts as long as the class stays loaded.
     */
    private static focusbandProfile objProfile;
    /**
     * Per-band settings of the last loaded profile, one Hashtable per band. Each table has the
     * same ten keys: name, processMethod, processKind, index, frequencyMin, frequencyMax,
     * thresholdMin, thresholdMax, sensitivity and profileName. The field is null until the first
     * loadProfile call. Each load assigns a brand-new list instead of clearing this one, so a
     * reference taken before a reload keeps the old bands. In every branch, the stored index of
     * each band equals its position in this list.
     */
    public List<Hashtable> frequencyBands;
    /**
     * Becomes true only after loadProfile has built the tables and both listener calls have
     * returned. If either callback throws, the flag keeps its earlier value. No code here sets it
     * back to false, so after one successful load it stays true during and after later loads,
     * including a later load that fails.
     */
    public boolean isProfileLoaded = false;
    /**
     * Names of the bands in frequencyBands, in the same order. Unlike frequencyBands, this one
     * list object lives as long as the instance and is cleared and refilled in place on each load.
     * Anyone holding a reference to it, including a listener that kept the list it was handed,
     * sees its contents change on the next load.
     */
    public List<String> frequencyBandNames = new ArrayList<>();
    /**
     * Profile-level settings of the last load: name, response, FocusbandGain, frequencyMin,
     * frequencyMax, meanFrequencyMin and meanFrequencyMax. Every branch stores the same numbers:
     * response 1, gain 5, and 1 to 44 for both the frequency pair and the mean-frequency pair.
     * Only the name differs. A new Hashtable replaces this one at the start of each load.
     */
    Hashtable<String,Object> focusbandLoadedProfile;
    private static final String TAG = "focusbandProfile";


    /**
     * Receives the load results. It starts null and is set only by setListener. loadProfile calls
     * it without a null check, so a listener must be registered before the first load. Otherwise
     * the first callback throws NullPointerException after the fields have already been refilled,
     * and isProfileLoaded is not set.
     */
    private focusbandListener mfocusbandListener;


    /**
     * Private, so the only instance is the one getInstance creates.
     */
    private focusbandProfile(Context context) {
    }
    /**
     * Returns the shared instance, creating it on the first call. Later calls return that same
     * object without building another one, whatever Context they pass.
     */
    public static focusbandProfile getInstance(Context context){
        if(objProfile==null) {
            objProfile = new focusbandProfile(context);
        }
        return objProfile;
    }

    /**
     * Replaces any previously registered listener. Only one is kept, and each later load reports
     * to whichever listener was set last. A null argument is stored as given and makes the next
     * loadProfile throw at its first callback.
     */
    public void setListener(focusbandListener listener) {
        mfocusbandListener = listener;
    }

    /**
     * Rebuilds the profile for the given name and reports it. It replaces the profile table and
     * band list, fills them in one branch, derives the band names, sends the names and then the
     * profile name to the listener, and finally sets isProfileLoaded. Matching uses String.equals,
     * so it is exact and case-sensitive: "eeg" or "Full" fall through to the default branch. A
     * null name throws NullPointerException at the first comparison, after the two fields at the
     * top have already been replaced with empty containers.
     */
    public void loadProfile(String profileName){
        // Assigned to the field before any branch runs. If the load fails after this point,
        // readers see an empty or partly filled profile table, not the previous one.
        focusbandLoadedProfile = new Hashtable<String, Object>();
        // Scratch reference for the band being built. Each band block points it at a new Hashtable
        // before its puts. If one table were reused, the list would hold the same object many
        // times and every entry would show the last band's values.
        Hashtable<String, Object> focusbandnewProfile = new Hashtable<String, Object>();
        // A new list, not clear() on the old one, so whoever still holds the previous
        // frequencyBands keeps the previous bands unchanged.
        frequencyBands = new ArrayList<>();
        // EEG branch: 23 bands in list order with indices 0 to 22. Indices 0 to 15 have
        // processKind "level" and 16 to 22 have processKind "state", so a reader can split the
        // list by that key without knowing the positions.
        if(profileName.equals("EEG")) {
            // Every value is either a String or an int autoboxed to Integer, so readers must cast
            // get() results to those types. The other three branches put the same keys and numbers
            // here, so only the name identifies the loaded profile.
            focusbandLoadedProfile.put("name","EEG");
            focusbandLoadedProfile.put("response",1);
            focusbandLoadedProfile.put("FocusbandGain",5);
            focusbandLoadedProfile.put("frequencyMax",44);
            focusbandLoadedProfile.put("frequencyMin",1);
            focusbandLoadedProfile.put("meanFrequencyMin",1);
            focusbandLoadedProfile.put("meanFrequencyMax",44);
            // Every band range lies inside the profile's 1 to 44. In the named EEG bands,
            // neighbouring bands share an end point: Delta ends at 4 where Theta starts, Theta
            // ends at 8 where Low Alpha starts, and so on up to Gamma's 37.
            focusbandnewProfile = new Hashtable<String, Object>();
            //Frequency Bands
            focusbandnewProfile.put("name","Delta");
            // Delta here is the only band in any branch whose processMethod is "min"; every other
            // band in all four branches uses "avg".
            focusbandnewProfile.put("processMethod","min");
            focusbandnewProfile.put("processKind","level");
            // Index 0 matches this band's position in frequencyBands, so frequencyBands.get(0) and
            // frequencyBandNames.get(0) both refer to Delta after an EEG load.
            focusbandnewProfile.put("index", 0);
            focusbandnewProfile.put("frequencyMin",1);
            focusbandnewProfile.put("frequencyMax",4);
            // Delta's threshold range of 51 to 240 matches Left Brain further down in this branch.
            // In the same way, Theta's 40 to 50, the alpha pair's 21 to 39 and SMR's 5 to 20 match
            // Light, Medium and Deep Mushin.
            focusbandnewProfile.put("thresholdMin",51);
            focusbandnewProfile.put("thresholdMax",240);
            // sensitivity is 240 in every band of every branch, which is also the largest
            // thresholdMax used anywhere in this class.
            focusbandnewProfile.put("sensitivity",240);
            // Each band records the profile it came from, so a single band table taken out of the
            // list can still be tied to its profile. This matters because index values restart at
            // 0 in every branch.
            focusbandnewProfile.put("profileName","EEG");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            // Theta covers 4 to 8, with threshold range 40 to 50. Its lower frequency end 4 is
            // Delta's upper end, so frequency 4 lies in both bands' ranges.
            focusbandnewProfile.put("name","Theta");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 1);
            focusbandnewProfile.put("frequencyMin",4);
            focusbandnewProfile.put("frequencyMax",8);
            focusbandnewProfile.put("thresholdMin",40);
            focusbandnewProfile.put("thresholdMax",50);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","EEG");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            // Low Alpha (8 to 10) and High Alpha (10 to 12) have identical thresholds of 21 to 39.
            // They differ only in name, index and frequency range, and they share the end point
            // 10.
            focusbandnewProfile.put("name","Low Alpha");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 2);
            focusbandnewProfile.put("frequencyMin",8);
            focusbandnewProfile.put("frequencyMax",10);
            focusbandnewProfile.put("thresholdMin",21);
            focusbandnewProfile.put("thresholdMax",39);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","EEG");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","High Alpha");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 3);
            focusbandnewProfile.put("frequencyMin",10);
            focusbandnewProfile.put("frequencyMax",12);
            focusbandnewProfile.put("thresholdMin",21);
            focusbandnewProfile.put("thresholdMax",39);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","EEG");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            // SMR takes 12 to 15, with the lowest threshold range of the first five bands, 5 to
            // 20. With Delta, Theta and the alpha pair, these thresholds split 5 to 240 as 5 to
            // 20, 21 to 39, 40 to 50 and 51 to 240, with no gap or overlap.
            focusbandnewProfile.put("name","SMR");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 4);
            focusbandnewProfile.put("frequencyMin",12);
            focusbandnewProfile.put("frequencyMax",15);
            focusbandnewProfile.put("thresholdMin",5);
            focusbandnewProfile.put("thresholdMax",20);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","EEG");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            // Low Beta, Beta and High Beta split thresholds 5 to 240 into three ranges with no gap
            // or overlap: 100 to 240, 50 to 99 and 5 to 49. For example, 75 lies only in Beta's
            // range. Their frequency ranges run 15 to 23, 23 to 30 and 30 to 37.
            focusbandnewProfile.put("name","Low Beta");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 5);
            focusbandnewProfile.put("frequencyMin",15);
            focusbandnewProfile.put("frequencyMax",23);
            focusbandnewProfile.put("thresholdMin",100);
            focusbandnewProfile.put("thresholdMax",240);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","EEG");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            // Beta starts at 23, where Low Beta ends, and ends at 30, where High Beta starts.
            focusbandnewProfile.put("name","Beta");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 6);
            focusbandnewProfile.put("frequencyMin",23);
            focusbandnewProfile.put("frequencyMax",30);
            focusbandnewProfile.put("thresholdMin",50);
            focusbandnewProfile.put("thresholdMax",99);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","EEG");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","High Beta");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 7);
            focusbandnewProfile.put("frequencyMin",30);
            focusbandnewProfile.put("frequencyMax",37);
            focusbandnewProfile.put("thresholdMin",5);
            focusbandnewProfile.put("thresholdMax",49);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","EEG");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            // Gamma runs 37 to 44, reaching the top of the profile range, and has the same
            // thresholds of 5 to 49 as High Beta.
            focusbandnewProfile.put("name","Gamma");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 8);
            focusbandnewProfile.put("frequencyMin",37);
            focusbandnewProfile.put("frequencyMax",44);
            focusbandnewProfile.put("thresholdMin",5);
            focusbandnewProfile.put("thresholdMax",49);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","EEG");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            // One to Five are single-frequency bands at indices 9 to 13. For each, frequencyMin
            // equals frequencyMax: 1, 2, 3, 4 and 5. All five have thresholds 150 to 190. Their
            // frequencies also fall inside Delta's 1 to 4 and Theta's 4 to 8, so the EEG list
            // covers those frequencies more than once.
            focusbandnewProfile.put("name","One");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 9);
            focusbandnewProfile.put("frequencyMin",1);
            focusbandnewProfile.put("frequencyMax",1);
            focusbandnewProfile.put("thresholdMin",150);
            focusbandnewProfile.put("thresholdMax",190);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","EEG");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","Two");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 10);
            focusbandnewProfile.put("frequencyMin",2);
            focusbandnewProfile.put("frequencyMax",2);
            focusbandnewProfile.put("thresholdMin",150);
            focusbandnewProfile.put("thresholdMax",190);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","EEG");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","Three");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 11);
            focusbandnewProfile.put("frequencyMin",3);
            focusbandnewProfile.put("frequencyMax",3);
            focusbandnewProfile.put("thresholdMin",150);
            focusbandnewProfile.put("thresholdMax",190);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","EEG");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","Four");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 12);
            focusbandnewProfile.put("frequencyMin",4);
            focusbandnewProfile.put("frequencyMax",4);
            focusbandnewProfile.put("thresholdMin",150);
            focusbandnewProfile.put("thresholdMax",190);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","EEG");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","Five");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 13);
            focusbandnewProfile.put("frequencyMin",5);
            focusbandnewProfile.put("frequencyMax",5);
            focusbandnewProfile.put("thresholdMin",150);
            focusbandnewProfile.put("thresholdMax",190);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","EEG");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            // Alpha_Full spans 8 to 12, which joins Low Alpha (8 to 10) and High Alpha (10 to 12)
            // into one band at index 14.
            focusbandnewProfile.put("name","Alpha_Full");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 14);
            focusbandnewProfile.put("frequencyMin",8);
            focusbandnewProfile.put("frequencyMax",12);
            focusbandnewProfile.put("thresholdMin",150);
            focusbandnewProfile.put("thresholdMax",190);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","EEG");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            // Beta_Full spans 15 to 38. It starts where Low Beta starts and ends at 38, above High
            // Beta's 37 and inside Gamma's 37 to 44. Like Alpha_Full, it uses thresholds 150 to
            // 190.
            focusbandnewProfile.put("name","Beta_Full");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 15);
            focusbandnewProfile.put("frequencyMin",15);
            focusbandnewProfile.put("frequencyMax",38);
            focusbandnewProfile.put("thresholdMin",150);
            focusbandnewProfile.put("thresholdMax",190);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","EEG");
            frequencyBands.add(focusbandnewProfile);

            //##############################################
            //MEDITATION////////////////////////////////////
            //##############################################

            //Frequency Bands
            focusbandnewProfile = new Hashtable<String, Object>();
            // Left Brain and the three Mushin bands share one frequency range, 4 to 44, and differ
            // only in thresholds: 51 to 240, 40 to 50, 21 to 39 and 5 to 20. These four ranges
            // cover 5 to 240 with no gap or overlap, so any integer in that span lies in exactly
            // one of them. For example, 30 lies only in Medium Mushin's 21 to 39.
            focusbandnewProfile.put("name","Left Brain");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","state");
            focusbandnewProfile.put("index", 16);
            focusbandnewProfile.put("frequencyMin",4);
            focusbandnewProfile.put("frequencyMax",44);
            focusbandnewProfile.put("thresholdMin",51);
            focusbandnewProfile.put("thresholdMax",240);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","EEG");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","Light Mushin");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","state");
            focusbandnewProfile.put("index", 17);
            focusbandnewProfile.put("frequencyMin",4);
            focusbandnewProfile.put("frequencyMax",44);
            focusbandnewProfile.put("thresholdMin",40);
            focusbandnewProfile.put("thresholdMax",50);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","EEG");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","Medium Mushin");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","state");
            focusbandnewProfile.put("index", 18);
            focusbandnewProfile.put("frequencyMin",4);
            focusbandnewProfile.put("frequencyMax",44);
            focusbandnewProfile.put("thresholdMin",21);
            focusbandnewProfile.put("thresholdMax",39);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","EEG");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","Deep Mushin");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","state");
            focusbandnewProfile.put("index", 19);
            focusbandnewProfile.put("frequencyMin",4);
            focusbandnewProfile.put("frequencyMax",44);
            focusbandnewProfile.put("thresholdMin",5);
            focusbandnewProfile.put("thresholdMax",20);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","EEG");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            // Light, Medium and Deep Alpha share the range 8 to 14 and split 5 to 240 as 50 to
            // 240, 31 to 49 and 5 to 30. In these two tables processKind is put before
            // processMethod; key order has no effect on a Hashtable, so the stored keys match
            // every other band.
            focusbandnewProfile.put("name","Light Alpha");
            focusbandnewProfile.put("processKind","state");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("index", 20);
            focusbandnewProfile.put("frequencyMin",8);
            focusbandnewProfile.put("frequencyMax",14);
            focusbandnewProfile.put("thresholdMin",50);
            focusbandnewProfile.put("thresholdMax",240);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","EEG");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","Medium Alpha");
            focusbandnewProfile.put("processKind","state");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("index", 21);
            focusbandnewProfile.put("frequencyMin",8);
            focusbandnewProfile.put("frequencyMax",14);
            focusbandnewProfile.put("thresholdMin",31);
            focusbandnewProfile.put("thresholdMax",49);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","EEG");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            // Deep Alpha is the last EEG band at index 22, so after an EEG load
            // frequencyBands.size() and frequencyBandNames.size() are both 23.
            focusbandnewProfile.put("name","Deep Alpha");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","state");
            focusbandnewProfile.put("index", 22);
            focusbandnewProfile.put("frequencyMin",8);
            focusbandnewProfile.put("frequencyMax",14);
            focusbandnewProfile.put("thresholdMin",5);
            focusbandnewProfile.put("thresholdMax",30);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","EEG");
            frequencyBands.add(focusbandnewProfile);

        }else if(profileName.equals("Fish")){

            // Fish branch: the same seven state bands as the last seven of EEG, with the same
            // names, ranges and thresholds. They are renumbered 0 to 6 and tagged with profileName
            // "Fish". No level bands are added, so after this load frequencyBands holds exactly
            // these seven.
            focusbandLoadedProfile.put("name","Fish");
            focusbandLoadedProfile.put("response",1);
            focusbandLoadedProfile.put("FocusbandGain",5);
            focusbandLoadedProfile.put("frequencyMax",44);
            focusbandLoadedProfile.put("frequencyMin",1);
            focusbandLoadedProfile.put("meanFrequencyMin",1);
            focusbandLoadedProfile.put("meanFrequencyMax",44);


            //MEDITATION
            focusbandnewProfile = new Hashtable<String, Object>();
            // Left Brain has index 0 here but 16 in the EEG branch, so an index only identifies a
            // band together with the profileName stored beside it.
            focusbandnewProfile.put("name","Left Brain");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","state");
            focusbandnewProfile.put("index", 0);
            focusbandnewProfile.put("frequencyMin",4);
            focusbandnewProfile.put("frequencyMax",44);
            focusbandnewProfile.put("thresholdMin",51);
            focusbandnewProfile.put("thresholdMax",240);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","Fish");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            // processKind comes before processMethod in this table, which changes nothing, because
            // Hashtable lookups do not depend on insertion order.
            focusbandnewProfile.put("name","Light Mushin");
            focusbandnewProfile.put("processKind","state");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("index", 1);
            focusbandnewProfile.put("frequencyMin",4);
            focusbandnewProfile.put("frequencyMax",44);
            focusbandnewProfile.put("thresholdMin",40);
            focusbandnewProfile.put("thresholdMax",50);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","Fish");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","Medium Mushin");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","state");
            focusbandnewProfile.put("index", 2);
            focusbandnewProfile.put("frequencyMin",4);
            focusbandnewProfile.put("frequencyMax",44);
            focusbandnewProfile.put("thresholdMin",21);
            focusbandnewProfile.put("thresholdMax",39);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","Fish");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","Deep Mushin");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","state");
            focusbandnewProfile.put("index", 3);
            focusbandnewProfile.put("frequencyMin",4);
            focusbandnewProfile.put("frequencyMax",44);
            focusbandnewProfile.put("thresholdMin",5);
            focusbandnewProfile.put("thresholdMax",20);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","Fish");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            // The alpha trio repeats the EEG split exactly: 50 to 240, 31 to 49 and 5 to 30 over 8
            // to 14, now at indices 4, 5 and 6.
            focusbandnewProfile.put("name","Light Alpha");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","state");
            focusbandnewProfile.put("index", 4);
            focusbandnewProfile.put("frequencyMin",8);
            focusbandnewProfile.put("frequencyMax",14);
            focusbandnewProfile.put("thresholdMin",50);
            focusbandnewProfile.put("thresholdMax",240);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","Fish");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","Medium Alpha");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","state");
            focusbandnewProfile.put("index", 5);
            focusbandnewProfile.put("frequencyMin",8);
            focusbandnewProfile.put("frequencyMax",14);
            focusbandnewProfile.put("thresholdMin",31);
            focusbandnewProfile.put("thresholdMax",49);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","Fish");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","Deep Alpha");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","state");
            focusbandnewProfile.put("index", 6);
            focusbandnewProfile.put("frequencyMin",8);
            focusbandnewProfile.put("frequencyMax",14);
            focusbandnewProfile.put("thresholdMin",5);
            focusbandnewProfile.put("thresholdMax",30);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","Fish");
            frequencyBands.add(focusbandnewProfile);

        }else if(profileName.equals("FULL")){

            // FULL branch: 44 single-frequency level bands, one for each integer from 1 to 44,
            // each named by that integer as a decimal string. All have thresholds 51 to 240 and
            // sensitivity 240, so they differ only in name, index and frequency.
            focusbandLoadedProfile.put("name","FULL");
            focusbandLoadedProfile.put("response",1);
            focusbandLoadedProfile.put("FocusbandGain",5);
            focusbandLoadedProfile.put("frequencyMax",44);
            focusbandLoadedProfile.put("frequencyMin",1);
            focusbandLoadedProfile.put("meanFrequencyMin",1);
            focusbandLoadedProfile.put("meanFrequencyMax",44);

            //Frequency Bands
            focusbandnewProfile = new Hashtable<String, Object>();
            // In this branch a band's index is its frequency minus one, and its name is the
            // frequency in digits. Band "1" has index 0 and range 1 to 1. Band "10", further down,
            // has index 9 and range 10 to 10.
            focusbandnewProfile.put("name","1");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 0);
            focusbandnewProfile.put("frequencyMin",1);
            focusbandnewProfile.put("frequencyMax",1);
            focusbandnewProfile.put("thresholdMin",51);
            focusbandnewProfile.put("thresholdMax",240);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","FULL");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            // The name is a String such as "2", not an Integer, so a reader that casts name to
            // String, as the loop after the branches does, works for this branch too.
            focusbandnewProfile.put("name","2");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 1);
            focusbandnewProfile.put("frequencyMin",2);
            focusbandnewProfile.put("frequencyMax",2);
            focusbandnewProfile.put("thresholdMin",51);
            focusbandnewProfile.put("thresholdMax",240);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","FULL");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","3");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 2);
            focusbandnewProfile.put("frequencyMin",3);
            focusbandnewProfile.put("frequencyMax",3);
            focusbandnewProfile.put("thresholdMin",51);
            focusbandnewProfile.put("thresholdMax",240);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","FULL");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","4");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 3);
            focusbandnewProfile.put("frequencyMin",4);
            focusbandnewProfile.put("frequencyMax",4);
            focusbandnewProfile.put("thresholdMin",51);
            focusbandnewProfile.put("thresholdMax",240);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","FULL");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","5");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 4);
            focusbandnewProfile.put("frequencyMin",5);
            focusbandnewProfile.put("frequencyMax",5);
            focusbandnewProfile.put("thresholdMin",51);
            focusbandnewProfile.put("thresholdMax",240);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","FULL");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","6");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 5);
            focusbandnewProfile.put("frequencyMin",6);
            focusbandnewProfile.put("frequencyMax",6);
            focusbandnewProfile.put("thresholdMin",51);
            focusbandnewProfile.put("thresholdMax",240);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","FULL");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","7");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 6);
            focusbandnewProfile.put("frequencyMin",7);
            focusbandnewProfile.put("frequencyMax",7);
            focusbandnewProfile.put("thresholdMin",51);
            focusbandnewProfile.put("thresholdMax",240);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","FULL");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","8");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 7);
            focusbandnewProfile.put("frequencyMin",8);
            focusbandnewProfile.put("frequencyMax",8);
            focusbandnewProfile.put("thresholdMin",51);
            focusbandnewProfile.put("thresholdMax",240);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","FULL");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","9");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 8);
            focusbandnewProfile.put("frequencyMin",9);
            focusbandnewProfile.put("frequencyMax",9);
            focusbandnewProfile.put("thresholdMin",51);
            focusbandnewProfile.put("thresholdMax",240);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","FULL");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","10");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 9);
            focusbandnewProfile.put("frequencyMin",10);
            focusbandnewProfile.put("frequencyMax",10);
            focusbandnewProfile.put("thresholdMin",51);
            focusbandnewProfile.put("thresholdMax",240);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","FULL");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","11");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 10);
            focusbandnewProfile.put("frequencyMin",11);
            focusbandnewProfile.put("frequencyMax",11);
            focusbandnewProfile.put("thresholdMin",51);
            focusbandnewProfile.put("thresholdMax",240);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","FULL");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","12");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 11);
            focusbandnewProfile.put("frequencyMin",12);
            focusbandnewProfile.put("frequencyMax",12);
            focusbandnewProfile.put("thresholdMin",51);
            focusbandnewProfile.put("thresholdMax",240);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","FULL");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","13");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 12);
            focusbandnewProfile.put("frequencyMin",13);
            focusbandnewProfile.put("frequencyMax",13);
            focusbandnewProfile.put("thresholdMin",51);
            focusbandnewProfile.put("thresholdMax",240);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","FULL");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","14");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 13);
            focusbandnewProfile.put("frequencyMin",14);
            focusbandnewProfile.put("frequencyMax",14);
            focusbandnewProfile.put("thresholdMin",51);
            focusbandnewProfile.put("thresholdMax",240);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","FULL");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","15");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 14);
            focusbandnewProfile.put("frequencyMin",15);
            focusbandnewProfile.put("frequencyMax",15);
            focusbandnewProfile.put("thresholdMin",51);
            focusbandnewProfile.put("thresholdMax",240);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","FULL");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","16");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 15);
            focusbandnewProfile.put("frequencyMin",16);
            focusbandnewProfile.put("frequencyMax",16);
            focusbandnewProfile.put("thresholdMin",51);
            focusbandnewProfile.put("thresholdMax",240);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","FULL");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","17");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 16);
            focusbandnewProfile.put("frequencyMin",17);
            focusbandnewProfile.put("frequencyMax",17);
            focusbandnewProfile.put("thresholdMin",51);
            focusbandnewProfile.put("thresholdMax",240);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","FULL");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","18");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 17);
            focusbandnewProfile.put("frequencyMin",18);
            focusbandnewProfile.put("frequencyMax",18);
            focusbandnewProfile.put("thresholdMin",51);
            focusbandnewProfile.put("thresholdMax",240);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","FULL");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","19");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 18);
            focusbandnewProfile.put("frequencyMin",19);
            focusbandnewProfile.put("frequencyMax",19);
            focusbandnewProfile.put("thresholdMin",51);
            focusbandnewProfile.put("thresholdMax",240);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","FULL");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","20");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 19);
            focusbandnewProfile.put("frequencyMin",20);
            focusbandnewProfile.put("frequencyMax",20);
            focusbandnewProfile.put("thresholdMin",51);
            focusbandnewProfile.put("thresholdMax",240);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","FULL");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","21");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 20);
            focusbandnewProfile.put("frequencyMin",21);
            focusbandnewProfile.put("frequencyMax",21);
            focusbandnewProfile.put("thresholdMin",51);
            focusbandnewProfile.put("thresholdMax",240);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","FULL");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","22");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 21);
            focusbandnewProfile.put("frequencyMin",22);
            focusbandnewProfile.put("frequencyMax",22);
            focusbandnewProfile.put("thresholdMin",51);
            focusbandnewProfile.put("thresholdMax",240);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","FULL");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","23");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 22);
            focusbandnewProfile.put("frequencyMin",23);
            focusbandnewProfile.put("frequencyMax",23);
            focusbandnewProfile.put("thresholdMin",51);
            focusbandnewProfile.put("thresholdMax",240);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","FULL");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","24");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 23);
            focusbandnewProfile.put("frequencyMin",24);
            focusbandnewProfile.put("frequencyMax",24);
            focusbandnewProfile.put("thresholdMin",51);
            focusbandnewProfile.put("thresholdMax",240);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","FULL");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","25");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 24);
            focusbandnewProfile.put("frequencyMin",25);
            focusbandnewProfile.put("frequencyMax",25);
            focusbandnewProfile.put("thresholdMin",51);
            focusbandnewProfile.put("thresholdMax",240);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","FULL");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","26");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 25);
            focusbandnewProfile.put("frequencyMin",26);
            focusbandnewProfile.put("frequencyMax",26);
            focusbandnewProfile.put("thresholdMin",51);
            focusbandnewProfile.put("thresholdMax",240);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","FULL");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","27");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 26);
            focusbandnewProfile.put("frequencyMin",27);
            focusbandnewProfile.put("frequencyMax",27);
            focusbandnewProfile.put("thresholdMin",51);
            focusbandnewProfile.put("thresholdMax",240);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","FULL");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","28");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 27);
            focusbandnewProfile.put("frequencyMin",28);
            focusbandnewProfile.put("frequencyMax",28);
            focusbandnewProfile.put("thresholdMin",51);
            focusbandnewProfile.put("thresholdMax",240);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","FULL");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","29");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 28);
            focusbandnewProfile.put("frequencyMin",29);
            focusbandnewProfile.put("frequencyMax",29);
            focusbandnewProfile.put("thresholdMin",51);
            focusbandnewProfile.put("thresholdMax",240);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","FULL");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","30");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 29);
            focusbandnewProfile.put("frequencyMin",30);
            focusbandnewProfile.put("frequencyMax",30);
            focusbandnewProfile.put("thresholdMin",51);
            focusbandnewProfile.put("thresholdMax",240);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","FULL");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","31");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 30);
            focusbandnewProfile.put("frequencyMin",31);
            focusbandnewProfile.put("frequencyMax",31);
            focusbandnewProfile.put("thresholdMin",51);
            focusbandnewProfile.put("thresholdMax",240);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","FULL");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","32");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 31);
            focusbandnewProfile.put("frequencyMin",32);
            focusbandnewProfile.put("frequencyMax",32);
            focusbandnewProfile.put("thresholdMin",51);
            focusbandnewProfile.put("thresholdMax",240);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","FULL");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","33");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 32);
            focusbandnewProfile.put("frequencyMin",33);
            focusbandnewProfile.put("frequencyMax",33);
            focusbandnewProfile.put("thresholdMin",51);
            focusbandnewProfile.put("thresholdMax",240);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","FULL");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","34");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 33);
            focusbandnewProfile.put("frequencyMin",34);
            focusbandnewProfile.put("frequencyMax",34);
            focusbandnewProfile.put("thresholdMin",51);
            focusbandnewProfile.put("thresholdMax",240);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","FULL");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","35");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 34);
            focusbandnewProfile.put("frequencyMin",35);
            focusbandnewProfile.put("frequencyMax",35);
            focusbandnewProfile.put("thresholdMin",51);
            focusbandnewProfile.put("thresholdMax",240);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","FULL");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","36");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 35);
            focusbandnewProfile.put("frequencyMin",36);
            focusbandnewProfile.put("frequencyMax",36);
            focusbandnewProfile.put("thresholdMin",51);
            focusbandnewProfile.put("thresholdMax",240);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","FULL");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","37");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 36);
            focusbandnewProfile.put("frequencyMin",37);
            focusbandnewProfile.put("frequencyMax",37);
            focusbandnewProfile.put("thresholdMin",51);
            focusbandnewProfile.put("thresholdMax",240);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","FULL");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","38");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 37);
            focusbandnewProfile.put("frequencyMin",38);
            focusbandnewProfile.put("frequencyMax",38);
            focusbandnewProfile.put("thresholdMin",51);
            focusbandnewProfile.put("thresholdMax",240);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","FULL");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","39");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 38);
            focusbandnewProfile.put("frequencyMin",39);
            focusbandnewProfile.put("frequencyMax",39);
            focusbandnewProfile.put("thresholdMin",51);
            focusbandnewProfile.put("thresholdMax",240);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","FULL");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","40");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 39);
            focusbandnewProfile.put("frequencyMin",40);
            focusbandnewProfile.put("frequencyMax",40);
            focusbandnewProfile.put("thresholdMin",51);
            focusbandnewProfile.put("thresholdMax",240);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","FULL");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","41");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 40);
            focusbandnewProfile.put("frequencyMin",41);
            focusbandnewProfile.put("frequencyMax",41);
            focusbandnewProfile.put("thresholdMin",51);
            focusbandnewProfile.put("thresholdMax",240);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","FULL");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","42");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 41);
            focusbandnewProfile.put("frequencyMin",42);
            focusbandnewProfile.put("frequencyMax",42);
            focusbandnewProfile.put("thresholdMin",51);
            focusbandnewProfile.put("thresholdMax",240);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","FULL");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","43");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 42);
            focusbandnewProfile.put("frequencyMin",43);
            focusbandnewProfile.put("frequencyMax",43);
            focusbandnewProfile.put("thresholdMin",51);
            focusbandnewProfile.put("thresholdMax",240);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","FULL");
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            // Band "44" at index 43 reaches the top of the profile range. The 44 bands therefore
            // cover 1 to 44 one integer at a time with no repeats, and a FULL load leaves 44
            // entries in frequencyBandNames.
            focusbandnewProfile.put("name","44");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 43);
            focusbandnewProfile.put("frequencyMin",44);
            focusbandnewProfile.put("frequencyMax",44);
            focusbandnewProfile.put("thresholdMin",51);
            focusbandnewProfile.put("thresholdMax",240);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName","FULL");
            frequencyBands.add(focusbandnewProfile);

        }else {
            //Default profile, named after the requested profile
            focusbandLoadedProfile.put("name",profileName);
            // Default branch, reached for any name other than the three exact matches. The
            // requested name is stored as the profile name and as every band's profileName. For
            // example, loadProfile("Custom") gives a profile and 16 bands all tagged "Custom". The
            // band set is the same for every such name: indices 0 to 10 have processKind "state"
            // and 11 to 15 have processKind "level".
            focusbandLoadedProfile.put("response",1);
            focusbandLoadedProfile.put("FocusbandGain",5);
            focusbandLoadedProfile.put("frequencyMax",44);
            focusbandLoadedProfile.put("frequencyMin",1);
            focusbandLoadedProfile.put("meanFrequencyMin",1);
            focusbandLoadedProfile.put("meanFrequencyMax",44);

            //Frequency Bands
            focusbandnewProfile = new Hashtable<String, Object>();
            // The first four bands match EEG's Left Brain and Mushin bands in range 4 to 44 and
            // thresholds, but here they are numbered 0 to 3.
            focusbandnewProfile.put("name","Left Brain");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","state");
            focusbandnewProfile.put("index", 0);
            focusbandnewProfile.put("frequencyMin",4);
            focusbandnewProfile.put("frequencyMax",44);
            focusbandnewProfile.put("thresholdMin",51);
            focusbandnewProfile.put("thresholdMax",240);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName",profileName);
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            // The profileName value here is the caller's string itself. Hashtable rejects null
            // values, but a null name never reaches this point because the first equals call has
            // already thrown.
            focusbandnewProfile.put("name","Light Mushin");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","state");
            focusbandnewProfile.put("index", 1);
            focusbandnewProfile.put("frequencyMin",4);
            focusbandnewProfile.put("frequencyMax",44);
            focusbandnewProfile.put("thresholdMin",40);
            focusbandnewProfile.put("thresholdMax",50);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName",profileName);
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","Medium Mushin");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","state");
            focusbandnewProfile.put("index", 2);
            focusbandnewProfile.put("frequencyMin",4);
            focusbandnewProfile.put("frequencyMax",44);
            focusbandnewProfile.put("thresholdMin",21);
            focusbandnewProfile.put("thresholdMax",39);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName",profileName);
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","Deep Mushin");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","state");
            focusbandnewProfile.put("index", 3);
            focusbandnewProfile.put("frequencyMin",4);
            focusbandnewProfile.put("frequencyMax",44);
            focusbandnewProfile.put("thresholdMin",5);
            focusbandnewProfile.put("thresholdMax",20);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName",profileName);
            frequencyBands.add(focusbandnewProfile);

            //FOCUS
            focusbandnewProfile = new Hashtable<String, Object>();
            // Wide, Medium and Narrow Focus share range 4 to 9 and split thresholds 5 to 240 as
            // 100 to 240, 50 to 99 and 5 to 49. This is the same split as EEG's Low Beta, Beta and
            // High Beta over a different frequency range.
            focusbandnewProfile.put("name","Wide Focus");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","state");
            focusbandnewProfile.put("index", 4);
            focusbandnewProfile.put("frequencyMin",4);
            focusbandnewProfile.put("frequencyMax",9);
            focusbandnewProfile.put("thresholdMin",100);
            focusbandnewProfile.put("thresholdMax",240);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName",profileName);
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","Medium Focus");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","state");
            focusbandnewProfile.put("index", 5);
            focusbandnewProfile.put("frequencyMin",4);
            focusbandnewProfile.put("frequencyMax",9);
            focusbandnewProfile.put("thresholdMin",50);
            focusbandnewProfile.put("thresholdMax",99);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName",profileName);
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","Narrow Focus");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","state");
            focusbandnewProfile.put("index", 6);
            focusbandnewProfile.put("frequencyMin",4);
            focusbandnewProfile.put("frequencyMax",9);
            focusbandnewProfile.put("thresholdMin",5);
            focusbandnewProfile.put("thresholdMax",49);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName",profileName);
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            // Quiet Eye has the same range, 8 to 14, and thresholds, 5 to 30, as Deep Alpha in the
            // other branches, under a different name and index.
            focusbandnewProfile.put("name","Quiet Eye");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","state");
            focusbandnewProfile.put("index", 7);
            focusbandnewProfile.put("frequencyMin",8);
            focusbandnewProfile.put("frequencyMax",14);
            focusbandnewProfile.put("thresholdMin",5);
            focusbandnewProfile.put("thresholdMax",30);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName",profileName);
            frequencyBands.add(focusbandnewProfile);


            //STRESS
            focusbandnewProfile = new Hashtable<String, Object>();
            // Each of these three bands has its own range and thresholds: Face Tension 14 to 25
            // with 150 to 190, Anxiety 9 to 18 with 100 to 150, and Blink 8 to 14 with 65 to 100.
            // Unlike the grouped sets above, their threshold ranges meet at shared end points, 100
            // and 150, instead of dividing one span without overlap.
            focusbandnewProfile.put("name","Face Tension");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","state");
            focusbandnewProfile.put("index", 8);
            focusbandnewProfile.put("frequencyMin",14);
            focusbandnewProfile.put("frequencyMax",25);
            focusbandnewProfile.put("thresholdMin",150);
            focusbandnewProfile.put("thresholdMax",190);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName",profileName);
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","Anxiety");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","state");
            focusbandnewProfile.put("index", 9);
            focusbandnewProfile.put("frequencyMin",9);
            focusbandnewProfile.put("frequencyMax",18);
            focusbandnewProfile.put("thresholdMin",100);
            focusbandnewProfile.put("thresholdMax",150);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName",profileName);
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","Blink");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","state");
            focusbandnewProfile.put("index", 10);
            focusbandnewProfile.put("frequencyMin",8);
            focusbandnewProfile.put("frequencyMax",14);
            focusbandnewProfile.put("thresholdMin",65);
            focusbandnewProfile.put("thresholdMax",100);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName",profileName);
            frequencyBands.add(focusbandnewProfile);

            //POWERMASK
            focusbandnewProfile = new Hashtable<String, Object>();
            // These five level bands all use thresholds 40 to 60 and split 1 to 44 with no shared
            // end points: 1 to 3, 4 to 7, 8 to 15, 16 to 31 and 32 to 44. This Delta also differs
            // from the EEG branch's Delta, which uses "min" and range 1 to 4.
            focusbandnewProfile.put("name","Delta");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 11);
            focusbandnewProfile.put("frequencyMin",1);
            focusbandnewProfile.put("frequencyMax",3);
            focusbandnewProfile.put("thresholdMin",40);
            focusbandnewProfile.put("thresholdMax",60);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName",profileName);
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","Theta");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 12);
            focusbandnewProfile.put("frequencyMin",4);
            focusbandnewProfile.put("frequencyMax",7);
            focusbandnewProfile.put("thresholdMin",40);
            focusbandnewProfile.put("thresholdMax",60);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName",profileName);
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            // Alpha here spans 8 to 15, wider than EEG's Low and High Alpha together. Beta
            // continues at 16, so no frequency lies in both bands.
            focusbandnewProfile.put("name","Alpha");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 13);
            focusbandnewProfile.put("frequencyMin",8);
            focusbandnewProfile.put("frequencyMax",15);
            focusbandnewProfile.put("thresholdMin",40);
            focusbandnewProfile.put("thresholdMax",60);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName",profileName);
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            focusbandnewProfile.put("name","Beta");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 14);
            focusbandnewProfile.put("frequencyMin",16);
            focusbandnewProfile.put("frequencyMax",31);
            focusbandnewProfile.put("thresholdMin",40);
            focusbandnewProfile.put("thresholdMax",60);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName",profileName);
            frequencyBands.add(focusbandnewProfile);

            focusbandnewProfile = new Hashtable<String, Object>();
            // Gamma closes the five-band split at 44. The default branch then ends with 16 bands,
            // indices 0 to 15.
            focusbandnewProfile.put("name","Gamma");
            focusbandnewProfile.put("processMethod","avg");
            focusbandnewProfile.put("processKind","level");
            focusbandnewProfile.put("index", 15);
            focusbandnewProfile.put("frequencyMin",32);
            focusbandnewProfile.put("frequencyMax",44);
            focusbandnewProfile.put("thresholdMin",40);
            focusbandnewProfile.put("thresholdMax",60);
            focusbandnewProfile.put("sensitivity",240);
            focusbandnewProfile.put("profileName",profileName);
            frequencyBands.add(focusbandnewProfile);
        }
        // Cleared first because the same list object is reused on every load. Without this, names
        // from the previous profile would stay ahead of the new ones. For example, loading "Fish"
        // after "EEG" leaves 7 names, not 30.
        frequencyBandNames.clear();
        // Copies the names in list order, so frequencyBandNames.get(i) names
        // frequencyBands.get(i). Because each branch numbers its bands in list order, that is also
        // the band whose index is i. The cast holds because every band stores its name as a
        // String. The shared list itself is then passed to the listener, so its contents change
        // whenever a later load clears and refills it.
        for (Hashtable t :frequencyBands){
            frequencyBandNames.add((String)t.get("name"));
        }
        //send the band names of the loaded profile
        mfocusbandListener.didReceiveFocusBandData(focusbandListener.FREQUENCYBANDNAMES,frequencyBandNames);

        // Runs after the band-name callback, so the listener gets the band names before the
        // profile name. The name is wrapped in a new one-element list on each load, unlike the
        // band-name list, which is the same object every time. The cast holds because every branch
        // stores name as a String.
        List<String> profileNameArray = new ArrayList<>();
        profileNameArray.add((String)focusbandLoadedProfile.get("name"));
        //needs the array of profile names
        mfocusbandListener.didReceiveFocusBandData(focusbandListener.LOADEDPROFILE,profileNameArray);

        // Set last, so the flag becomes true only after both callbacks have returned without
        // throwing.
        isProfileLoaded = true;

    }

}
