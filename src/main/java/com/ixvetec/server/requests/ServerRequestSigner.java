/*
 * Computes and checks request signatures as Util.md5 hashes of request text followed by the
 * caller's access token, client id and secret and the API key held by this signer. Outgoing
 * requests hash the sorted method-and-parameter string, and responses hash the raw response text.
 */
package com.ixvetec.server.requests;

import com.ixvetec.client.httprequest.AuthenticationInfo;
import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.Util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ServerRequestSigner implements IServerRequestSigner {
    private static final String API_M = "api_m";
    private static final String EQUAL = "=";
    private static final String AMP = "&";

    private String apiKey;

    public ServerRequestSigner(String apiKey) {
        this.apiKey = apiKey;
    }

    @Override
    public String getServerRequestSignature(String apiMethod, List<BasicNameValuePair> urlParams,
            AuthenticationInfo authenticationInfo) {
        // The method name is added as an api_m pair and sorted together with the URL pairs, so its
        // position follows BasicNameValuePair's ordering.
        List<BasicNameValuePair> signParams = new ArrayList<BasicNameValuePair>();
        signParams.add(new BasicNameValuePair(API_M, apiMethod));
        if (urlParams != null) {
            signParams.addAll(urlParams);
        }
        Collections.sort(signParams);
        StringBuffer sigBuff = new StringBuffer();
        if (signParams.size() > 0) {
            for (BasicNameValuePair basicNameValuePair : signParams) {
                sigBuff.append(basicNameValuePair.getName()).append(EQUAL).append(basicNameValuePair.getValue()).append(AMP);
            }
            // Drops the trailing separator, so a=1&b=2& becomes a=1&b=2; the credentials are then
            // appended with no separator.
            sigBuff.deleteCharAt(sigBuff.length() - 1);
        }
        sigBuff.append(authenticationInfo.getApiAccessToken());
        sigBuff.append(authenticationInfo.getApiClientId());
        sigBuff.append(authenticationInfo.getSecret());
        sigBuff.append(apiKey);
        return Util.md5(sigBuff.toString());
    }

    @Override
    public boolean checkServerResponseSignature(String serverResponse, String serverSignature,
                                                AuthenticationInfo authenticationInfo) {
        StringBuffer sigBuff = new StringBuffer();
        sigBuff.append(serverResponse);
        sigBuff.append(authenticationInfo.getApiAccessToken());
        sigBuff.append(authenticationInfo.getApiClientId());
        sigBuff.append(authenticationInfo.getSecret());
        sigBuff.append(apiKey);
        String signature = Util.md5(sigBuff.toString());
        // A null hash or a null server signature counts as a mismatch; otherwise the UTF-8 bytes
        // of both strings must match exactly.
        if (signature == null || serverSignature == null) {
            return false;
        }
        Charset utf8 = Charset.forName("UTF-8");
        return MessageDigest.isEqual(signature.getBytes(utf8), serverSignature.getBytes(utf8));
    }
}
