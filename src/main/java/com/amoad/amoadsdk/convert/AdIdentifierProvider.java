/*
 * Returns a two-element array holding an advertising id and a limit-ad-tracking flag as text. It
 * prefers the id from Google Play services and otherwise falls back to a random UUID kept in
 * private shared preferences. A successful lookup overwrites the stored value, so later fallbacks
 * reuse that id.
 */
package com.amoad.amoadsdk.convert;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

public final class AdIdentifierProvider {
    /**
     * getAdvertisingIdInfo blocks, and it throws IllegalStateException on the main thread; that
     * case lands in the fallback below.
     */
    public static String[] fetchAdIdentifiers(Context context) {

       SharedPreferences sp = context.getSharedPreferences("amoadsdk_temporary_ad_info", Context.MODE_PRIVATE);

       String temporaryId = sp.getString("temporary_ad_id", "");
       // The fallback path reports tracking as limited, so ids[1] stays "true" unless Play
       // services answers.
       boolean isLimit = true;

       if (temporaryId == "") {
           temporaryId = UUID.randomUUID().toString();

           SharedPreferences.Editor editor = sp.edit();
           editor.putString("temporary_ad_id", temporaryId);
           // commit writes synchronously, so the new id is stored before the Play services lookup
           // starts.
           editor.commit();
       }

       String[] ids = new String[] {temporaryId, String.valueOf(isLimit)};

       try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);

            String adId = adInfo.getId();
            isLimit = adInfo.isLimitAdTrackingEnabled();

            // Example: on success with tracking not limited, the result is {adId, "false"}.
            ids[0] = adId;
            ids[1] = String.valueOf(isLimit);

            SharedPreferences.Editor editor = sp.edit();
            editor.putString("temporary_ad_id", adId);
            editor.commit();

        } catch (IOException e) {
           // keep the temporary id
        } catch (GooglePlayServicesNotAvailableException e) {
           // keep the temporary id
        } catch (GooglePlayServicesRepairableException e) {
           // keep the temporary id
        } catch (IllegalStateException e) {
           // keep the temporary id
        }

        return ids;
    }
}
