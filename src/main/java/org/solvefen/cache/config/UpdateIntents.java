/*
 * Moves update answers between three forms. broadcastUpdate reads a binary answer with DataReader,
 * keeps it only if it answers the given request id, and re-sends its fields as extras of a local
 * broadcast. applyIntent later reads those same extras back into an UpdateInfo. parseUpdates reads
 * a similar record into a download request. A single type byte carries bit flags, and the is*
 * helpers test them.
 */
package org.solvefen.cache.config;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.LinkedList;

import org.common.base.utils.HexUtils;
import org.core.base.util.MarketUtils;
import org.common.io.DataReader;
import org.solvefen.cache.CacheEntry;
import org.device.info.download.DownloadEntry;

public class UpdateIntents {
    /**
     * The type byte flags are 0x01 update, 0x02 patch, 0x10 dialog, 0x20 notification, 0x40 Google
     * Play and 0x80 forced. For example, 0x91 means update, dialog and forced.
     */
    public static boolean isUpdateFlag(byte type) {
        return (type & (byte) 0x01) != 0;
    }

    public static boolean isPatch(byte type) {
        return (type & (byte) 0x02) != 0;
    }

    public static boolean isFromGooglePlay(byte type) {
        return (type & (byte) 0x40) != 0;
    }

    public static boolean isForce(byte type) {
        return (type & (byte) 0x80) != 0;
    }

    public static boolean isNotification(byte type) {
        return (type & (byte) 0x20) != 0;
    }

    public static boolean isDialog(byte type) {
        return (type & (byte) 0x10) != 0;
    }

    /**
     * Fields must be read in exactly the order the answer was written. An answer for another
     * request id is dropped without any broadcast. When the update bit is clear, only the type and
     * tag are sent, so applyIntent gets null for the other extras.
     */
    public static void broadcastUpdate(
            Context context,
            byte[] blob,
            String requestId,
            int tag) throws IOException {
        DataReader data = new DataReader(new ByteArrayInputStream(blob));
        String answerId = data.readString();
        if (requestId.equals(answerId)) {
            byte type = data.readByte();
            if (isUpdateFlag(type)) {
                String downloadUrl = data.readString();
                byte[] apkMd5 = data.readBytes();
                int size = data.readInt();
                byte[] patchMd5 = data.readBytes();
                String updateVersion = data.readString();
                String description = data.readString();
                String title = data.readString();
                String dialogImage = data.readString();
                String noticeImage = data.readString();

                // Uses the same action that UpdateReceiver.onReceive listens for, so this
                // broadcast comes back as work message 202.
                Intent intent = new Intent("org.guru.action.CKUGR");
                intent.putExtra("ex_up_type", type);
                intent.putExtra("ex_up_url", downloadUrl);
                intent.putExtra("ex_up_md5", apkMd5);
                intent.putExtra("ex_up_size", size);
                intent.putExtra("ex_merge_md5", patchMd5);
                intent.putExtra("ex_up_version", updateVersion);
                intent.putExtra("ex_up_description", description);
                intent.putExtra("ex_up_title", title);
                intent.putExtra("ex_up_dlg_img", dialogImage);
                intent.putExtra("ex_up_ntf_img", noticeImage);
                intent.putExtra("tag", tag);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            } else {
                Intent intent = new Intent("org.guru.action.CKUGR");
                intent.putExtra("ex_up_type", type);
                intent.putExtra("tag", tag);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }
        data.close();
    }

    /**
     * Only full updates with the patch bit clear produce a download request. An empty request id
     * stops reading after the first field.
     */
    public static void parseUpdates(
            Context context,
            byte[] blob,
            LinkedList<DownloadEntry> entries) throws IOException {
        DataReader data = new DataReader(new ByteArrayInputStream(blob));
        String requestId = data.readString();
        if (!TextUtils.isEmpty(requestId)) {
            byte type = data.readByte();
            if (isUpdateFlag(type) && !isPatch(type)) {
                String url = data.readString();
                CacheEntry entry = new CacheEntry(context, requestId, type, url);
                entry.md5 = data.readBytes();
                entry.size = data.readInt();
                entry.payload = data.readBytes();
                entry.version = 0;
                try {
                    // A version that is not a number leaves the version at 0, so the entry is
                    // still queued.
                    entry.version = Integer.parseInt(data.readString());
                } catch (Exception e) {
                    // version stays 0 when it is not a number
                }
                entries.add(entry.createRequest(context));
            }

            data.close();
        }
    }

    /**
     * intent.getByteExtra
     */
    public static boolean applyIntent(UpdateInfo requestInfo, Intent intent) {
        if (intent != null) {
            // A missing type extra defaults to 0x80, which means forced without the update bit.
            // Such an intent is still handled as an offer.
            byte type = intent.getByteExtra("ex_up_type", (byte) 0x80);
            requestInfo.requestTag = intent.getIntExtra("tag", 0);
            // applyIntent returns true for any non-null intent, even one with no update. When
            // neither the update flag nor the forced flag is set, the earlier offer fields stay as
            // they were.
            requestInfo.hasUpdate = isUpdateFlag(type);
            requestInfo.forced = isForce(type);
            if (requestInfo.hasUpdate || requestInfo.forced) {
                requestInfo.clear();
                requestInfo.targetVersion = intent.getStringExtra("ex_up_version");
                requestInfo.downloadUrl = intent.getStringExtra("ex_up_url");
                byte[] md5 = intent.getByteArrayExtra("ex_up_md5");
                if (md5 != null) {
                    requestInfo.md5 = HexUtils.toHexString(md5);
                } else {
                    requestInfo.md5 = "";
                }
                // True for a type of exactly 0x80, which is also the default when the extra is
                // missing, or for any type with the 0x40 bit set. It is then forced to false below
                // if the Play store is not installed.
                requestInfo.fromGooglePlay = type == (byte) 0x80 || isFromGooglePlay(type);
                requestInfo.title = intent.getStringExtra("ex_up_title");
                requestInfo.description = intent.getStringExtra("ex_up_description");
                requestInfo.dialogImage = intent.getStringExtra("ex_up_dlg_img");
                requestInfo.notificationImage = intent.getStringExtra("ex_up_ntf_img");
                // A forced answer without the update bit leaves foundInVersion untouched, so
                // isUpdatePending and isForcedUpdate then depend on earlier saved state.
                if (requestInfo.hasUpdate) {
                    requestInfo.foundInVersion = requestInfo.currentVersion;
                }
                if (!MarketUtils.isGooglePlayInstalled(requestInfo.context)) {
                    requestInfo.fromGooglePlay = false;
                }
                // The dialog bit wins over the notification bit. If neither is set, promptType
                // keeps its previous value, because clear does not reset it.
                if (isDialog(type)) {
                    requestInfo.promptType = UpdateInfo.PromptType.DIALOG;
                } else if (isNotification(type)) {
                    requestInfo.promptType = UpdateInfo.PromptType.NOTIFICATION;
                }
            }
            return true;
        } else {
            return false;
        }
    }
}
