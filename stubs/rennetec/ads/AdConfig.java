package rennetec.ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Stand-in for the ad library's configuration: the engines in order of priority.
public class AdConfig
{
	
	private final List<AdEngine> engines = new ArrayList<AdEngine>();
	private String publisher;
	
	public void setPublisher(String publisher)
	{
		this.publisher = publisher;
	}
	
	public List<AdEngine> getEngines()
	{
		return engines;
	}
	
	public void registerEngine(AdEngine engine, int priority)
	{
		engine.priority = priority;
		engines.add(engine);
	}
	
	/**
	 * Lowest priority first; engines of equal priority keep their order.
	 */
	public void applyAdOrder()
	{
		Collections.sort(engines, (a, b) -> Integer.compare(a.priority, b.priority));
	}
	
}
