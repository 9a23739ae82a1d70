/*
 * Keeps a ring buffer of the last bufferSize value vectors and, on each receiveValues call,
 * recomputes their per-component mean into average.
 */
package galmelio.levelcamera;

public class Smoothie {
	protected int size = 3;
	protected int bufferSize = 20;
	protected float buffer[][];
	protected int bufferIndex;
	protected float average[];
	
	public Smoothie(int size, int bufferSize) {
		this.size = size;
		this.bufferSize = bufferSize;
		buffer = new float[this.bufferSize][this.size];
		average = new float[this.size];				
	}
	
	public void receiveValues(float[] values) {
		buffer[bufferIndex] = values.clone();
		
		float[] sum = new float[size];		
		
		for(int n = 0; n < bufferSize; n++) {
			for(int m = 0; m < size; m++) {
				sum[m] = sum[m] + buffer[n][m];
			}			
		}
		
		for(int m = 0; m < size; m++) {
			average[m] = sum[m] / bufferSize;			
		}
		
		// Wraps the write index, so with bufferSize 20 it runs 0..19 and then returns to 0; slots
		// not yet written stay zero and pull the mean down.
		if (bufferIndex >= bufferSize - 1) {
			bufferIndex = 0;
		} else {
			bufferIndex++;
		}
	}
		
}
