/*
 * Keeps the state of one update check. It holds the offer read from a result intent, and it
 * mirrors most of those fields in app preferences so that a found update outlives the process. The
 * constructor loads the saved fields and save writes them back. save also stores a check timestamp
 * and a hash token built from the target version and the description. isRecentlyChecked compares
 * that pair so the same offer is not announced again within three days. isUpdatePending links a
 * found update to the app version that was running when it was found.
 */
package org.solvefen.cache.config;

import android.content.Intent;
import android.text.TextUtils;

import org.common.base.utils.HashUtils;
import org.sdk.SdkInstance;
import org.app.push.AppPrefs;

public class UpdateInfo extends UpdateConfig {
    public PromptType promptType = PromptType.NONE;
    public int requestTag;
    public boolean hasUpdate;
    // all from sp
    public String downloadUrl;
    public String targetVersion;
    public String md5;
    public boolean fromGooglePlay;
    public String description;
    public String apkPath;

    public String title;
    /**
     * both dialog and notification may have images
     */
    public String imagePath;

    public String notificationImage;
    public String dialogImage;
    /**
     * The running app version, read once from the SDK config. save stores it as the found-in
     * version, and isUpdatePending compares against it.
     */
    final String currentVersion = SdkInstance.getInstance().config.versionName;
    boolean forced;
    /**
     * The app version under which the current offer was found. It is null when the preference key
     * is absent, and applyIntent sets it only when the update bit is set.
     */
    String foundInVersion;

    /**
     * Only the preference-backed fields are loaded here. promptType, hasUpdate, requestTag and the
     * two image URLs start at their defaults. fromGooglePlay defaults to true when nothing was
     * ever saved.
     */
    public UpdateInfo(UpdateConfig config) {
        super(config);

        this.targetVersion = AppPrefs.getString(this.context, "sp_key_upd_target_version", "");
        this.downloadUrl = AppPrefs.getString(this.context, "sp_key_upd_dl_url", "");
        this.md5 = AppPrefs.getString(this.context, "sp_key_upd_md5", "");
        this.fromGooglePlay = AppPrefs.getBoolean(this.context, "sp_key_upd_from_gp", true);
        this.forced = AppPrefs.getBoolean(this.context, "sp_key_upd_force", false);
        this.title = AppPrefs.getString(this.context, "sp_key_upd_title", "");
        this.description = AppPrefs.getString(this.context, "sp_key_upd_desc", "");
        this.imagePath = AppPrefs.getString(this.context, "sp_key_upd_img", "");
        this.apkPath = AppPrefs.getString(this.context, "sp_key_upd_apk", "");
        this.foundInVersion = AppPrefs.getString(this.context, "sp_key_upd_local_version", null);
    }

    /**
     * The copy reloads every preference-backed field from storage rather than from this object, so
     * unsaved in-memory values (prompt type, images, hasUpdate) are not carried over.
     */
    public UpdateInfo copy() {
        return new UpdateInfo(this);
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * The timestamp and token are written together, which marks this offer as announced. The
     * stored local version is currentVersion, not foundInVersion.
     */
    public void save() {
        long now = System.currentTimeMillis();
        String token = computeToken();
        AppPrefs.putLong(context, "sp_key_upd_lat_stp", now);
        AppPrefs.putString(context, "sp_key_upd_lat_tkn", token);
        AppPrefs.putString(context, "sp_key_upd_local_version", currentVersion);
        AppPrefs.putString(context, "sp_key_upd_target_version", this.targetVersion);
        AppPrefs.putString(context, "sp_key_upd_dl_url", downloadUrl);
        AppPrefs.putString(context, "sp_key_upd_md5", md5);
        AppPrefs.putBoolean(context, "sp_key_upd_from_gp", fromGooglePlay);
        AppPrefs.putBoolean(context, "sp_key_upd_force", forced);

        AppPrefs.putString(context, "sp_key_upd_desc", description);
        AppPrefs.putString(context, "sp_key_upd_title", title);
        AppPrefs.putString(context, "sp_key_upd_img", imagePath);
        AppPrefs.putString(context, "sp_key_upd_apk", apkPath);
    }

    /**
     * Writes only the APK path, so a finished download is recorded without refreshing the check
     * timestamp or token.
     */
    public void saveApkPath() {
        AppPrefs.putString(context, "sp_key_upd_apk", apkPath);
    }

    /**
     * Resets the in-memory offer only; nothing in preferences changes. forced, apkPath,
     * foundInVersion and promptType keep their values.
     */
    public void clear() {
        downloadUrl = null;
        md5 = null;
        this.targetVersion = null;
        this.description = null;
        this.title = null;
        this.imagePath = null;
        this.dialogImage = null;
        this.notificationImage = null;
        this.fromGooglePlay = false;
    }

    public boolean hasPromptImage() {
        return (this.promptType == PromptType.NOTIFICATION && !TextUtils.isEmpty(this.notificationImage))
                || (this.promptType == PromptType.DIALOG && !TextUtils.isEmpty(this.dialogImage));
    }

    /**
     * The window is 1000*60*60*24*3 = 259,200,000 ms, which fits in an int. With no saved
     * timestamp, checkedTime is 0 and diff equals the whole epoch time, so the result is false. A
     * clock set back before the saved time also gives false.
     */
    public boolean isRecentlyChecked() {
        long checkedTime = AppPrefs.getLong(context, "sp_key_upd_lat_stp", 0L);
        String savedToken = AppPrefs.getString(context, "sp_key_upd_lat_tkn", "non");
        long cur = System.currentTimeMillis();
        if (cur >= checkedTime) {
            long diff = cur - checkedTime;
            if (diff < 1000 * 60 * 60 * 24 * 3) {
                String token = computeToken();
                return token != null && token.equals(savedToken);
            }
        }
        return false;
    }

    /**
     * Drops the saved token while keeping the timestamp. The next offer is then not treated as
     * recently checked, even inside the three-day window.
     */
    public void clearFoundInVersion() {
        foundInVersion = null;
        AppPrefs.putString(context, "sp_key_upd_local_version", "");
        AppPrefs.putString(context, "sp_key_upd_lat_tkn", "non");
    }

    /**
     * Clears memory and writes the same defaults the constructor falls back to, including
     * fromGooglePlay as true.
     */
    public void resetAll() {
        clear();
        forced = false;
        this.foundInVersion = null;
        this.apkPath = "";

        AppPrefs.putLong(context, "sp_key_upd_lat_stp", 0L);
        AppPrefs.putString(context, "sp_key_upd_lat_tkn", "non");
        AppPrefs.putString(context, "sp_key_upd_local_version", "");
        AppPrefs.putString(context, "sp_key_upd_target_version", "");
        AppPrefs.putString(context, "sp_key_upd_dl_url", "");
        AppPrefs.putString(context, "sp_key_upd_md5", "");
        AppPrefs.putBoolean(context, "sp_key_upd_from_gp", true);
        AppPrefs.putBoolean(context, "sp_key_upd_force", false);

        AppPrefs.putString(context, "sp_key_upd_desc", "");
        AppPrefs.putString(context, "sp_key_upd_title", "");
        AppPrefs.putString(context, "sp_key_upd_img", "");
        AppPrefs.putString(context, "sp_key_upd_apk", "");
    }

    /**
     * A null foundInVersion gives false. After an app upgrade the stored version no longer matches
     * the running one, so the old offer stops counting as pending.
     */
    public boolean isUpdatePending() {
        return this.currentVersion.equals(this.foundInVersion);
    }

    public boolean isForcedUpdate() {
        return isUpdatePending() && forced;
    }

    /**
     * Null fields are appended as the text "null", so an empty offer still produces a token.
     */
    private String computeToken() {
        StringBuilder sb = new StringBuilder();
        sb.append(targetVersion).append(description);
        return HashUtils.hash(sb.toString());
    }

    public boolean loadFromIntent(Intent intent) {
        return UpdateIntents.applyIntent(this, intent);
    }

    public enum PromptType {NOTIFICATION, DIALOG, NONE}
}
