package plugin.focusband.libfocusband;

/**
 * Exponential moving average over size values: each value moves the average by 2 / (size + 1)
 * of its distance from it, starting from the start value.
 */
public class fbExponentialMovingAverage {
    private final double start;
    private double smoothing;
    private double average;

    public fbExponentialMovingAverage(int size, double start) {
        this.start = start;
        resetWithSize(size);
    }

    /** Goes back to the start value, with the smoothing of size values. */
    public void resetWithSize(int size) {
        smoothing = 2.0 / (size + 1);
        average = start;
    }

    public double updateWithValue(double value) {
        average += smoothing * (value - average);
        return average;
    }
}
