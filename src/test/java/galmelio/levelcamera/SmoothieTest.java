package galmelio.levelcamera;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class SmoothieTest {

    @Test
    public void averagesOverTheWholeRingAndOverwritesTheOldestSample() {
        // Empty slots count as zero: one sample {8, -4} over four slots averages {2, -1}.
        Smoothie smoothie = new Smoothie(2, 4);
        float[] sample = {8, -4};
        smoothie.receiveValues(sample);
        sample[0] = 1000; // the stored sample is a copy
        assertArrayEquals(new float[] {2, -1}, smoothie.average, 0.0001f);

        for (int i = 0; i < 3; i++) {
            smoothie.receiveValues(new float[] {4, 4});
        }
        // (8 + 3 × 4) / 4 = 5 and (-4 + 3 × 4) / 4 = 2.
        assertArrayEquals(new float[] {5, 2}, smoothie.average, 0.0001f);

        // the fifth sample takes the place of the first one
        smoothie.receiveValues(new float[] {4, 4});
        // The ring now holds four {4, 4} samples.
        assertArrayEquals(new float[] {4, 4}, smoothie.average, 0.0001f);
    }
}
