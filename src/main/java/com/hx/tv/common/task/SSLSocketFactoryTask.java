package com.hx.tv.common.task;

import org.apache.http.conn.ssl.SSLSocketFactory;

import startup.LaunchTask;

public final class SSLSocketFactoryTask extends LaunchTask {

    @Override
    public void run() {
        // Any Throwable is swallowed so a failure here never stops the launch task.
        try {
            // Applies browser-compatible hostname checks on the shared Apache HTTP socket factory
            SSLSocketFactory.getSocketFactory().setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        } catch (Throwable e) {
        }
    }
}
