/*
 * Passes the consent flag to the Unity Ads SDK as "gdpr.consent" metadata, but only when icallow
 * is true.
 */
package zaltara.graphiccalculator;

import android.content.Context;

import com.unity3d.ads.metadata.MetaData;

public class PrivacySettings {

    public static void setPrivacySettings(boolean icallow, boolean consent, Context context)
    {

        if (icallow) {

            MetaData gdprMetaData = new MetaData(context);
            gdprMetaData.set("gdpr.consent", consent);
            gdprMetaData.commit();

        }
    }
}
