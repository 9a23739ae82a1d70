/*
 * Plain record of one stored picture: id, name, time, file path and data-set id, with public
 * fields and constructors with and without an id.
 */
package galmelio.levelcamera.camera;

public class MyPicture 
{
	public int id;
    public String name;
    public long time;
    public String path;
    public int dataSetId;
     
    public MyPicture ()
    {
    }
    
    /**
     * Leaves id at its default of 0.
     */
    public MyPicture (String name, long time, String path, int dataSetId)
    {
        this.name = name;
        this.time = time;
        this.path = path;
        this.dataSetId = dataSetId;
    }
    
    public MyPicture (int id, String name, long time, String path, int dataSetId)
    {
    	this.id = id;
    	this.name = name;
        this.time = time;
        this.path = path;
        this.dataSetId = dataSetId;
    }
}
