/*
 * Reads and writes the signed-in user's details in one private SharedPreferences file named by
 * LoginConstants.TokenSharedPref, under the key names in LoginConstants. UpdateUserDetails stores
 * a profile, LogoutUser overwrites the same keys with empty or guest values, and the getters read
 * them back with fallbacks. getPayLoad builds a query string from the stored customer id and hands
 * it to SecurityHandler for encryption.
 */
package com.ixsano.b2b.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.ixsano.b2b.AppSettings;
import com.ixsano.b2b.data.UserProfile;
import com.ixsano.b2b.encrypt.SecurityHandler;

/**
 * Contains common methods used across the app for account related
 */
public class AccountCommon {

    /**
     * get CustomerId from sharedpreference
     */
    public static int GetCustomerId(Context context) {
        // Two fallbacks are possible: 0 if getting the preferences throws, and -1 when the key was
        // never stored. LogoutUser also stores -1.
        int CustomerId = 0;
        try {
            SharedPreferences prefs = context.getSharedPreferences(LoginConstants.TokenSharedPref, 0);
            if (prefs != null) {
                CustomerId = prefs.getInt(LoginConstants.CustomerId, -1);
            }
        } catch (Exception exception) {
            DebugHandler.LogException(exception);
        }

        return CustomerId;
    }

    /**
     * get CustomerName from sharedpreference
     */
    public static String GetCustomerName(Context context) {
        String CustomerName = "Student";

        try {
            SharedPreferences prefs = context.getSharedPreferences(LoginConstants.TokenSharedPref, 0);
            if (prefs != null) {
                // "Student" is used only when the key is absent; after LogoutUser the stored value
                // "Guest" is returned instead.
                CustomerName = prefs.getString(LoginConstants.CustomerName, "Student");
            }
        } catch (Exception exception) {
            DebugHandler.LogException(exception);
        }

        return CustomerName;
    }

    /**
     * get Customer Email from SharedPref
     */
    public static String GetCustomerEmail(Context context) {
        String CustomerEmail = "Not Available";
        try {
            SharedPreferences prefs = context.getSharedPreferences(LoginConstants.TokenSharedPref, 0);
            if (prefs != null) {
                // After LogoutUser this returns an empty string, not "Not Available", because the
                // key still exists.
                CustomerEmail = prefs.getString(LoginConstants.EmailId, "Not Available");
            }
        } catch (Exception exception) {
            DebugHandler.LogException(exception);
        }

        return CustomerEmail;
    }

    /**
     * used to update sharedprefs with the user's profile
     */
    public static void UpdateUserDetails(Context context, UserProfile pUserProfile) {
        SharedPreferences prefs = context.getSharedPreferences(LoginConstants.TokenSharedPref, 0);
        SharedPreferences.Editor edit = prefs.edit();

        try {

            if(pUserProfile != null) {
                DebugHandler.Log("setting user profile token id");
            }

            edit.putString(LoginConstants.TokenId, pUserProfile.TokenId);
            edit.putString(LoginConstants.EmailId, pUserProfile.EmailId);
            edit.putString(LoginConstants.NameTag, pUserProfile.Name);
            // The name goes under both NameTag and CustomerName, but GetCustomerName reads only
            // CustomerName.
            edit.putString(LoginConstants.CustomerName, pUserProfile.Name);
            edit.putInt(LoginConstants.CustomerId, pUserProfile.CustomerId);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so getters called right after see the new values.
            edit.apply();
        } catch (NumberFormatException ex) {
            DebugHandler.LogException(ex);
        } catch (Exception exception) {
            DebugHandler.LogException(exception);
        }
    }

    public static String getPayLoad(Context context) {
        int customerId = AccountCommon.GetCustomerId(context);

        // For a stored id of 42 this gives "customer_id=42&coaching_user_id=" followed by
        // COACHING_ID. Before login or after logout the id is -1.
        String payloadRaw = "customer_id=" + customerId + "&coaching_user_id=" + AppSettings.COACHING_ID;
        // Result is URL-encoded Base64, or an empty string if encryption fails.
        return SecurityHandler.publicEncryptPHPApiPayload(payloadRaw);
    }

    public static String getSystemId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static void LogoutUser(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(LoginConstants.TokenSharedPref, 0);
        SharedPreferences.Editor edit = prefs.edit();

        try {
            edit.putString(LoginConstants.TokenId, "");
            edit.putString(LoginConstants.EmailId, "");
            edit.putString(LoginConstants.NameTag, "");
            // Resets to the same values as UserProfile's defaults: the name "Guest" and id -1.
            edit.putString(LoginConstants.CustomerName, "Guest");
            edit.putInt(LoginConstants.CustomerId, -1);
            edit.apply();

        } catch (NumberFormatException ex) {
            DebugHandler.LogException(ex);
        } catch (Exception exception) {
            DebugHandler.LogException(exception);
        }
    }

}
