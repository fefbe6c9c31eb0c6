/*
 * Upgrades from version 6 to 7 by adding Gaussian blur and unsharp mask columns to the per-folder
 * image effect settings table.
 */
package zalderel.comicz.storages.data;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

final class Migration6To7 extends Migration {
  public Migration6To7() {
    super(6, 7);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    // Unlike the effects created in version 3, every new column here, the enable flags included,
    // is nullable with a NULL default, so rows that existed before the upgrade hold NULL in all
    // eight columns.
    db.execSQL("ALTER TABLE `FOLDER_VIEWER_IMAGE_EFFECT_SETTINGS` ADD COLUMN `enable_gaussian_blur_effect` INTEGER DEFAULT NULL");
    db.execSQL("ALTER TABLE `FOLDER_VIEWER_IMAGE_EFFECT_SETTINGS` ADD COLUMN `gaussian_blur_effect_order` INTEGER DEFAULT NULL");
    db.execSQL("ALTER TABLE `FOLDER_VIEWER_IMAGE_EFFECT_SETTINGS` ADD COLUMN `gaussian_blur_effect_radius` INTEGER DEFAULT NULL");
    db.execSQL("ALTER TABLE `FOLDER_VIEWER_IMAGE_EFFECT_SETTINGS` ADD COLUMN `enable_unsharp_mask_effect` INTEGER DEFAULT NULL");
    db.execSQL("ALTER TABLE `FOLDER_VIEWER_IMAGE_EFFECT_SETTINGS` ADD COLUMN `unsharp_mask_effect_order` INTEGER DEFAULT NULL");
    db.execSQL("ALTER TABLE `FOLDER_VIEWER_IMAGE_EFFECT_SETTINGS` ADD COLUMN `unsharp_mask_effect_radius` INTEGER DEFAULT NULL");
    db.execSQL("ALTER TABLE `FOLDER_VIEWER_IMAGE_EFFECT_SETTINGS` ADD COLUMN `unsharp_mask_effect_k` REAL DEFAULT NULL");
    db.execSQL("ALTER TABLE `FOLDER_VIEWER_IMAGE_EFFECT_SETTINGS` ADD COLUMN `unsharp_mask_effect_threshold` REAL DEFAULT NULL");
  }
}
