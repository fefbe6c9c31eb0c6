/*
 * Upgrades from version 9 to 10 by adding image metadata columns to the file hash table:
 * dimensions, resolution, descriptive text fields, capture dates with offsets, exposure settings
 * and GPS values. Every column is nullable with a NULL default, so rows hashed before the upgrade
 * hold no metadata until something writes it.
 */
package zalderel.comicz.storages.data;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

final class Migration9To10 extends Migration {
  public Migration9To10() {
    super(9, 10);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    // SQLite's ALTER TABLE adds only one column per statement, hence a separate call for each
    // column.
    db.execSQL("ALTER TABLE `FILE_HASHES` ADD COLUMN `width` INTEGER DEFAULT NULL");
    db.execSQL("ALTER TABLE `FILE_HASHES` ADD COLUMN `height` INTEGER DEFAULT NULL");
    db.execSQL("ALTER TABLE `FILE_HASHES` ADD COLUMN `x_resolution` REAL DEFAULT NULL");
    db.execSQL("ALTER TABLE `FILE_HASHES` ADD COLUMN `y_resolution` REAL DEFAULT NULL");
    // Resolution unit is stored as an INTEGER, next to the REAL x and y resolutions.
    db.execSQL("ALTER TABLE `FILE_HASHES` ADD COLUMN `resolution_unit` INTEGER DEFAULT NULL");
    db.execSQL("ALTER TABLE `FILE_HASHES` ADD COLUMN `image_description` TEXT DEFAULT NULL");
    db.execSQL("ALTER TABLE `FILE_HASHES` ADD COLUMN `camera_manufacture` TEXT DEFAULT NULL");
    db.execSQL("ALTER TABLE `FILE_HASHES` ADD COLUMN `camera_model` TEXT DEFAULT NULL");
    db.execSQL("ALTER TABLE `FILE_HASHES` ADD COLUMN `artiest` TEXT DEFAULT NULL");
    db.execSQL("ALTER TABLE `FILE_HASHES` ADD COLUMN `software` TEXT DEFAULT NULL");
    db.execSQL("ALTER TABLE `FILE_HASHES` ADD COLUMN `copyright` TEXT DEFAULT NULL");
    db.execSQL("ALTER TABLE `FILE_HASHES` ADD COLUMN `exif_version` TEXT DEFAULT NULL");
    db.execSQL("ALTER TABLE `FILE_HASHES` ADD COLUMN `color_space` INTEGER DEFAULT NULL");
    // Each date column is an INTEGER and is paired with its own INTEGER offset column.
    db.execSQL("ALTER TABLE `FILE_HASHES` ADD COLUMN `date_time` INTEGER DEFAULT NULL");
    db.execSQL("ALTER TABLE `FILE_HASHES` ADD COLUMN `offset_date_time` INTEGER DEFAULT NULL");
    db.execSQL("ALTER TABLE `FILE_HASHES` ADD COLUMN `date_time_original` INTEGER DEFAULT NULL");
    db.execSQL("ALTER TABLE `FILE_HASHES` ADD COLUMN `offset_date_time_original` INTEGER DEFAULT NULL");
    db.execSQL("ALTER TABLE `FILE_HASHES` ADD COLUMN `date_time_digitized` INTEGER DEFAULT NULL");
    db.execSQL("ALTER TABLE `FILE_HASHES` ADD COLUMN `offset_date_time_digitized` INTEGER DEFAULT NULL");
    // Lens and exposure values are REAL, except ISO speed, which is an INTEGER.
    db.execSQL("ALTER TABLE `FILE_HASHES` ADD COLUMN `f_number` REAL DEFAULT NULL");
    db.execSQL("ALTER TABLE `FILE_HASHES` ADD COLUMN `aperture` REAL DEFAULT NULL");
    db.execSQL("ALTER TABLE `FILE_HASHES` ADD COLUMN `exposure_time` REAL DEFAULT NULL");
    db.execSQL("ALTER TABLE `FILE_HASHES` ADD COLUMN `iso_speed` INTEGER DEFAULT NULL");
    db.execSQL("ALTER TABLE `FILE_HASHES` ADD COLUMN `focal_length` REAL DEFAULT NULL");
    // The GPS version id is stored as text, while its timestamp and coordinates use INTEGER and
    // REAL.
    db.execSQL("ALTER TABLE `FILE_HASHES` ADD COLUMN `gps_version_id` TEXT DEFAULT NULL");
    db.execSQL("ALTER TABLE `FILE_HASHES` ADD COLUMN `gps_date_time` INTEGER DEFAULT NULL");
    db.execSQL("ALTER TABLE `FILE_HASHES` ADD COLUMN `longitude` REAL DEFAULT NULL");
    db.execSQL("ALTER TABLE `FILE_HASHES` ADD COLUMN `latitude` REAL DEFAULT NULL");
  }
}
