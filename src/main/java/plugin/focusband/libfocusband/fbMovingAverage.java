package plugin.focusband.libfocusband;

/**
 * Simple moving average: the mean of the last size values given, or of all of them while fewer
 * have arrived.
 */
public class fbMovingAverage {
    private double[] window;
    private int count;
    private int next;
    private double sum;

    public fbMovingAverage(int size) {
        resetMovingAverageWithSize(size);
    }

    /** Forgets every value and makes the window size values long. */
    public void resetMovingAverageWithSize(int size) {
        window = new double[size];
        count = 0;
        next = 0;
        sum = 0.0;
    }

    /** Adds the value, dropping the oldest once the window is full, and returns the new mean. */
    public double updateMovingAverageWithValue(double value) {
        if (count == window.length) {
            sum -= window[next];
        } else {
            count++;
        }
        window[next] = value;
        sum += value;
        next = (next + 1) % window.length;
        return sum / count;
    }
}
