/*
 * Upgrades from version 2 to 3 by creating a per-folder table of viewer image effect settings,
 * keyed by storage and folder id, plus an index on its update time.
 */
package zalderel.comicz.storages.data;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

final class Migration2To3 extends Migration {
  public Migration2To3() {
    super(2, 3);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    // Each of the six effects has an enable flag and a nullable order; brightness, contrast,
    // saturation and crop margin also carry a required REAL parameter, and rows are deleted along
    // with their storage.
    db.execSQL("CREATE TABLE IF NOT EXISTS `FOLDER_VIEWER_IMAGE_EFFECT_SETTINGS` (`storage_id` INTEGER NOT NULL, `folder_id` TEXT NOT NULL, `enable_brightness_effect` INTEGER NOT NULL, `brightness_effect_order` INTEGER, `brightness_effect_brightness` REAL NOT NULL, `enable_contrast_effect` INTEGER NOT NULL, `contrast_effect_order` INTEGER, `contrast_effect_contrast` REAL NOT NULL, `enable_saturation_effect` INTEGER NOT NULL, `saturation_effect_order` INTEGER, `saturation_effect_saturation` REAL NOT NULL, `enable_grayscale_effect` INTEGER NOT NULL, `grayscale_effect_order` INTEGER, `enable_invert_effect` INTEGER NOT NULL, `invert_effect_order` INTEGER, `enable_crop_margin_effect` INTEGER NOT NULL, `crop_margin_effect_order` INTEGER, `crop_margin_effect_threshold` REAL NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`storage_id`, `folder_id`), FOREIGN KEY(`storage_id`) REFERENCES `STORAGES`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
    db.execSQL("CREATE INDEX IF NOT EXISTS `index_FOLDER_VIEWER_IMAGE_EFFECT_SETTINGS_updated_at` ON `FOLDER_VIEWER_IMAGE_EFFECT_SETTINGS` (`updated_at`)");
  }
}
