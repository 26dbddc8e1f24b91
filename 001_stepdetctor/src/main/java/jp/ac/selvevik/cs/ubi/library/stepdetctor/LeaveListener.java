/*
 * Callbacks that LeaveDetector invokes when its sustained changing or steady state flips.
 */
package jp.ac.selvevik.cs.ubi.library.stepdetctor;

public interface LeaveListener  {
	
	/**
	 * もともと移動中だった場合，移動状態/静的状態が変化したときのみ呼ばれる．
	 */
	  void onNotLeave();

	/**
	 * もともと静止していた場合，移動状態/静的状態が変化したときのみ呼ばれる．
	 */
	  void onLeave();

}
