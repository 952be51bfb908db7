/*
 * Signs a user in by building an email, password and system id query, encrypting it with
 * SecurityHandler, and sending it as the api_payload parameter of the login URL. The JSON reply is
 * then mapped by Gson onto SigninActivityData. Network and parse exceptions are logged and
 * swallowed, so callers get null instead of an exception.
 */
package com.ixsano.b2b.model;

import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixsano.b2b.common.DebugHandler;
import com.ixsano.b2b.common.LoginConstants;
import com.ixsano.b2b.common.NetworkCommon;
import com.ixsano.b2b.data.SigninActivityData;
import com.ixsano.b2b.encrypt.SecurityHandler;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONException;

public class SigninCheckJson {
    private static TextView textView = null;
    /**
     * The data array must hold the email, password and system id at indexes 0, 1 and 2, and any
     * shorter array throws ArrayIndexOutOfBoundsException.
     */
    public static SigninActivityData SigninJsonResult(String[] data) throws IOException, JSONException {

        String SigninJSon="";

        String email = data[0];
        DebugHandler.Log("E mail is:"+email);
        String password = data[1];
        String systemid=data[2];
        DebugHandler.Log("System id is:" + systemid);

        // Unlike the email and password, system_id is appended without URL-encoding.
        String payloadRaw = "email=" + URLEncoder.encode(email, "utf-8") + "&password=" + URLEncoder.encode(password, "utf-8")+ "&system_id=" + systemid;
        // the raw payload holds the password, so only the non-secret fields are logged
        DebugHandler.Log("payload Raw=" + "email=" + email + "&system_id=" + systemid);

        String payload = SecurityHandler.publicEncryptPHPApiPayload(payloadRaw);

        // The email and password are URL-encoded before they are joined and encrypted, and the
        // encrypted payload is URL-encoded again.
        String seekUrl = LoginConstants.LoginUserUrl + "&api_payload=" + URLEncoder.encode(payload, "utf-8");

        DebugHandler.Log(seekUrl);

        // If the fetch fails, SigninJSon keeps its empty-string initial value and is still handed
        // to the parser.
        try {
            SigninJSon= NetworkCommon.ReadURLContent(seekUrl);
        } catch (Exception e) {
            DebugHandler.LogException(e);
        }

        DebugHandler.Log("Sign In Json:" + SigninJSon);
        SigninActivityData scd=null;

        try {
            scd = SigninJsonResultDataFromJson(SigninJSon);
            DebugHandler.Log("Sign In Json scd:"+scd);
        }
        catch (Exception e)
        {
            DebugHandler.LogException(e);
        }
        return  scd;
    }

    private static SigninActivityData SigninJsonResultDataFromJson(String SigninJSon) throws JSONException {

        // Gson returns null for empty input, which the null check guards against.
        SigninActivityData scd=new Gson().fromJson(SigninJSon,SigninActivityData.class);
        if(scd!=null) {
            Log.v("ixsano", "tokenid received");
        }
        return scd;
    }
}
