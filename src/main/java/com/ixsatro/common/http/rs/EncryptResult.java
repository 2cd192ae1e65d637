package com.ixsatro.common.http.rs;

/**
 * The envelope of an encrypted answer: {"result": "<AES cipher text>"}.
 */
public class EncryptResult {

    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
