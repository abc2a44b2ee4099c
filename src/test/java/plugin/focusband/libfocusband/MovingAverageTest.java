/*
 * Checks both averages against hand-worked numbers: a windowed mean that can be resized, and an
 * exponential average that starts from a given value.
 */
package plugin.focusband.libfocusband;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MovingAverageTest {
    @Test
    public void movingAverageIsTheMeanOfTheLastSizeValues() {
        fbMovingAverage average = new fbMovingAverage(3);
        // Until the window fills, the result is the mean of the values so far.
        assertEquals(2.0, average.updateMovingAverageWithValue(2), 0);
        assertEquals(3.0, average.updateMovingAverageWithValue(4), 0);
        assertEquals(4.0, average.updateMovingAverageWithValue(6), 0);
        // Once three values are in, the oldest drops out: (4+6+8)/3 = 6.
        assertEquals(6.0, average.updateMovingAverageWithValue(8), 0);
        assertEquals(8.0, average.updateMovingAverageWithValue(10), 0);
        average.resetMovingAverageWithSize(2);
        assertEquals(1.0, average.updateMovingAverageWithValue(1), 0);
        assertEquals(2.0, average.updateMovingAverageWithValue(3), 0);
        assertEquals(4.0, average.updateMovingAverageWithValue(5), 0);
    }

    @Test
    public void exponentialAverageMovesTwoOverSizePlusOneOfTheWayFromTheStart() {
        fbExponentialMovingAverage average = new fbExponentialMovingAverage(3, 12);
        // Factor 2/(3+1) = 0.5, so 12 + 0.5*(20-12) = 16.
        assertEquals(16.0, average.updateWithValue(20), 1e-9);
        assertEquals(18.0, average.updateWithValue(20), 1e-9);
        average.resetWithSize(9);
        // Reset returns to the start value 12 with factor 2/(9+1), so 12 + 0.2*8 = 13.6.
        assertEquals(13.6, average.updateWithValue(20), 1e-9);
    }
}
