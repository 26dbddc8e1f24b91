/*
 * Wraps one scan's matched station readings; setList stores the given reference itself.
 */
package jp.ac.selvevik.cs.ubi.placesticker;

import java.util.List;

public class PositionDataStorageObj {
	private List<PositioningData> psList;
	
	public void setList(List<PositioningData> psList) {
		this.psList = psList;
	}
	
	public List<PositioningData> getList() {
		return psList;
	}
	
}
