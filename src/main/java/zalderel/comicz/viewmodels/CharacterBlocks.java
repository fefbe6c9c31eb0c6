package zalderel.comicz.viewmodels;

/**
 * Provides access to Unicode character blocks.
 */
public abstract class CharacterBlocks {

	/**
	 * Returns the Small Kana Extension block.
	 */
	public static Character.UnicodeBlock getSmallKanaBlock() {
		// Returns the platform constant directly; no instance of this class is needed.
		return Character.UnicodeBlock.SMALL_KANA_EXTENSION;
	}
}
