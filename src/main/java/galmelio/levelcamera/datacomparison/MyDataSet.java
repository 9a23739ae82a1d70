/*
 * Plain holder for one saved comparison set: ids, image path, location, levels, compass, time,
 * name and camera settings as strings.
 */
package galmelio.levelcamera.datacomparison;

public class MyDataSet 
{
	public int id;
	public int camId;
	public String imgPath;
	public double latitude;
	public double longitude;
	public float xLevel;
	public float yLevel;
	public int compass;
	public long time;
	public String name;
	
	
	public String camFlash;
	public String camFocus;
	public String pictureSize;
	public String previewSize;
}
