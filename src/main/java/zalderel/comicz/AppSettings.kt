/*
 * Wraps the app's default SharedPreferences in typed accessors. Each getter looks up its key name
 * and its default in string resources, reads the stored value, and converts it to a Boolean, Int,
 * Float, Long, String, Charset, File or enum. Primitive defaults are parsed from resource text by
 * the private read helpers at the end of the companion. Enum settings are stored as constant names
 * and turned back with valueOf, so stored text and enum names must stay in step. Setters write
 * through the private set helpers or directly with apply, except setLastQuery, which uses commit.
 * Nothing is cached, so a read after a write sees the new value; the companion also keeps a
 * bounded JSON keyword history and builds text filters and collators chosen by API level.
 */
package zalderel.comicz

import android.content.Context
import android.icu.text.Collator
import android.icu.text.Normalizer2
import android.icu.text.RuleBasedCollator
import android.os.Build
import androidx.preference.PreferenceManager
import app.viewer.util.ImageFormat
import app.viewer.util.PageAction
import app.folder.SortField
import app.viewer.util.TextFilter
import java.io.File
import java.nio.charset.Charset
import java.text.Normalizer
import java.util.Locale
import oauth.ClientContext
import org.json.JSONArray
import app.folder.FitMode
import app.folder.FolderBrowserSettings
import app.folder.GroupByMode
import app.folder.IconSize
import app.folder.SortDirection
import app.folder.SortOrder
import app.folder.ThumbnailSize
import app.folder.ViewType

/**
 * Holds no state of its own; every accessor lives in the companion object and takes the Context
 * whose resources supply key names and defaults and whose default preferences hold the values.
 */
abstract class AppSettings {

	/**
	 * Folds case and compatibility forms in one pass with ICU's NFKC_Casefold normalization.
	 * getTextFilter picks it only on API 24 and later, where android.icu is present. Example:
	 * "Straße" becomes "strasse", and a full-width "Ａ" becomes "a".
	 */
	private class CasefoldNormalizer : TextFilter {
		/**
		 * Fetched once when the filter is created and reused for every call to filter.
		 */
		private val normalizer2 = Normalizer2.getNFKCCasefoldInstance()

		/**
		 * Returns the normalized text as a new sequence and leaves the source untouched; text
		 * already in NFKC_Casefold form comes back with the same content.
		 */
		override fun filter(source: CharSequence): CharSequence {
			return this.normalizer2.normalize(source)
		}
	}

	/**
	 * Used before API 24. It lowercases and then applies NFKC through java.text.Normalizer. Unlike
	 * CasefoldNormalizer it keeps characters such as ß, so "Straße" becomes "straße", not
	 * "strasse".
	 */
	private class LowercaseNormalizer(useDefaultLocale: Boolean) : TextFilter {
		/**
		 * With useDefaultLocale true, the device locale's rules apply: under a Turkish locale "I"
		 * lowercases to dotless "ı", while Locale.ROOT gives "i".
		 */
		private val locale: Locale = if (useDefaultLocale) Locale.getDefault() else Locale.ROOT

		override fun filter(source: CharSequence): CharSequence {
			// Lowercasing runs before normalization, so a full-width "Ａ" first becomes full-width
			// "ａ" and NFKC then maps it to plain "a".
			return Normalizer.normalize(source.toString().lowercase(this.locale), Normalizer.Form.NFKC)
		}
	}

	companion object {

		fun isOptionA(context: Context): Boolean {
			// Like every Boolean getter here, an unset key falls back to the resource default as
			// interpreted by readBoolean.
			return this.readBoolean(context, R.string.optionA_key, R.string.optionA_default)
		}

		fun getGridSizeA(context: Context): Int {
			return this.readInt(context, R.string.gridSizeA_key, R.string.gridSizeA_default)
		}

		fun setGridSizeA(context: Context, value: Int) {
			// Stored with apply, so getGridSizeA sees the new value at once while the disk write
			// finishes in the background.
			this.setIntValue(context, R.string.gridSizeA_key, value)
		}

		fun isOptionA0(context: Context): Boolean {
			return this.readBoolean(context, R.string.optionA0_key, R.string.optionA0_default)
		}

		fun isOptionB(context: Context): Boolean {
			return this.readBoolean(context, R.string.optionB_key, R.string.optionB_default)
		}

		fun getGridSizeB(context: Context): Int {
			return this.readInt(context, R.string.gridSizeB_key, R.string.gridSizeB_default)
		}

		fun setGridSizeB(context: Context, value: Int) {
			this.setIntValue(context, R.string.gridSizeB_key, value)
		}

		fun isOptionB0(context: Context): Boolean {
			return this.readBoolean(context, R.string.optionB0_key, R.string.optionB0_default)
		}

		fun isOptionC(context: Context): Boolean {
			return this.readBoolean(context, R.string.optionC_key, R.string.optionC_default)
		}

		fun getGridSizeC(context: Context): Int {
			return this.readInt(context, R.string.gridSizeC_key, R.string.gridSizeC_default)
		}

		fun isOptionC0(context: Context): Boolean {
			return this.readBoolean(context, R.string.optionC0_key, R.string.optionC0_default)
		}

		fun isOptionC1(context: Context): Boolean {
			return this.readBoolean(context, R.string.optionC1_key, R.string.optionC1_default)
		}

		fun isOptionD(context: Context): Boolean {
			return this.readBoolean(context, R.string.optionD_key, R.string.optionD_default)
		}

		fun getGridSizeD(context: Context): Int {
			return this.readInt(context, R.string.gridSizeD_key, R.string.gridSizeD_default)
		}

		fun isOptionD0(context: Context): Boolean {
			return this.readBoolean(context, R.string.optionD0_key, R.string.optionD0_default)
		}

		fun isOptionD1(context: Context): Boolean {
			return this.readBoolean(context, R.string.optionD1_key, R.string.optionD1_default)
		}

		fun isOptionE(context: Context): Boolean {
			return this.readBoolean(context, R.string.optionE_key, R.string.optionE_default)
		}

		fun getSortKeyH(context: Context): PageAction {
			// The stored text must equal a PageAction constant name exactly, case included.
			// Otherwise valueOf throws IllegalArgumentException, for example after a constant is
			// renamed while old values remain stored.
			return PageAction.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString(context.resources.getString(R.string.sortKeyH_key), context.resources.getString(R.string.sortKeyH_default))!!)
		}

		fun isOptionE0(context: Context): Boolean {
			return this.readBoolean(context, R.string.optionE0_key, R.string.optionE0_default)
		}

		fun isOptionE1(context: Context): Boolean {
			return this.readBoolean(context, R.string.optionE1_key, R.string.optionE1_default)
		}

		fun isOptionF(context: Context): Boolean {
			return this.readBoolean(context, R.string.optionF_key, R.string.optionF_default)
		}

		fun getFloatOptionB(context: Context): Float {
			// An unset key yields the resource default parsed by readFloat; setFloatOptionB below
			// writes the same key.
			return this.readFloat(context, R.string.floatOptionB_key, R.string.floatOptionB_default)
		}

		fun setFloatOptionB(context: Context, value: Float) {
			this.setFloatValue(context, R.string.floatOptionB_key, value)
		}

		fun isOptionF1(context: Context): Boolean {
			return this.readBoolean(context, R.string.optionF1_key, R.string.optionF1_default)
		}

		fun isOptionG1(context: Context): Boolean {
			return this.readBoolean(context, R.string.optionG1_key, R.string.optionG1_default)
		}

		fun isOptionV(context: Context): Boolean {
			return this.readBoolean(context, R.string.optionV_key, R.string.optionV_default)
		}

		fun getStringOptionB(context: Context): String {
			// No resource default is consulted here; an unset key yields an empty string, which
			// also satisfies the non-null assertion.
			return PreferenceManager.getDefaultSharedPreferences(context).getString(context.resources.getString(R.string.stringOptionB_key), "")!!
		}

		fun isOptionW(context: Context): Boolean {
			return this.readBoolean(context, R.string.optionW_key, R.string.optionW_default)
		}

		fun isOptionI1(context: Context): Boolean {
			return this.readBoolean(context, R.string.optionI1_key, R.string.optionI1_default)
		}

		fun isOptionP0(context: Context): Boolean {
			return this.readBoolean(context, R.string.optionP0_key, R.string.optionP0_default)
		}

		fun setOptionB1(context: Context, value: Boolean) {
			// Writes under optionI1_key, so the value set here is what isOptionI1 reads back, not
			// a key of its own.
			this.setBooleanValue(context, R.string.optionI1_key, value)
		}

		fun isOptionJ1(context: Context): Boolean {
			return this.readBoolean(context, R.string.optionJ1_key, R.string.optionJ1_default)
		}

		fun isOptionM0(context: Context): Boolean {
			return this.readBoolean(context, R.string.optionM0_key, R.string.optionM0_default)
		}

		fun getCharset(context: Context): Charset {
			val preferences = PreferenceManager.getDefaultSharedPreferences(context)
			val resources = context.resources
			// Charset.forName throws IllegalCharsetNameException or UnsupportedCharsetException
			// when the stored name is malformed or unknown to the runtime, for example a
			// misspelled charset value.
			return Charset.forName(preferences.getString(resources.getString(R.string.charset_key), resources.getString(R.string.charset_default)))
		}

		fun getStringOptionC(context: Context): String {
			return PreferenceManager.getDefaultSharedPreferences(context).getString(context.resources.getString(R.string.stringOptionC_key), "")!!
		}

		// Combines the list icon size with the small, medium, large and extra large thumbnail sizes
		fun getThumbnailSizes(context: Context): Int {
			// The combination is the largest of the five values, each read with its resource
			// default. For stored sizes 48, 96, 128, 192 and 256 the result is 256. Only the
			// maximum is returned, so a caller cannot tell which size produced it.
			val preferences = PreferenceManager.getDefaultSharedPreferences(context)
			val resources = context.resources
			return maxOf(
				preferences.getInt(resources.getString(R.string.listIconSize_key), resources.getString(R.string.default_list_icon_size).toInt()),
				*intArrayOf(
					preferences.getInt(resources.getString(R.string.smallThumbnailSize_key), resources.getString(R.string.default_small_thumbnail_size).toInt()),
					preferences.getInt(resources.getString(R.string.mediumThumbnailSize_key), resources.getString(R.string.default_medium_thumbnail_size).toInt()),
					preferences.getInt(resources.getString(R.string.largeThumbnailSize_key), resources.getString(R.string.default_large_thumbnail_size).toInt()),
					preferences.getInt(resources.getString(R.string.extraLargeThumbnailSize_key), resources.getString(R.string.default_extra_large_thumbnail_size).toInt())
				)
			)
		}

		fun getDefaultListIconSize(context: Context?): Int {
			// A null context fails here with the message "context" instead of deeper inside the
			// preference lookup.
			if (context == null) {
				throw NullPointerException("context")
			}
			// Uses the framework android.preference.PreferenceManager rather than the androidx
			// class used elsewhere; both open the default preferences file of the given context.
			val preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(context)
			val resources = context.resources
			return preferences.getInt(resources.getString(R.string.listIconSize_key), resources.getString(R.string.default_list_icon_size).toInt())
		}

		fun getMaxThresholdSize(context: Context): Int {
			val preferences = PreferenceManager.getDefaultSharedPreferences(context)
			val resources = context.resources
			// The stored size counts only while isOptionX0 is on; when it is off the result is 0,
			// whatever is stored under maxThresholdSize, so callers cannot tell "off" from a
			// stored 0.
			return if (this.isOptionX0(context)) {
				preferences.getInt(resources.getString(R.string.maxThresholdSize_key), resources.getString(R.string.default_max_threshold_size).toInt())
			} else {
				0
			}
		}

		fun getDirectionIndex(context: Context): Int {
			val resources = context.resources
			val value = PreferenceManager.getDefaultSharedPreferences(context).getString(resources.getString(R.string.direction_key), resources.getString(R.string.direction_default))
			// Matches the stored text against the resource values: the RTL value gives 1 and the
			// LTR value gives 0. Any other text throws AssertionError rather than falling back to
			// a default.
			return if (value == resources.getString(R.string.direction_rtl_value)) 1 else if (value == resources.getString(R.string.direction_ltr_value)) 0 else throw AssertionError()
		}

		/**
		 * Builds FolderBrowserSettings from an empty first argument followed by ten values from
		 * the getters below; an exception from any enum getter propagates out of this method
		 * unchanged.
		 */
		fun getViewerOptions(context: Context): FolderBrowserSettings {
			// The arguments are positional and must follow the FolderBrowserSettings constructor order.
			// Each value is read at call time, so the result is a snapshot.
			return FolderBrowserSettings("", this.getFitMode(context), this.getThemeMode(context), this.getZoomMode(context), this.getTouchMode(context),
				this.isOptionM(context), this.isOptionL(context), this.getPageFitMode(context), this.getPageDirection(context), this.isOptionK(context), this.isOptionJ(context)
			)
		}

		fun getFitMode(context: Context): ViewType {
			val preferences = PreferenceManager.getDefaultSharedPreferences(context)
			val resources = context.resources
			// Same valueOf rule as the PageAction getters: the stored name must match a ViewType
			// constant exactly, or IllegalArgumentException is thrown.
			return ViewType.valueOf(preferences.getString(resources.getString(R.string.fitMode_key), resources.getString(R.string.fitMode_default))!!)
		}

		fun getThemeMode(context: Context): ThumbnailSize {
			val preferences = PreferenceManager.getDefaultSharedPreferences(context)
			val resources = context.resources
			// The stored name is turned into a ThumbnailSize constant with valueOf, so renaming a
			// constant breaks values saved before the rename.
			return ThumbnailSize.valueOf(preferences.getString(resources.getString(R.string.themeMode_key), resources.getString(R.string.themeMode_default))!!)
		}

		fun getZoomMode(context: Context): SortField {
			val preferences = PreferenceManager.getDefaultSharedPreferences(context)
			val resources = context.resources
			return SortField.valueOf(preferences.getString(resources.getString(R.string.zoomMode_key), resources.getString(R.string.zoomMode_default))!!)
		}

		fun getTouchMode(context: Context): SortDirection {
			val preferences = PreferenceManager.getDefaultSharedPreferences(context)
			val resources = context.resources
			return SortDirection.valueOf(preferences.getString(resources.getString(R.string.touchMode_key), resources.getString(R.string.touchMode_default))!!)
		}

		fun isOptionJ(context: Context): Boolean {
			return this.readBoolean(context, R.string.optionJ_key, R.string.optionJ_default)
		}

		fun isOptionK(context: Context): Boolean {
			return this.readBoolean(context, R.string.optionK_key, R.string.optionK_default)
		}

		fun setOptionK(context: Context, value: Boolean) {
			// Writes under optionX_key, the key that isOptionX reads, so isOptionK does not see
			// this value.
			this.setBooleanValue(context, R.string.optionX_key, value)
		}

		fun isOptionL(context: Context): Boolean {
			return this.readBoolean(context, R.string.optionL_key, R.string.optionL_default)
		}

		fun isOptionL0(context: Context): Boolean {
			return this.readBoolean(context, R.string.optionL0_key, R.string.optionL0_default)
		}

		fun isOptionM(context: Context): Boolean {
			return this.readBoolean(context, R.string.optionM_key, R.string.optionM_default)
		}

		fun getPageFitMode(context: Context): GroupByMode {
			val preferences = PreferenceManager.getDefaultSharedPreferences(context)
			val resources = context.resources
			return GroupByMode.valueOf(preferences.getString(resources.getString(R.string.pageFitMode_key), resources.getString(R.string.pageFitMode_default))!!)
		}

		fun getPageDirection(context: Context): SortOrder {
			val preferences = PreferenceManager.getDefaultSharedPreferences(context)
			val resources = context.resources
			return SortOrder.valueOf(preferences.getString(resources.getString(R.string.pageDirection_key), resources.getString(R.string.pageDirection_default))!!)
		}

		/**
		 * Moves the keyword to the front, drops any older copy of it, trims the list to the
		 * history size, and saves it as a JSON array. Example with size 3 and stored
		 * ["a","b","c"]: adding "b" gives ["b","a","c"]; then adding "d" gives ["d","b","a"].
		 */
		fun addKeywordsToHistory(context: Context, keyword: String) {
			// Read before the list is rebuilt, so the trim below uses the current size even if it
			// was lowered since the last save.
			val size = this.readInt(context, R.string.keywordHistorySize_key, R.string.keywordHistorySize_default)

			// getKeywordHistory returns null when the size is 0, so the list then starts empty.
			val keywordList = this.getKeywordHistory(context)?.toMutableList() ?: ArrayList<String>()
			val preferences = PreferenceManager.getDefaultSharedPreferences(context)
			val resources = context.resources
			// An empty keyword adds nothing, but the method still rewrites the stored list trimmed
			// to the current size.
			if (keyword.isNotEmpty()) {
				// indexOf compares exactly and case-sensitively, so "Cat" and "cat" are both kept
				// as separate entries.
				val index = keywordList.indexOf(keyword)
				if (index != -1) {
					keywordList.removeAt(index)
				}
				keywordList.add(0, keyword)
			}

			val history = JSONArray()
			// With size 0 the saved value is "[]"; a negative size makes take throw
			// IllegalArgumentException before anything is saved.
			for (s in keywordList.take(size)) {
				history.put(s)
			}
			preferences.edit().putString(resources.getString(R.string.keywordHistory_key), history.toString()).apply()
		}

		fun getLastQuery(context: Context): String? {
			// Returns null when no query has been stored, and again after setLastQuery is given
			// null.
			return PreferenceManager.getDefaultSharedPreferences(context).getString(context.resources.getString(R.string.lastQuery_key), null)
		}

		fun isOptionQ0(context: Context): Boolean {
			return this.readBoolean(context, R.string.optionQ0_key, R.string.optionQ0_default)
		}

		fun isOptionO1(context: Context): Boolean {
			return this.readBoolean(context, R.string.optionO1_key, R.string.optionO1_default)
		}

		fun isOptionR(context: Context): Boolean {
			return this.readBoolean(context, R.string.optionR_key, R.string.optionR_default)
		}

		fun isOptionR0(context: Context): Boolean {
			return this.readBoolean(context, R.string.optionR0_key, R.string.optionR0_default)
		}

		fun isOptionT(context: Context): Boolean {
			return this.readBoolean(context, R.string.optionT_key, R.string.optionT_default)
		}

		fun isOptionT0(context: Context): Boolean {
			return this.readBoolean(context, R.string.optionT0_key, R.string.optionT0_default)
		}

		fun isOptionU(context: Context): Boolean {
			return this.readBoolean(context, R.string.optionU_key, R.string.optionU_default)
		}

		fun isOptionX(context: Context): Boolean {
			return this.readBoolean(context, R.string.optionX_key, R.string.optionX_default)
		}

		fun setOptionX(context: Context, value: Boolean) {
			// Writes under optionC0_key, so the value set here is what isOptionC0 reads back.
			this.setBooleanValue(context, R.string.optionC0_key, value)
		}

		fun isOptionY(context: Context): Boolean {
			return this.readBoolean(context, R.string.optionY_key, R.string.optionY_default)
		}

		/**
		 * Returns a configuration only when client ID, client secret and redirect URI are all
		 * non-empty. The ID and secret default to empty strings and the redirect URI to a resource
		 * value.
		 */
		fun getOAuthConfig(context: Context): ClientContext? {
			val preferences = PreferenceManager.getDefaultSharedPreferences(context)
			val resources = context.resources
			val clientId = preferences.getString(resources.getString(R.string.oauthClientId_key), "")!!
			val clientSecret = preferences.getString(resources.getString(R.string.oauthClientSecret_key), "")!!
			val redirectUri = preferences.getString(resources.getString(R.string.oauthRedirectUri_key), resources.getString(R.string.oauthRedirectUri_default))!!
			// Any blank field returns null before a ClientContext is created, so callers must
			// treat null as "not configured".
			return if (clientId.isEmpty() || clientSecret.isEmpty() || redirectUri.isEmpty()) {
				null
			} else {
				val oauthConfig = ClientContext()
				oauthConfig.setClientId(clientId)
				oauthConfig.setClientSecret(clientSecret)
				oauthConfig.setRedirectUri(redirectUri)
				oauthConfig
			}
		}

		fun getExtraLargeThumbnailSize(context: Context): Int {
			// Same key and default as one of the five values compared in getThumbnailSizes, so a
			// change here can change that maximum.
			return this.readInt(context, R.string.extraLargeThumbnailSize_key, R.string.default_extra_large_thumbnail_size)
		}

		fun getLargeThumbnailSize(context: Context): Int {
			return this.readInt(context, R.string.largeThumbnailSize_key, R.string.default_large_thumbnail_size)
		}

		fun getLongOptionA(context: Context): Long {
			// Reads lastOpenedTime_key, the key setLastOpenedTime writes; the result is -1 until a
			// time has been stored.
			return PreferenceManager.getDefaultSharedPreferences(context).getLong(context.resources.getString(R.string.lastOpenedTime_key), java.lang.Long.valueOf(-1))
		}

		fun setOptionP(context: Context, value: Boolean) {
			// Writes optionP0_key, the key isOptionP0 reads; setOptionQ, setOptionR and setOptionT
			// below follow the same pattern with their zero-suffixed keys.
			this.setBooleanValue(context, R.string.optionP0_key, value)
		}

		fun setOptionQ(context: Context, value: Boolean) {
			this.setBooleanValue(context, R.string.optionQ0_key, value)
		}

		fun setOptionR(context: Context, value: Boolean) {
			this.setBooleanValue(context, R.string.optionR0_key, value)
		}

		fun setOptionT(context: Context, value: Boolean) {
			this.setBooleanValue(context, R.string.optionT0_key, value)
		}

		fun setOptionZ(context: Context, value: Boolean) {
			// Writes under optionC1_key, so the value set here is what isOptionC1 reads back.
			this.setBooleanValue(context, R.string.optionC1_key, value)
		}

		fun setLastQuery(context: Context, query: String?) {
			val preferences = PreferenceManager.getDefaultSharedPreferences(context)
			val resources = context.resources
			// Uses commit, so the value is written before the method returns and the returned
			// success flag is dropped. Passing null removes the key, after which getLastQuery
			// returns null.
			preferences.edit().putString(resources.getString(R.string.lastQuery_key), query).commit()
		}

		fun setFilmStripMode(context: Context, newValue: IconSize) {
			val preferences = PreferenceManager.getDefaultSharedPreferences(context)
			val resources = context.resources
			// The enum is stored by name so that getFilmStripMode can restore it with valueOf.
			preferences.edit().putString(resources.getString(R.string.filmStripMode_key), newValue.name).apply()
		}

		fun setScaleMode(context: Context, newValue: FitMode) {
			val preferences = PreferenceManager.getDefaultSharedPreferences(context)
			val resources = context.resources
			// Stored by enum name so getScaleMode can rebuild it with valueOf; renaming a FitMode
			// constant makes values saved before the rename throw on read.
			preferences.edit().putString(resources.getString(R.string.scaleMode_key), newValue.name).apply()
		}

		fun getFilmStripMode(context: Context): IconSize {
			val preferences = PreferenceManager.getDefaultSharedPreferences(context)
			val resources = context.resources
			// The default resource text must also be a valid IconSize name, or the first read on a
			// fresh install throws.
			return IconSize.valueOf(preferences.getString(resources.getString(R.string.filmStripMode_key), resources.getString(R.string.filmStripMode_default))!!)
		}

		fun getOptionZString(context: Context): String {
			return PreferenceManager.getDefaultSharedPreferences(context).getString(context.resources.getString(R.string.optionZstring_key), "")!!
		}

		fun getScaleMode(context: Context): FitMode {
			val preferences = PreferenceManager.getDefaultSharedPreferences(context)
			val resources = context.resources
			return FitMode.valueOf(preferences.getString(resources.getString(R.string.scaleMode_key), resources.getString(R.string.scaleMode_default))!!)
		}

		fun isOptionN1(context: Context): Boolean {
			return this.readBoolean(context, R.string.optionN1_key, R.string.optionN1_default)
		}

		fun getThemeModeIndex(context: Context): Int {
			val resources = context.resources
			val value = PreferenceManager.getDefaultSharedPreferences(context).getString(resources.getString(R.string.viewThemeMode_key), resources.getString(R.string.viewThemeMode_default))
			// Each recognised theme value maps to a fixed code: black 13, white 10, reverse 7,
			// halftone 6. Any other stored text throws AssertionError.
			return when (value) {
				resources.getString(R.string.viewtheme_black_value) -> 13
				resources.getString(R.string.viewtheme_white_value) -> 10
				resources.getString(R.string.viewtheme_reverse_value) -> 7
				resources.getString(R.string.viewtheme_halftone_value) -> 6
				else -> throw AssertionError()
			}
		}

		fun isOptionZ(context: Context): Boolean {
			return this.readBoolean(context, R.string.optionZ_key, R.string.optionZ_default)
		}

		fun isOptionZ0(context: Context): Boolean {
			return this.readBoolean(context, R.string.optionZ0_key, R.string.optionZ0_default)
		}

		fun getMediumThumbnailSize(context: Context): Int {
			return this.readInt(context, R.string.mediumThumbnailSize_key, R.string.default_medium_thumbnail_size)
		}

		fun getSortKey(context: Context): PageAction {
			val preferences = PreferenceManager.getDefaultSharedPreferences(context)
			val resources = context.resources
			// Same valueOf rule as getSortKeyH: the stored name must match a PageAction constant
			// exactly.
			return PageAction.valueOf(preferences.getString(resources.getString(R.string.sortKey_key), resources.getString(R.string.sortKey_default))!!)
		}

		fun getStorageDirectory(context: Context): File {
			val path = PreferenceManager.getDefaultSharedPreferences(context).getString(context.resources.getString(R.string.imagesPath_key), "")!!
			// Both branches append a "files" child. With no stored path the result equals
			// getFilesDirectory; a stored "/storage/comics" gives "/storage/comics/files". Only a
			// File object is built; nothing is created on disk.
			return if (path.isEmpty()) File(context.filesDir, "files") else File(path, "files")
		}

		fun getCacheDirectory(context: Context): File {
			val diskCacheDir = PreferenceManager.getDefaultSharedPreferences(context).getString(context.resources.getString(R.string.cachePath_key), "")!!
			// Unlike getStorageDirectory, no "files" child is added: an empty stored path gives
			// the internal files directory itself, and any other path is used as is.
			return if (diskCacheDir.isEmpty()) context.filesDir else File(diskCacheDir)
		}

		fun getFilesDirectory(context: Context): File {
			// Matches what getStorageDirectory returns while no images path is stored.
			return File(context.filesDir, "files")
		}

		fun getInternalFilesDir(context: Context): File {
			return context.filesDir
		}

		fun getThumbnailSizeC(context: Context): Int {
			return this.readInt(context, R.string.thumbnailSizeC_key, R.string.thumbnailSizeC_default)
		}

		fun getSortKeyB(context: Context): PageAction {
			val preferences = PreferenceManager.getDefaultSharedPreferences(context)
			val resources = context.resources
			return PageAction.valueOf(preferences.getString(resources.getString(R.string.sortKeyB_key), resources.getString(R.string.sortKeyB_default))!!)
		}

		fun getSortKeyC(context: Context): PageAction {
			val preferences = PreferenceManager.getDefaultSharedPreferences(context)
			val resources = context.resources
			return PageAction.valueOf(preferences.getString(resources.getString(R.string.sortKeyC_key), resources.getString(R.string.sortKeyC_default))!!)
		}

		fun getThumbnailSizeD(context: Context): Int {
			return this.readInt(context, R.string.thumbnailSizeD_key, R.string.thumbnailSizeD_default)
		}

		fun getSortKeyD(context: Context): PageAction {
			val preferences = PreferenceManager.getDefaultSharedPreferences(context)
			val resources = context.resources
			return PageAction.valueOf(preferences.getString(resources.getString(R.string.sortKeyD_key), resources.getString(R.string.sortKeyD_default))!!)
		}

		fun getSortKeyK(context: Context): PageAction {
			val preferences = PreferenceManager.getDefaultSharedPreferences(context)
			val resources = context.resources
			return PageAction.valueOf(preferences.getString(resources.getString(R.string.sortKeyK_key), resources.getString(R.string.sortKeyK_default))!!)
		}

		fun getSortKeyL(context: Context): PageAction {
			val preferences = PreferenceManager.getDefaultSharedPreferences(context)
			val resources = context.resources
			return PageAction.valueOf(preferences.getString(resources.getString(R.string.sortKeyL_key), resources.getString(R.string.sortKeyL_default))!!)
		}

		fun getSortKeyM(context: Context): PageAction {
			val preferences = PreferenceManager.getDefaultSharedPreferences(context)
			val resources = context.resources
			return PageAction.valueOf(preferences.getString(resources.getString(R.string.sortKeyM_key), resources.getString(R.string.sortKeyM_default))!!)
		}

		fun getSortKeyW(context: Context): PageAction {
			val preferences = PreferenceManager.getDefaultSharedPreferences(context)
			val resources = context.resources
			return PageAction.valueOf(preferences.getString(resources.getString(R.string.sortKeyW_key), resources.getString(R.string.sortKeyW_default))!!)
		}

		fun isOptionX0(context: Context): Boolean {
			return this.readBoolean(context, R.string.optionX0_key, R.string.optionX0_default)
		}

		fun getThumbnailSizeE(context: Context): Int {
			return this.readInt(context, R.string.thumbnailSizeE_key, R.string.thumbnailSizeE_default)
		}

		fun getThumbnailSizeF(context: Context): Int {
			return this.readInt(context, R.string.thumbnailSizeF_key, R.string.thumbnailSizeF_default)
		}

		fun getSmallThumbnailSize(context: Context): Int {
			return this.readInt(context, R.string.smallThumbnailSize_key, R.string.default_small_thumbnail_size)
		}

		fun isOptionT2(context: Context): Boolean {
			return this.readBoolean(context, R.string.optionT2_key, R.string.optionT2_default)
		}

		fun getKeywordHistory(context: Context): List<String>? {
			// A size of 0 returns null rather than an empty list, and addKeywordsToHistory relies
			// on that null to start a fresh list.
			val size = readInt(context, R.string.keywordHistorySize_key, R.string.keywordHistorySize_default)
			if (size == 0) {
				return null
			}

			val preferences = PreferenceManager.getDefaultSharedPreferences(context)
			val resources = context.resources
			// Both the stored value and the resource default are parsed as JSON array text.
			val value = preferences.getString(resources.getString(R.string.keywordHistory_key), resources.getString(R.string.keywordHistory_default))

			val keywordList = ArrayList<String>()
			try {
				val history = JSONArray(value)

				val iter = history.length()
				for (i in 0 until iter) {
					// A non-string element throws ClassCastException, which the catch below
					// absorbs; stored ["a", 5, "b"] yields only ["a"].
					keywordList.add(history.get(i) as String)
				}
			} catch (e: Throwable) {
				// An unreadable history keeps whatever entries were parsed
			}

			// Trimming on read as well means lowering the size hides older entries at once, before
			// the next save shortens the stored list.
			return keywordList.take(size)
		}

		fun isOptionS(context: Context): Boolean {
			return this.readBoolean(context, R.string.optionS_key, R.string.optionS_default)
		}

		fun getSizeY(context: Context): Int {
			return this.readInt(context, R.string.sizeY_key, R.string.sizeY_default)
		}

		/**
		 * Never returns null. If either stored value is empty, both are replaced together with the
		 * built-in pair, so a stored client ID is discarded when only the redirect URI is empty.
		 * No client secret is set on this configuration.
		 */
		fun getOAuthDefaultConfig(context: Context): ClientContext {
			val preferences = PreferenceManager.getDefaultSharedPreferences(context)
			val resources = context.resources
			var clientId = preferences.getString(resources.getString(R.string.microsoftAccountClientId_key), "")!!
			var redirectUri = preferences.getString(resources.getString(R.string.microsoftAccountRedirectUri_key), resources.getString(R.string.microsoftAccountRedirectUri_default))!!
			// Fall back to the built-in registration when either value is missing
			if (clientId.isEmpty() || redirectUri.isEmpty()) {
				clientId = "YOUR_CLIENT_ID"
				redirectUri = "https://login.microsoftonline.com/common/oauth2/nativeclient"
			}
			val oauthConfig = ClientContext()
			oauthConfig.setClientId(clientId)
			oauthConfig.setRedirectUri(redirectUri)
			return oauthConfig
		}

		fun getDropboxApiUrl(context: Context): String {
			// readString returns the resource default while the key is unset; the endpoint getters
			// below rely on that to work without user setup.
			return this.readString(context, R.string.dropboxApiUrl_key, R.string.dropboxApiUrl_default)
		}

		fun getDropboxContentUrl(context: Context): String {
			return this.readString(context, R.string.dropboxContentUrl_key, R.string.dropboxContentUrl_default)
		}

		fun getDropboxAuthorizeUrl(context: Context): String {
			return this.readString(context, R.string.dropboxAuthorizeUrl_key, R.string.dropboxAuthorizeUrl_default)
		}

		fun getDropboxTokenUrl(context: Context): String {
			return this.readString(context, R.string.dropboxTokenUrl_key, R.string.dropboxTokenUrl_default)
		}

		fun getMicrosoftGraphUrl(context: Context): String {
			return this.readString(context, R.string.microsoftGraphUrl_key, R.string.microsoftGraphUrl_default)
		}

		fun getMicrosoftAuthorizeUrl(context: Context): String {
			return this.readString(context, R.string.microsoftAccountAuthorizeUrl_key, R.string.microsoftAccountAuthorizeUrl_default)
		}

		fun getMicrosoftTokenUrl(context: Context): String {
			return this.readString(context, R.string.microsoftAccountTokenUrl_key, R.string.microsoftAccountTokenUrl_default)
		}

		fun getSortField(context: Context): SortField {
			val preferences = PreferenceManager.getDefaultSharedPreferences(context)
			val resources = context.resources
			return SortField.valueOf(preferences.getString(resources.getString(R.string.sortField_key), resources.getString(R.string.sortField_default))!!)
		}

		fun getSortDirectionIndex(context: Context): Int {
			val preferences = PreferenceManager.getDefaultSharedPreferences(context)
			val resources = context.resources
			val value = preferences.getString(resources.getString(R.string.sortDirection_key), resources.getString(R.string.sortDirection_default))
			// Maps the stored text to an index: reverse gives 1, shuffle gives 2 and normal gives
			// -1. Any other text throws AssertionError.
			return if (value == resources.getString(R.string.sortdirection_reverse_value)) 1 else if (value == resources.getString(R.string.sortdirection_shuffle_value)) 2 else if (value == resources.getString(R.string.sortdirection_normal_value)) -1 else throw AssertionError()
		}

		fun setLastOpenedTime(context: Context, value: Long) {
			// Stored under lastOpenedTime_key, which getLongOptionA reads back.
			this.setLongValue(context, R.string.lastOpenedTime_key, value)
		}

		fun getTextFilter(context: Context): TextFilter {
			// Picks the filter by API level. From API 24 the casefolding filter is used and the
			// collator_side setting has no effect; before that, the setting chooses the device
			// locale (true) or Locale.ROOT (false) for lowercasing.
			return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) CasefoldNormalizer() else LowercaseNormalizer(this.readBoolean(context, R.string.collator_side_key, R.string.collator_side_default))
		}

		/**
		 * The collator_side setting chooses the device locale or Locale.ROOT, and the API level
		 * chooses between ICU and java.text. The numeric flag only takes effect on the ICU path:
		 * with it, "page2" sorts before "page10"; without it, comparison is character by character
		 * and "page10" comes first.
		 */
		fun getCollator(context: Context, numeric: Boolean): Comparator<Any> {
			PreferenceManager.getDefaultSharedPreferences(context)
			val systemDefaultLocale = this.readBoolean(context, R.string.collator_side_key, R.string.collator_side_default)
			return if (Build.VERSION.SDK_INT >= 24) {
				// cloneAsThawed yields an unfrozen copy whose attributes can be set without
				// touching any other collator instance.
				val collator = (if (systemDefaultLocale) Collator.getInstance() else Collator.getInstance(Locale.ROOT)).cloneAsThawed()
				if (collator is RuleBasedCollator) {
					// With canonical decomposition, a precomposed "é" and "e" followed by a
					// combining acute accent compare as equal.
					collator.decomposition = Collator.CANONICAL_DECOMPOSITION
					collator.numericCollation = numeric
				}
				collator
			} else {
				// The clone gives a private copy whose decomposition can be changed without
				// affecting other users of the same locale's collator.
				val collator = (if (systemDefaultLocale) java.text.Collator.getInstance() else java.text.Collator.getInstance(Locale.ROOT)).clone() as java.text.Collator
				if (collator is java.text.RuleBasedCollator) {
					collator.decomposition = java.text.Collator.CANONICAL_DECOMPOSITION
				}
				collator
			}
		}

		fun getNightMode(context: Context): Int {
			val preferences = PreferenceManager.getDefaultSharedPreferences(context)
			val resources = context.resources
			// A list preference stores its value as a string, so it is parsed here.
			return preferences.getString(resources.getString(R.string.night_mode_pref_key), resources.getString(R.string.night_mode_pref_default))!!.toInt()
		}

		fun isAppLocked(context: Context): Boolean {
			return this.readBoolean(context, R.string.preference_biometric, R.string.preference_biometric_default)
		}

		fun isManageHistory(context: Context): Boolean {
			// Reads the key_option_categories key; the next two getters likewise read
			// key_option_layout and key_option_sort, so the method names and key names do not line
			// up.
			return this.readBoolean(context, R.string.key_option_categories, R.string.key_option_categories_default)
		}

		fun isTagsFeatureForFilesEnabled(context: Context): Boolean {
			return this.readBoolean(context, R.string.key_option_layout, R.string.key_option_layout_default)
		}

		fun isTagsFeatureForArchivedFoldersEnabled(context: Context): Boolean {
			return this.readBoolean(context, R.string.key_option_sort, R.string.key_option_sort_default)
		}

		fun isRestoreLastStorageDisabled(context: Context): Boolean {
			return this.readBoolean(context, R.string.restoreLastStorageDisabled_key, R.string.restoreLastStorageDisabled_default)
		}

		fun isReadOnlyMode(context: Context): Boolean {
			return this.readBoolean(context, R.string.readOnlyMode_key, R.string.readOnlyMode_default)
		}

		fun getLastOpenedStorageId(context: Context): Long {
			// Returns -1 until setLastOpenedStorageId has stored a value under this key.
			return PreferenceManager.getDefaultSharedPreferences(context).getLong(context.resources.getString(R.string.lastOpenedStorageId_key), java.lang.Long.valueOf(-1))
		}

		fun setLastOpenedStorageId(context: Context, value: Long) {
			// Stored with apply under the key getLastOpenedStorageId reads.
			this.setLongValue(context, R.string.lastOpenedStorageId_key, value)
		}

		fun showFolderThumbnails(context: Context): Boolean {
			return this.readBoolean(context, R.string.showFolderThumbnails_key, R.string.showFolderThumbnails_default)
		}

		fun showArchiveThumbnails(context: Context): Boolean {
			return this.readBoolean(context, R.string.showArchiveThumbnails_key, R.string.showArchiveThumbnails_default)
		}

		fun openArchiveWithViewer(context: Context): Boolean {
			return this.readBoolean(context, R.string.openArchiveWithViewer_key, R.string.openArchiveWithViewer_default)
		}

		fun getEnableFastScroll(context: Context): Boolean {
			return this.readBoolean(context, R.string.enableFastScroll_key, R.string.enableFastScroll_default)
		}

		fun isPerFolderSettingsEnabled(context: Context): Boolean {
			return this.readBoolean(context, R.string.saveBrowserSettingsPerFolder_key, R.string.saveBrowserSettingsPerFolder_default)
		}

		fun isZipVisible(context: Context): Boolean {
			return this.readBoolean(context, R.string.showZipFolders_key, R.string.showZipFolders_default)
		}

		fun isRarVisible(context: Context): Boolean {
			return this.readBoolean(context, R.string.showRarFolders_key, R.string.showRarFolders_default)
		}

		fun isPdfVisible(context: Context): Boolean {
			return this.readBoolean(context, R.string.showPdfFolders_key, R.string.showPdfFolders_default)
		}

		fun isOpenFolderDirectly(context: Context): Boolean {
			return this.readBoolean(context, R.string.openFolderDirectly_key, R.string.openFolderDirectly_default)
		}

		fun getY24(context: Context): Int {
			return this.readInt(context, R.string.y24_key, R.string.y24_default)
		}

		fun isViewerSettingsPerFolder(context: Context): Boolean {
			return this.readBoolean(context, R.string.viewerSettingsPerFolder_key, R.string.viewerSettingsPerFolder_default)
		}

		fun isImageEffectSettingsPerFolder(context: Context): Boolean {
			return this.readBoolean(context, R.string.imageEffectSettingsPerFolder_key, R.string.imageEffectSettingsPerFolder_default)
		}

		fun isEffectsPreviewEnabled(context: Context): Boolean {
			return this.readBoolean(context, R.string.effectsPreviewEnabled_key, R.string.effectsPreviewEnabled_default)
		}

		fun setEffectsPreviewEnabled(context: Context, value: Boolean) {
			// Writes the same key that isEffectsPreviewEnabled reads, so the two form a round
			// trip.
			this.setBooleanValue(context, R.string.effectsPreviewEnabled_key, value)
		}

		fun getShowControlUi(context: Context): Boolean {
			return this.readBoolean(context, R.string.showControlUi_key, R.string.showControlUi_default)
		}

		fun setShowControlUi(context: Context, value: Boolean) {
			this.setBooleanValue(context, R.string.showControlUi_key, value)
		}

		fun getViewerTabPosition(context: Context): Int {
			return this.readInt(context, R.string.viewerTabPosition_key, R.string.viewerTabPosition_default)
		}

		fun setViewerTabPosition(context: Context, value: Int) {
			// Writes the same key getViewerTabPosition reads, as an Int through setIntValue.
			this.setIntValue(context, R.string.viewerTabPosition_key, value)
		}

		fun getScreenOrientation(context: Context): Int {
			val preferences = PreferenceManager.getDefaultSharedPreferences(context)
			val resources = context.resources
			// A list preference stores its value as a string, so it is parsed here.
			return preferences.getString(resources.getString(R.string.screenOrientation_key), resources.getString(R.string.screenOrientation_default))!!.toInt()
		}

		fun isPageSwipeEnabled(context: Context): Boolean {
			return this.readBoolean(context, R.string.pageSwipeEnabled_key, R.string.pageSwipeEnabled_default)
		}

		fun isPageAnimationDisabled(context: Context): Boolean {
			return this.readBoolean(context, R.string.pageAnimationDisabled_key, R.string.pageAnimationDisabled_default)
		}

		fun isVolumeKeyNavigationEnabled(context: Context): Boolean {
			return this.readBoolean(context, R.string.volumeKeyNavigationEnabled_key, R.string.volumeKeyNavigationEnabled_default)
		}

		fun isVolumeDownForNextPage(context: Context): Boolean {
			return this.readBoolean(context, R.string.volumeDownForNextPage_key, R.string.volumeDownForNextPage_default)
		}

		fun isHideStatusBar(context: Context): Boolean {
			return this.readBoolean(context, R.string.hideStatusBar_key, R.string.hideStatusBar_default)
		}

		fun isHideSystemBars(context: Context): Boolean {
			return this.readBoolean(context, R.string.hideSystemBars_key, R.string.hideSystemBars_default)
		}

		fun isTapNavigationEnabled(context: Context): Boolean {
			return this.readBoolean(context, R.string.tapNavigationEnabled_key, R.string.tapNavigationEnabled_default)
		}

		fun isCustomTapActionsEnabled(context: Context): Boolean {
			return this.readBoolean(context, R.string.customTapActionsEnabled_key, R.string.customTapActionsEnabled_default)
		}

		fun isMirrorTapZonesForRightToLeft(context: Context): Boolean {
			return this.readBoolean(context, R.string.mirrorTapZonesForRightToLeft_key, R.string.mirrorTapZonesForRightToLeft_default)
		}

		fun getTopLeftTapAction(context: Context): PageAction {
			val preferences = PreferenceManager.getDefaultSharedPreferences(context)
			val resources = context.resources
			// Each of the nine tap zones has its own key and resource default, and each stored
			// value must be a PageAction constant name or valueOf throws.
			return PageAction.valueOf(preferences.getString(resources.getString(R.string.topLeftTapAction_key), resources.getString(R.string.topLeftTapAction_default))!!)
		}

		fun getTopCenterTapAction(context: Context): PageAction {
			val preferences = PreferenceManager.getDefaultSharedPreferences(context)
			val resources = context.resources
			return PageAction.valueOf(preferences.getString(resources.getString(R.string.topCenterTapAction_key), resources.getString(R.string.topCenterTapAction_default))!!)
		}

		fun getTopRightTapAction(context: Context): PageAction {
			val preferences = PreferenceManager.getDefaultSharedPreferences(context)
			val resources = context.resources
			return PageAction.valueOf(preferences.getString(resources.getString(R.string.topRightTapAction_key), resources.getString(R.string.topRightTapAction_default))!!)
		}

		fun getMiddleLeftTapAction(context: Context): PageAction {
			val preferences = PreferenceManager.getDefaultSharedPreferences(context)
			val resources = context.resources
			return PageAction.valueOf(preferences.getString(resources.getString(R.string.middleLeftTapAction_key), resources.getString(R.string.middleLeftTapAction_default))!!)
		}

		fun getMiddleCenterTapAction(context: Context): PageAction {
			val preferences = PreferenceManager.getDefaultSharedPreferences(context)
			val resources = context.resources
			return PageAction.valueOf(preferences.getString(resources.getString(R.string.middleCenterTapAction_key), resources.getString(R.string.middleCenterTapAction_default))!!)
		}

		fun getMiddleRightTapAction(context: Context): PageAction {
			val preferences = PreferenceManager.getDefaultSharedPreferences(context)
			val resources = context.resources
			return PageAction.valueOf(preferences.getString(resources.getString(R.string.middleRightTapAction_key), resources.getString(R.string.middleRightTapAction_default))!!)
		}

		fun getBottomLeftTapAction(context: Context): PageAction {
			val preferences = PreferenceManager.getDefaultSharedPreferences(context)
			val resources = context.resources
			return PageAction.valueOf(preferences.getString(resources.getString(R.string.bottomLeftTapAction_key), resources.getString(R.string.bottomLeftTapAction_default))!!)
		}

		fun getBottomCenterTapAction(context: Context): PageAction {
			val preferences = PreferenceManager.getDefaultSharedPreferences(context)
			val resources = context.resources
			return PageAction.valueOf(preferences.getString(resources.getString(R.string.bottomCenterTapAction_key), resources.getString(R.string.bottomCenterTapAction_default))!!)
		}

		fun getBottomRightTapAction(context: Context): PageAction {
			val preferences = PreferenceManager.getDefaultSharedPreferences(context)
			val resources = context.resources
			return PageAction.valueOf(preferences.getString(resources.getString(R.string.bottomRightTapAction_key), resources.getString(R.string.bottomRightTapAction_default))!!)
		}

		fun getPreloadPageViews(context: Context): Int {
			// Read through readInt, so a value stored under this key as a string instead of an int
			// makes getInt throw ClassCastException.
			return this.readInt(context, R.string.preloadPageViews_key, R.string.preloadPageViews_default)
		}

		fun getIconSize(context: Context): Int {
			return this.readInt(context, R.string.iconSize_key, R.string.iconSize_default)
		}

		fun getSmallIconSize(context: Context): Int {
			return this.readInt(context, R.string.smallIconSize_key, R.string.smallIconSize_default)
		}

		fun getMediumIconSize(context: Context): Int {
			return this.readInt(context, R.string.mediumIconSize_key, R.string.mediumIconSize_default)
		}

		fun getLargeIconSize(context: Context): Int {
			return this.readInt(context, R.string.largeIconSize_key, R.string.largeIconSize_default)
		}

		fun getExtraLargeIconSize(context: Context): Int {
			return this.readInt(context, R.string.extraLargeIconSize_key, R.string.extraLargeIconSize_default)
		}

		fun getSlideshowInterval(context: Context): Float {
			// Read through readFloat; setSlideshowInterval below stores under the same key, also
			// as a Float.
			return this.readFloat(context, R.string.slideshowInterval_key, R.string.slideshowInterval_default)
		}

		fun setSlideshowInterval(context: Context, value: Float) {
			this.setFloatValue(context, R.string.slideshowInterval_key, value)
		}

		fun getSlideshowRandom(context: Context): Boolean {
			return this.readBoolean(context, R.string.slideshowRandom_key, R.string.slideshowRandom_default)
		}

		fun setSlideshowRandom(context: Context, value: Boolean) {
			this.setBooleanValue(context, R.string.slideshowRandom_key, value)
		}

		fun getSlideshowReverseOrder(context: Context): Boolean {
			return this.readBoolean(context, R.string.slideshowReverseOrder_key, R.string.slideshowReverseOrder_default)
		}

		fun setSlideshowReverseOrder(context: Context, value: Boolean) {
			this.setBooleanValue(context, R.string.slideshowReverseOrder_key, value)
		}

		fun getSearchIncludeFolders(context: Context): Boolean {
			// Each search flag below has a getter and a setter on the same key, written with
			// apply.
			return this.readBoolean(context, R.string.searchIncludeFolders_key, R.string.searchIncludeFolders_default)
		}

		fun setSearchIncludeFolders(context: Context, value: Boolean) {
			this.setBooleanValue(context, R.string.searchIncludeFolders_key, value)
		}

		fun getSearchIncludeArchivedFolders(context: Context): Boolean {
			return this.readBoolean(context, R.string.searchIncludeArchivedFolders_key, R.string.searchIncludeArchivedFolders_default)
		}

		fun setSearchIncludeArchivedFolders(context: Context, value: Boolean) {
			this.setBooleanValue(context, R.string.searchIncludeArchivedFolders_key, value)
		}

		fun getSearchIncludeFiles(context: Context): Boolean {
			return this.readBoolean(context, R.string.searchIncludeFiles_key, R.string.searchIncludeFiles_default)
		}

		fun setSearchIncludeFiles(context: Context, value: Boolean) {
			this.setBooleanValue(context, R.string.searchIncludeFiles_key, value)
		}

		fun getSearchArchivedFolders(context: Context): Boolean {
			return this.readBoolean(context, R.string.searchArchivedFolders_key, R.string.searchArchivedFolders_default)
		}

		fun setSearchArchivedFolders(context: Context, value: Boolean) {
			this.setBooleanValue(context, R.string.searchArchivedFolders_key, value)
		}

		fun getFileCacheSize(context: Context): Int {
			// Reads the preference_file_cache_max_size key; the disk size below reads
			// preference_file_cache_disk_max_size, each with its own resource default.
			return this.readInt(context, R.string.preference_file_cache_max_size, R.string.preference_file_cache_max_size_default)
		}

		fun getFileDiskCacheSize(context: Context): Int {
			return this.readInt(context, R.string.preference_file_cache_disk_max_size, R.string.preference_file_cache_disk_max_size_default)
		}

		fun isLockedCacheDisabled(context: Context): Boolean {
			return this.readBoolean(context, R.string.lockedCacheDisabled_key, R.string.lockedCacheDisabled_default)
		}

		fun getThumbnailCacheSizeMb(context: Context): Int {
			return this.readInt(context, R.string.preference_thumbnail_memory_cache_size, R.string.preference_thumbnail_memory_cache_size_default)
		}

		fun getThumbnailThreadCount(context: Context): Int {
			return this.readInt(context, R.string.thumbnailThreadCount_key, R.string.thumbnailThreadCount_default)
		}

		fun getThumbnailFormat(context: Context): ImageFormat {
			val preferences = PreferenceManager.getDefaultSharedPreferences(context)
			val resources = context.resources
			// The stored name must match an ImageFormat constant; the PDF thumbnail format below
			// follows the same rule with its own key.
			return ImageFormat.valueOf(preferences.getString(resources.getString(R.string.thumbnailFormat_key), resources.getString(R.string.thumbnailFormat_default))!!)
		}

		fun getThumbnailQuality(context: Context): Int {
			return this.readInt(context, R.string.thumbnailQuality_key, R.string.thumbnailQuality_default)
		}

		fun isThumbnailCropEnabled(context: Context): Boolean {
			return this.readBoolean(context, R.string.thumbnailCropEnabled_key, R.string.thumbnailCropEnabled_default)
		}

		fun getPdfThumbnailFormat(context: Context): ImageFormat {
			val preferences = PreferenceManager.getDefaultSharedPreferences(context)
			val resources = context.resources
			return ImageFormat.valueOf(preferences.getString(resources.getString(R.string.pdfThumbnailFormat_key), resources.getString(R.string.pdfThumbnailFormat_default))!!)
		}

		fun getPdfThumbnailQuality(context: Context): Int {
			return this.readInt(context, R.string.pdfThumbnailQuality_key, R.string.pdfThumbnailQuality_default)
		}

		fun getLabel(context: Context): String {
			// Returns an empty string while unset; the two password getters below behave the same
			// way, with no resource default.
			return PreferenceManager.getDefaultSharedPreferences(context).getString(context.resources.getString(R.string.label_key), "")!!
		}

		fun getPassword(context: Context): String {
			return PreferenceManager.getDefaultSharedPreferences(context).getString(context.resources.getString(R.string.password_key), "")!!
		}

		fun getSecondaryPassword(context: Context): String {
			return PreferenceManager.getDefaultSharedPreferences(context).getString(context.resources.getString(R.string.secondaryPassword_key), "")!!
		}

		/**
		 * Resolves the resource default before the lookup; the non-null assertion holds because
		 * getString falls back to that non-null default whenever the key is missing.
		 */
		private fun readString(context: Context, keyId: Int, defaultId: Int): String {
			val defaultValue = context.resources.getString(defaultId)
			return PreferenceManager.getDefaultSharedPreferences(context).getString(context.resources.getString(keyId), defaultValue)!!
		}

		private fun readFloat(context: Context, keyId: Int, defaultId: Int): Float {
			val defaultValue = context.resources.getString(defaultId)
			// The default text is parsed on every call, even when a value is stored, so a
			// non-numeric default resource throws NumberFormatException; "1.5" parses to 1.5f.
			return PreferenceManager.getDefaultSharedPreferences(context).getFloat(context.resources.getString(keyId), defaultValue.toFloat())
		}

		private fun readInt(context: Context, keyId: Int, defaultId: Int): Int {
			val defaultValue = context.resources.getString(defaultId)
			// Integer.parseInt runs on every call, so a default resource such as "2.0" throws
			// NumberFormatException even when a stored value exists. A value stored under the key
			// with another type makes getInt throw ClassCastException.
			return PreferenceManager.getDefaultSharedPreferences(context).getInt(context.resources.getString(keyId), Integer.parseInt(defaultValue))
		}

		private fun readBoolean(context: Context, keyId: Int, defaultId: Int): Boolean {
			val defaultValue = context.resources.getString(defaultId)
			// Boolean.valueOf(String) is true only for "true" in any letter case; a default of "1"
			// or "yes" counts as false.
			return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.resources.getString(keyId), java.lang.Boolean.valueOf(defaultValue))
		}

		private fun setFloatValue(context: Context, keyId: Int, value: Float) {
			val preferences = PreferenceManager.getDefaultSharedPreferences(context)
			val resources = context.resources
			// apply updates the in-memory preferences at once and writes to disk in the
			// background, without reporting failure.
			preferences.edit().putFloat(resources.getString(keyId), value).apply()
		}

		private fun setIntValue(context: Context, keyId: Int, value: Int) {
			val preferences = PreferenceManager.getDefaultSharedPreferences(context)
			val resources = context.resources
			// Used by the grid size and tab position setters; stores the value as an int, the type
			// readInt expects.
			preferences.edit().putInt(resources.getString(keyId), value).apply()
		}

		private fun setLongValue(context: Context, keyId: Int, value: Long) {
			val preferences = PreferenceManager.getDefaultSharedPreferences(context)
			val resources = context.resources
			// Used by setLastOpenedTime and setLastOpenedStorageId; their getters read with
			// getLong and a -1 default.
			preferences.edit().putLong(resources.getString(keyId), value).apply()
		}

		private fun setBooleanValue(context: Context, keyId: Int, value: Boolean) {
			val preferences = PreferenceManager.getDefaultSharedPreferences(context)
			val resources = context.resources
			// Every Boolean setter goes through here, so a value becomes visible under whichever
			// key the caller passes, read back by the getter that uses that same key.
			preferences.edit().putBoolean(resources.getString(keyId), value).apply()
		}

	}
}
