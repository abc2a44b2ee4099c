/*
 * Shared math helpers over float arrays: a weighted mean bin index, moving and ranged averages,
 * minimum and maximum searches, and a first-order low-pass filter. One lazily created instance
 * holds the smoothing factor that lowpass and getArrayAvgWithLowPass read, so setting it affects
 * every caller. Index ranges are inclusive at both ends. Some helpers clamp the range to the
 * array, while others index it as given.
 */
package plugin.focusband.libfocusband;

public class focusbandFBProcessing {
    private static focusbandFBProcessing objFBProcess = null;

	/**
	 * Defaults to 0 until set; with 0, lowpass returns lastValue unchanged whenever lastValue is
	 * nonzero.
	 */
	float fltIPSmoothingFactor;  // smoothing factor used by lowpass

    private focusbandFBProcessing() {
        // private constructor - only 1 object of this class will be created by
        // the singleton class method getInstance
    }

    /**
     * The instance is created on the first call and returned to every later caller.
     */
    public static focusbandFBProcessing getInstance() {
        if (objFBProcess == null) {
            objFBProcess = new focusbandFBProcessing();
        }
        return objFBProcess;
    }

    public float getFltIPSmoothingFactor() {
		return fltIPSmoothingFactor;
	}

	public void setFltIPSmoothingFactor(float fltIPSmoothingFactor) {
		this.fltIPSmoothingFactor = fltIPSmoothingFactor;
	}

    /**
     * Weights each bin index by its absolute magnitude over min..max, e.g. bin 1 = 2 and bin 2 = 2
     * gives (2+4)/4 = 1.5. It returns 0 for a null array or all-zero magnitudes. fbGetBFV calls it
     * with 1 and 9 on a 10-slot array.
     */
    public float getMeanFreq(float[] calcBinMagnitude, int min, int max) {
		float FreqWeightedMag = 0.0f;
		float TotalMag = 0.0f;

		if (calcBinMagnitude != null) {
			for (int i = min; i <= max; i++) {
				FreqWeightedMag += Math.abs(calcBinMagnitude[i]) * i;
				TotalMag += Math.abs(calcBinMagnitude[i]);
			}
		}
		return ((TotalMag != 0) ? (FreqWeightedMag / TotalMag) : 0.0f);

	}

    /**
     * Shifts every value one slot up, dropping the last, puts newValue at slot 0 and averages the
     * first arrayLength slots; [1,2,3] with 4 becomes [4,1,2], average 7/3.
     */
    public float getMovingArrayAvgMag(float anArray[], int arrayLength, float newValue) {
        int inewValueIndex;
        // Shift old values down array and add new value to array

        for (inewValueIndex = arrayLength - 1; inewValueIndex > 0; inewValueIndex--) {

            anArray[inewValueIndex] = anArray[inewValueIndex - 1];
        }
        if (anArray != null) {
            anArray[0] = newValue;
        }
        return getArrayAvgMag(anArray, arrayLength, 0, arrayLength - 1);
    }

    // Returns magnitude of a variable array struct
    public float getArrayAvgMagOld(float aArray[], int arrayLength,
			int startIndex, int stopIndex) {
		int i;
		float sum = 0.0f;

		for (i = startIndex; i <= stopIndex; i++) {
			sum += aArray[i];
		}

		// The count is inclusive, so start 2 and stop 4 average three values.
		int counttotal = (stopIndex + 1) - startIndex;

		float dAverage = sum / counttotal;

		return dAverage;
	}

	/**
	 * Clamps the range to the array and divides by the number of values actually summed, so an
	 * empty or out-of-range span returns 0 instead of dividing by zero.
	 */
	public float getArrayAvgMag(float aArray[], int arrayLength,
			int startIndex, int stopIndex) {
		int i, count = 0;
		float sum = 0.0f;
		float dAverage = 0.0f;
        startIndex = Math.max(0, startIndex);
        stopIndex = Math.min(aArray.length-1, stopIndex);
		for (i = startIndex; i <= stopIndex; i++) {
            sum += aArray[i];
            count++;
        }

        if(count > 0){
		    dAverage = sum / count;
        }
		return dAverage;
	}

	/**
	 * Returns {index, value} of the largest element; the strict comparison keeps the earliest
	 * index on ties, and a null array yields {0, 0}.
	 */
	public float[] getArrayDominantFreqAndMag(float aArray[], int startIndex, int stopIndex) {
		float maxMag = 0.0f;
		float maxFreq = 0.0f;

		// Check we have a bin magnitude array to process
		if (aArray != null) {
			// Check bounds of array

			if (startIndex < 0) startIndex = 0;
			if (stopIndex > aArray.length - 1) stopIndex = aArray.length - 1;

			maxFreq = startIndex;  // set first
			maxMag = aArray[startIndex];

			for (int i = startIndex; i <= stopIndex; i++) {
				if (aArray[i] > maxMag)
				{
					maxFreq = i;   // track with current value

					// track with current magnitude

					maxMag = aArray[i];
				}
			}
		}

		return new float[] { maxFreq, maxMag };
	}


	public float getArrayMinMagOld(float aArray[], int startIndex,
			int stopIndex) {
		int i;
		float minMag = 0.0f;

		// Despite its name, this local tracks the smallest value seen.
		float maxMag = aArray[startIndex];

		for (i = startIndex; i <= stopIndex; i++) {

			if (aArray[i] < maxMag) {
				maxMag = aArray[i];
			}
		}

		minMag = maxMag; // set low end

		return minMag;
	}	
	
	
	public float getArrayMinMag(float aArray[], int startIndex,int stopIndex){
	    float defaultValue = 0.0f;
        // Positive infinity as the start value lets an empty clamped range be detected below and
        // reported as 0.
        float minMag = Float.POSITIVE_INFINITY;

		startIndex = Math.max(0, startIndex);
		stopIndex = Math.min(aArray.length-1, stopIndex);

        for (int i = startIndex; i <= stopIndex; i++){
			minMag = Math.min(minMag,aArray[i]);
		}

        if(minMag==Float.POSITIVE_INFINITY) minMag = defaultValue;

		return minMag;
	}

	
	public float getArrayMaxMag(float aArray[], int startIndex, int stopIndex) {
		int i;
		// Unlike getArrayMinMag, the range is not clamped, so startIndex and stopIndex must lie
		// inside the array.
		float maxMag = aArray[startIndex];

		for (i = startIndex; i <= stopIndex; i++) {
			if (aArray[i] > maxMag) {
				maxMag = aArray[i];
			}
		}

		return maxMag;
	}	
	
	public float getArrayAvgWithLowPass(float arr[], int arraySize, int st, int end, float lastAvg) {
		float sum = 0.0f;
		for (int i = st; i <= end; i++) {
			sum += arr[i];
		}
		
		// Averages st..end inclusive, then smooths that average toward lastAvg with lowpass.
		int counttotal = (end + 1) - st;
		float dAverage = sum / counttotal;
		return lowpass(dAverage,lastAvg);
		
	}
	//Filter Code ********************************************************************************************	
	public float lowpass(float in, float lastValue) {
		// A NaN or infinite previous value is treated as 0, and 0 means no history, so the input
		// passes straight through; otherwise it moves a factor-sized step, e.g. factor 0.25, last
		// 10, in 18 gives 12.
		if(Float.isNaN(lastValue) || Float.isInfinite(lastValue))
			lastValue = 0.0f;
		if(lastValue==0.0f) 
			return in;
		else
			return lastValue + (fltIPSmoothingFactor*(in - lastValue));
	}	

}
