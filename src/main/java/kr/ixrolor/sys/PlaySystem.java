package kr.ixrolor.sys;

/**
 * Plays back a take that Main.RecordThread wrote.
 */
public class PlaySystem {

	public PlaySystem(String path) {
	}

	public void startPlay(int frequency) {
	}

	public boolean getPlay() {
		return false;
	}

	public void stopPlay() {
	}
}
