package jp.co.ixvomex.common;

/** The game's options that the Java screens read. */
public class GameOptions {
	/**
	 * Created eagerly, so getInstance never returns null and needs no lock.
	 */
	private static final GameOptions instance = new GameOptions();

	/** The game mode; null stands for mode "1". */
	public String mode;

	public static GameOptions getInstance() {
		return instance;
	}

	/** The leaderboard to show when the game names none. */
	public static String getNoValue() {
		// Returns the string "0", never null.
		return "0";
	}
}
